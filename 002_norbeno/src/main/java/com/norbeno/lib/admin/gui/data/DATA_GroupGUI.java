/*
 * Reads and writes group records for an admin screen: group rows in AM_GROUP, their members in
 * AM_GROUP_USER and their per-module rights in AM_GROUP_OBJECT. Each public method opens the
 * inherited connection with open(), does its work, and closes it in a finally block with close().
 * The three writing methods turn off auto-commit, so their statements commit together or roll back
 * on any exception, which is then rethrown. Logging hooks from the superclass bracket each change:
 * logBeforeDelete and logBeforeUpdate run before a statement, and logAfterInsert and
 * logAfterUpdate run after it. getListAll builds the group tree shown to the logged-in user,
 * limited to the ancestry of that user's own groups unless the user's id matches the configured
 * super admin id, and buildPlaceholders supplies the "?" lists used to bind variable-length id
 * lists.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_GroupDTL;
import com.norbeno.lib.admin.gui.entity.ETT_GroupGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleRightGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserGUI;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * mConnection, mStmt and mRs come from AMDataPreprocessor, along with open(), close() and the
 * logging helpers used here.
 */
public class DATA_GroupGUI extends AMDataPreprocessor implements Serializable
{

    /**
     * Removes a group and its rights in one transaction and always returns an empty string, so
     * failure shows only as the exception rethrown after rollback. Rights rows in AM_GROUP_OBJECT
     * are deleted before the AM_GROUP row, and logBeforeDelete runs ahead of each statement so it
     * still sees the rows it records.
     */
    public String delete(String strGroupID) throws Exception
    {
        PreparedStatement stmt = null;
        try
        {
            open();
            // Auto-commit is off so both deletes become visible only at the commit below; the
            // catch block relies on this to roll both of them back.
            mConnection.setAutoCommit(false);
            //______________Delete permission_______________________________________
            logBeforeDelete("AM_GROUP_OBJECT", "group_id = " + strGroupID);
            String strSQL = "DELETE FROM AM_GROUP_OBJECT WHERE group_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strGroupID);
            stmt.execute();
            // The first statement is closed here because stmt is reassigned next, and the finally
            // block closes only the last one.
            close(stmt);

            //_______________DELETE GROUP_____________________________________________
            logBeforeDelete("AM_GROUP", "group_id=" + strGroupID);
            strSQL = "DELETE FROM AM_GROUP WHERE GROUP_ID =?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strGroupID);
            stmt.execute();

            mConnection.commit();
        }
        catch (Exception ex)
        {
            Logger.getLogger(DATA_GroupGUI.class.getName()).log(Level.SEVERE, null, ex);
            SystemLogger.getLogger().error(ex);
            mConnection.rollback();
            throw ex;
        }
        finally
        {
            close(stmt);
            close();
        }
        return "";
    }

    /**
     *
     * @param group
     * @param users
     * @param listModuleRight
     * @param strType – type insert group: copy or insert
     * @return Group ID after insert into database.
     * @throws Exception
     */
    public String add(ETT_GroupDTL group, List<ETT_UserGUI> users, List<ETT_ModuleRightGUI> listModuleRight, String strType) throws Exception
    {
        // The new group id comes from SQLUtil.getSequenceValue, given the sequence, table and
        // column names, and is used as group_id for every row inserted below. It is returned only
        // after commit, since any failure rolls back and rethrows.
        PreparedStatement stmt = null;
        String idFromSequence = "";
        try
        {
            open();
            mConnection.setAutoCommit(false);
            //_______Get group id from sequence_________
            idFromSequence = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_GROUP_ID", "AM_GROUP", "group_id");

            //________________INSERT GROUP______________________________________
            String strSQL = "INSERT INTO AM_GROUP(group_id, name, description, status, parent_id) VALUES (?,?,?,?,?)";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, idFromSequence);
            stmt.setString(2, group.getName());
            stmt.setString(3, group.getDescription());
            stmt.setString(4, group.getStatus());
            stmt.setString(5, group.getParentId());
            stmt.execute();
            logAfterInsert("AM_GROUP", "group_id="+idFromSequence);
            close(stmt);

            //_______________INSERT GROUP_USER____________________________________
            strSQL = "INSERT INTO AM_GROUP_USER(group_id, user_id) VALUES(?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            // Every user in users becomes a member; an empty list gives an empty batch and no
            // member rows.
            for (ETT_UserGUI userGUI : users)
            {
                stmt.setString(1, idFromSequence);
                stmt.setString(2, userGUI.getUser().getUserId());

                stmt.addBatch();
            }
            stmt.executeBatch();
            logAfterInsert("AM_GROUP_USER", "group_id = " + idFromSequence);
            close(stmt);

            //_______________INSERT GROUP_OBJECT__________________________________
            String strListModuleId = "";
            List<String> lstModuleIds = new ArrayList<String>();
            strSQL = "INSERT INTO AM_GROUP_OBJECT(group_id, object_id, right_code, access_type) VALUES(?,?,?,?)";
            stmt = mConnection.prepareStatement(strSQL);
            // Each module's allowed rights are batched, and its id is collected whether or not any
            // right was batched. In copy mode, a module whose rights are all deny therefore still
            // keeps the source group's rights for that module from being copied.
            for (ETT_ModuleRightGUI moduleright : listModuleRight)
            {
                for (ETT_AccessRight accessRight : moduleright.getListAccess())
                {

                    if (accessRight.getAccess() != 2) //Permission = deny -> not recorded.
                    {
                        stmt.setString(1, idFromSequence);
                        stmt.setString(2, moduleright.getModuleId());
                        stmt.setString(3, accessRight.getRightCode());
                        stmt.setInt(4, accessRight.getAccess());
                        stmt.addBatch();
                    }
                }
                strListModuleId += moduleright.getModuleId() + ",";
                lstModuleIds.add(moduleright.getModuleId());
            }
            stmt.executeBatch();

            strListModuleId = StringUtil.removeLastChar(strListModuleId);
            // In copy mode, group.getGroupId() is the source group, and idFromSequence is the new
            // group. Rights of the source group are copied only for modules that are not in
            // listModuleRight, because those modules were just inserted explicitly above; with an
            // empty listModuleRight the NOT IN clause is left out and all of them are copied.
            if ("copy".equals(strType))
            {
                //_________Get default permission of copied group___________
                strSQL = "INSERT INTO AM_GROUP_OBJECT(group_id, object_id, right_code, access_type)     SELECT "
                        + idFromSequence + ", object_id, right_code, access_type "
                        + "    FROM AM_GROUP_OBJECT WHERE group_id = ? "
                        + (lstModuleIds.isEmpty() ? "" : "    AND object_id NOT IN ("
                        + buildPlaceholders(lstModuleIds.size())
                        + ")");
                // The batch statement is closed before stmt is reused for the copy query.
                close(stmt);
                stmt = mConnection.prepareStatement(strSQL);
                // Binding follows the SQL text: the source group id fills the first "?", then the
                // module ids fill the NOT IN list. For example, with modules 7 and 9 the clause is
                // "NOT IN (?,?)", and indexes 1, 2 and 3 get the source id, 7 and 9. The new id is
                // written into the SELECT list as text rather than bound.
                int paramIndex = 1;
                stmt.setString(paramIndex++, group.getGroupId());
                for (String strModuleId : lstModuleIds)
                {
                    stmt.setString(paramIndex++, strModuleId);
                }
                stmt.execute();
            }

            // Any strType other than "copy", null included, leaves only the rights batched above.
            logAfterInsert("AM_GROUP_OBJECT", "group_id="+idFromSequence);
            mConnection.commit();
        }
        catch (Exception ex)
        {
            Logger.getLogger(DATA_GroupGUI.class.getName()).log(Level.SEVERE, null, ex);
            SystemLogger.getLogger().error(ex);
            mConnection.rollback();
            throw ex;
        }
        finally
        {
            close(stmt);
            close();
        }
        return idFromSequence;
    }

    /**
     * Returns false when any listed user not flagged by isIsNewMove belongs to exactly one group
     * in AM_GROUP_USER, and true otherwise. The argument must be an ETT_UserGUI array; anything
     * else fails the cast below, which is logged and rethrown.
     */
    public boolean checkMoveUserGroup(Object users) throws Exception
    {
        try
        {
            open();
            List<String> lstUserIds = new ArrayList<String>();
            for (ETT_UserGUI userGUI : (ETT_UserGUI[])users)
            {
                // Users flagged by isIsNewMove are not checked, so a list made only of them
                // returns true without running a query.
                if (!userGUI.isIsNewMove())
                {
                    lstUserIds.add(userGUI.getUser().getUserId());
                }
            }
            if (lstUserIds.isEmpty())
            {
                return true;
            }
            // One count row comes back for each user that has memberships; a user with no
            // AM_GROUP_USER rows yields no row and so cannot cause false. For example, user A in
            // groups 3 and 5 gives 2 and user B only in group 3 gives 1, so the method returns
            // false.
            String strSQL = "SELECT COUNT(GROUP_ID) FROM AM_GROUP_USER WHERE user_id IN (" + buildPlaceholders(lstUserIds.size()) + ") GROUP BY user_id";
            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < lstUserIds.size(); i++)
            {
                mStmt.setString(i + 1, lstUserIds.get(i));
            }
            mRs = mStmt.executeQuery();
            while (mRs.next())
            {
                if (mRs.getInt(1) == 1)
                {
                    // Returning from inside the try still runs the finally block, which closes
                    // mStmt, mRs and the connection.
                    return false;
                }
            }
        }
        catch (Exception ex)
        {
            Logger.getLogger(DATA_GroupGUI.class.getName()).log(Level.SEVERE, null, ex);
            SystemLogger.getLogger().error(ex);
            throw ex;
        }
        finally
        {
            close(mStmt);
            close(mRs);
            close();
        }
        return true;
    }

    /**
     * Rewrites a group's row, replaces its whole member list with users, and replaces rights only
     * for the modules in listModuleRight, all in one transaction; the return value is always an
     * empty string. For example, if the group has rights for modules 4 and 6 and listModuleRight
     * holds only module 4, module 4's rights are replaced and module 6's are kept.
     */
    public String update(ETT_GroupDTL group, List<ETT_UserGUI> users, List<ETT_ModuleRightGUI> listModuleRight) throws Exception
    {
        PreparedStatement stmt = null;

        try
        {
            open();
            mConnection.setAutoCommit(false);
            // logBeforeUpdate captures the row before the UPDATE, and its result is handed to
            // logAfterUpdate afterwards, so this call must come before the statement.
            List listChage = logBeforeUpdate("AM_GROUP", "group_id="+group.getGroupId());
            //_______________UPDATE GROUP_________________________________________
            String strSQL = "UPDATE AM_GROUP SET name=?, description=?, status=?, parent_id=? WHERE group_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, group.getName());
            stmt.setString(2, group.getDescription());
            stmt.setString(3, group.getStatus());
            stmt.setString(4, group.getParentId());
            stmt.setString(5, group.getGroupId());
            stmt.execute();
            logAfterUpdate(listChage);

            //_______________UPDATE GROUP_OBJECT___________________________________
            String strModuleIds = "";
            // Module ids are collected twice: as a comma-joined string for the change log and as a
            // list for binding the DELETE.
            List<String> lstModuleIds = new ArrayList<String>();
            for (ETT_ModuleRightGUI moduleRight : listModuleRight)
            {
                strModuleIds += moduleRight.getModuleId() + ",";
                lstModuleIds.add(moduleRight.getModuleId());
            }
            strModuleIds = StringUtil.removeLastChar(strModuleIds);
            logBeforeDelete("AM_GROUP_OBJECT", "object_id IN (" + StringUtil.evl(strModuleIds, "NULL") + ") AND group_id="+group.getGroupId());
            // Only rights for the modules in listModuleRight are deleted, so rights for other
            // modules of the group survive the update; with no module ids the IN list is NULL and
            // nothing is deleted. The group id is bound last because its "?" follows the IN list.
            strSQL = "DELETE FROM AM_GROUP_OBJECT WHERE object_id IN (" + StringUtil.evl(buildPlaceholders(lstModuleIds.size()), "NULL") + ") AND group_id=?";
            close(stmt);
            stmt = mConnection.prepareStatement(strSQL);
            int paramIndex = 1;
            for (String strModuleId : lstModuleIds)
            {
                stmt.setString(paramIndex++, strModuleId);
            }
            stmt.setString(paramIndex, group.getGroupId());

            stmt.execute();
            close(stmt);

            //_________________DELETE GROUP_USER__________________________________
            logBeforeDelete("AM_GROUP_USER", "group_id = " + group.getGroupId());
            // Unlike rights, membership is not merged. Every member row is deleted and the users
            // list is inserted back, so a user missing from users leaves the group, and an empty
            // list leaves it with no members.
            strSQL = "DELETE FROM AM_GROUP_USER WHERE group_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, group.getGroupId());
            stmt.execute();
            close(stmt);

            //_______________INSERT GROUP_USER________________________________________
            strSQL = "INSERT INTO AM_GROUP_USER(group_id, user_id) VALUES(?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            for (ETT_UserGUI userGUI : users)
            {
                stmt.setString(1, group.getGroupId());
                stmt.setString(2, userGUI.getUser().getUserId());
                stmt.addBatch();
            }
            stmt.executeBatch();
            logAfterInsert("AM_GROUP_USER", "group_id = " + group.getGroupId());
            close(stmt);

            //_______________INSERT GROUP_OBJECT__________________________________
            strSQL = "INSERT INTO AM_GROUP_OBJECT(group_id, object_id, right_code, access_type) VALUES(?,?,?,?)";
            stmt = mConnection.prepareStatement(strSQL);
            // Rights are inserted after the DELETE for the same modules, so a right set to deny
            // (access 2) ends up with no row for that module.
            for (ETT_ModuleRightGUI moduleright : listModuleRight)
            {
                for (ETT_AccessRight accessRight : moduleright.getListAccess())
                {
                    if (accessRight.getAccess() != 2) //Permission = deny -> not recorded.
                    {
                        stmt.setString(1, group.getGroupId());
                        stmt.setString(2, moduleright.getModuleId());
                        stmt.setString(3, accessRight.getRightCode());
                        stmt.setInt(4, accessRight.getAccess());
                        stmt.addBatch();
                    }
                }
            }
            stmt.executeBatch();
            logAfterInsert("AM_GROUP_OBJECT", "group_id="+group.getGroupId());
            mConnection.commit();
        }
        catch (Exception ex)
        {
            // On failure, every statement since setAutoCommit(false) is rolled back, including the
            // member deletion.
            SystemLogger.getLogger().error(ex);
            mConnection.rollback();
            throw ex;
        }
        finally
        {
            close(stmt);
            close();
        }
        return "";
    }

    /**
     * Returns group rows for the tree view. A super admin gets every AM_GROUP row from one query.
     * Any other user gets the groups on the ancestry of each group they belong to; duplicates are
     * then dropped, and rows whose parent is not in the result are reattached under "0".
     */
    public List<ETT_GroupGUI> getListAll() throws Exception
    {
        List<ETT_GroupGUI> returnValue
                = new ArrayList<ETT_GroupGUI>();
        ResultSet rsGroupGUI = null;
        PreparedStatement stmtGroupGUI = null;
        String strSQL;
        String strStartGroupId = null;
        boolean bIsSuperAdmin;
        try
        {
            open();
            // The logged-in user's id is compared with the configured super admin id from
            // getSuperAdminId.
            bIsSuperAdmin = getSuperAdminId().equals(User.getUserLogged().getUserId());
            List<String> lstGroupTree = new ArrayList<String>();
            if (!bIsSuperAdmin)
            {
                /////Nếu không phải là Super Admin, chỉ hiển thị 1 số group cho phép. 
                //=== Lay ra cac node đc phép truy cập
                List<String> lstGroupID = new ArrayList<String>();
                //=== Get groups of the current user logged in.
                strSQL = "SELECT GROUP_ID FROM AM_GROUP_USER WHERE USER_ID=?";
                // A user who belongs to no group gets no trees, and therefore an empty list.
                stmtGroupGUI = mConnection.prepareStatement(strSQL);
                stmtGroupGUI.setString(1, User.getUserLogged().getUserId());
                rsGroupGUI = stmtGroupGUI.executeQuery();
                while (rsGroupGUI.next())
                {
                    lstGroupID.add(rsGroupGUI.getString("GROUP_ID"));
                }

                    //=== Lấy ra cây phả hệ của nhóm
                for (String sStartGroupId : lstGroupID)
                {
                    //=== Get all parents of this group id
                    strSQL = "SELECT GetFamilyTree(?) group_id";
                    // GetFamilyTree is a database function called once per group. Its
                    // comma-separated result gets a trailing "," so that the suffix test below
                    // compares whole ids, and null or empty results are skipped.
                    stmtGroupGUI = mConnection.prepareStatement(strSQL);
                    stmtGroupGUI.setString(1, sStartGroupId);
                    rsGroupGUI = stmtGroupGUI.executeQuery();
                    if (rsGroupGUI.next())
                    {
                        strStartGroupId = rsGroupGUI.getString("group_id");
                        if (strStartGroupId != null && !(strStartGroupId.equals("")))
                        {
        
                            strStartGroupId = strStartGroupId + ",";
                            lstGroupTree.add(strStartGroupId);
                        }
                    }
                    rsGroupGUI.close();
                    stmtGroupGUI.close();
                }

                    //xoa nhung cha con. --> Co the xac dinh con can theo cha.
                List<Integer> lstIntRm = new ArrayList<Integer>();
                // GetFamilyTree rows end with ",", so a tree that ends with another whole tree
                // contains it. For example, with "5,3,1," and "3,1,", the index of "3,1," is
                // marked, because its groups are already covered by the longer tree; "13,1," does
                // not contain "3,1,", since the match must start after a ",". Equal strings are
                // never marked.
                for (int y = lstGroupTree.size() - 1; y >= 0; y--)
                {
                    for (int i = 0; i < lstGroupTree.size(); i++)
                    {
                        String tGroupIdX = lstGroupTree.get(i);
                        //So sanh xem tGroupId co phai la cha cua i ko.
                        if (!lstGroupTree.get(y).equals(tGroupIdX) && ("," + lstGroupTree.get(y)).endsWith("," + tGroupIdX))
                        {
                            if (!lstIntRm.contains(i))
                            {
                                lstIntRm.add(i);
                            }
                        }
                    }
                }
                // Remove from the highest index down so earlier removals do not shift later ones
                Collections.sort(lstIntRm, Collections.reverseOrder());
                for (int rm : lstIntRm)
                {
                    lstGroupTree.remove(rm);
                }

                for (String tGroupId : lstGroupTree)
                {
                    strSQL = "SELECT X.* FROM (SELECT rs.* FROM ("
                            + "  SELECT `getGroupPermission`(group_id) AS id, a.GROUP_ID, a.name, a.description, a.status, a.parent_id, @level AS lv FROM ("
                            + "  SELECT @start_with := 0 , "
                            + " @id := @start_with, "
                            + " @level := 0 "
                            + " ) vars, AM_GROUP a "
                            + " WHERE @id IS NOT NULL ";
                    if (!bIsSuperAdmin)
                    {
                        //===== ko phai supper admin thi ko dc sua toan bo.
                        strSQL += " AND a.GROUP_ID IN (" + tGroupId + "0) ";

                    }
                    // Rows are ordered by GROUP_ID within each tree, and trees are appended in
                    // list order, so the same group can appear once per tree until the pass
                    // further below.
                    strSQL += " ) rs ORDER BY GROUP_ID) X ";
                    stmtGroupGUI = mConnection.prepareStatement(strSQL);
                    rsGroupGUI = stmtGroupGUI.executeQuery();
                    while (rsGroupGUI.next())
                    {
                        ETT_GroupGUI tmpGroupGUI = new ETT_GroupGUI();
                        // Column 1, the getGroupPermission value, is not read. Columns 2 to 6 fill
                        // the group fields, and column 7 (lv) is the @level variable, which the
                        // derived table sets to 0.
                        tmpGroupGUI.getGroup().setGroupId(StringUtil.fix(rsGroupGUI.getString(2)));
                        tmpGroupGUI.getGroup().setName(StringUtil.fix(rsGroupGUI.getString(3)));
                        tmpGroupGUI.getGroup().setDescription(StringUtil.fix(rsGroupGUI.getString(4)));
                        tmpGroupGUI.getGroup().setStatus(StringUtil.fix(rsGroupGUI.getString(5)));
                        tmpGroupGUI.getGroup().setParentId(StringUtil.fix(rsGroupGUI.getString(6)));
                        tmpGroupGUI.getGroup().setLevel(rsGroupGUI.getInt(7));
                        returnValue.add(tmpGroupGUI);
                    }
                }
            }
            else
            {
                // This is the same query as the per-tree one but without the GROUP_ID filter, so
                // every group is returned once.
                strSQL = "SELECT X.* FROM (SELECT rs.* FROM ("
                        + "  SELECT `getGroupPermission`(group_id) AS id, a.GROUP_ID, a.name, a.description, a.status, a.parent_id, @level AS lv FROM ("
                        + "  SELECT @start_with := 0 , "
                        + " @id := @start_with, "
                        + " @level := 0 "
                        + " ) vars, AM_GROUP a "
                        + " WHERE @id IS NOT NULL ";
                strSQL += " ) rs ORDER BY GROUP_ID) X ";
                stmtGroupGUI = mConnection.prepareStatement(strSQL);
                rsGroupGUI = stmtGroupGUI.executeQuery();
                while (rsGroupGUI.next())
                {
                    ETT_GroupGUI tmpGroupGUI = new ETT_GroupGUI();
                    tmpGroupGUI.getGroup().setGroupId(StringUtil.fix(rsGroupGUI.getString(2)));
                    tmpGroupGUI.getGroup().setName(StringUtil.fix(rsGroupGUI.getString(3)));
                    tmpGroupGUI.getGroup().setDescription(StringUtil.fix(rsGroupGUI.getString(4)));
                    tmpGroupGUI.getGroup().setStatus(StringUtil.fix(rsGroupGUI.getString(5)));
                    tmpGroupGUI.getGroup().setParentId(StringUtil.fix(rsGroupGUI.getString(6)));
                    tmpGroupGUI.getGroup().setLevel(rsGroupGUI.getInt(7));
                    returnValue.add(tmpGroupGUI);
                }
            }
        }
        catch (Exception ex)
        {
            SystemLogger.getLogger().error(ex);
            throw ex;
        }
        finally
        {
            close(rsGroupGUI);
            close(stmtGroupGUI);
            close();
        }

        // Each tree query above includes group 0, so a non-super-admin result can hold several
        // root rows. Only the first one is kept. The trees of sibling groups also share their
        // other ancestors, and each of those is likewise kept once.
        if(!bIsSuperAdmin){
            boolean meetRoot = false;
            //Xóa tất cả các Group có GroupId là 0. Chỉ để lại group đầu tiên.
            List<Integer> lstIntRm = new ArrayList<Integer>();
            List<String> lstGroupIds = new ArrayList<String>();
            for (int i = 0;i< returnValue.size();i++)
            {
                // Worked through with ids 0, 1, 3, 0, 1, 4: the second 0 (index 3) and the second
                // 1 (index 4) are marked, leaving 0, 1, 3, 4. Marked indexes are then removed
                // highest first so that the remaining ones keep their positions.
                if (returnValue.get(i).getGroup().getGroupId().equals("0"))
                {
                    if(meetRoot){
                        lstIntRm.add(i);
                    }
                    meetRoot = true;
                }
                else if (lstGroupIds.contains(returnValue.get(i).getGroup().getGroupId()))
                {
                    lstIntRm.add(i);
                }
                lstGroupIds.add(returnValue.get(i).getGroup().getGroupId());
            }
            Collections.sort(lstIntRm, Collections.reverseOrder());
            for (int x : lstIntRm)
            {
                returnValue.remove(x);
            }

            // Each remaining row whose parent id matches no group id in the result gets parent
            // "0". For example, a row for group 7 with parent 2 becomes a child of "0" when group
            // 2 was not returned.
            for (ETT_GroupGUI row : returnValue)
            {
                boolean find = false;
                for (ETT_GroupGUI rowX : returnValue)
                {
                    if (rowX.getGroup().getGroupId().equals(row.getGroup().getParentId())){
                        find = true;
                    }
                }

                if (!find)
                {
                    row.getGroup().setParentId("0");
                }
            }
        }
        return returnValue;
    }

    /**
     * Returns count question marks joined by commas, so 3 gives "?,?,?". A count of 0 or less
     * gives an empty string, which callers handle by skipping the clause or substituting NULL.
     */
    private static String buildPlaceholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
        {
            if (i > 0)
            {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Reads the SuperAdminID setting from SystemConfig; if that lookup throws, the error is logged
     * and "1" is returned instead.
     */
    private String getSuperAdminId()
    {
        try {
            return SystemConfig.getConfig("SuperAdminID");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            return "1";
        }
    }
}
