/*
 * Reads and writes user groups, their user memberships and their per-module access rights in the
 * database. Every method opens the connection inherited from AMDataPreprocessor and closes it in
 * its finally block, so each call stands alone and no statement outlives the call. The three write
 * methods (delete, add, update) turn off auto-commit and commit only after their last statement.
 * On any failure they log the error, roll back and rethrow it wrapped in a new Exception. They
 * also call the inherited audit hooks around their changes. checkMoveUserGroup and getListAll only
 * read, and getListAll filters the group tree by the logged-in user.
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
import java.util.List;

public class DATA_GroupGUI extends AMDataPreprocessor implements Serializable {
	
    /**
     * Deletes the group's rights rows in am_group_object first and then its am_group row, inside
     * one transaction. It returns an empty string on success and throws on failure.
     */
    public String delete(String strGroupID) throws Exception{
        PreparedStatement stmt = null;
        try {            
            // set connection manually commit
            open();
            // With auto-commit off, the two deletes commit together at the end, or the rollback in
            // the catch block undoes both.
            mConnection.setAutoCommit(false);
            
            // delete data in am_group_object
            logBeforeDelete("am_group_object", "group_id = " + strGroupID);
            String strSQL = "DELETE FROM am_group_object a WHERE a.group_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strGroupID);
            stmt.execute();
            // The first statement is closed here because stmt is reassigned to the second delete;
            // the finally block then closes that second statement.
            close(stmt);
            
            // delete data in am_group
            logBeforeDelete("am_group", "group_id=" + strGroupID);
            strSQL = "DELETE FROM AM_GROUP WHERE GROUP_ID =?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strGroupID);
            stmt.execute();

            mConnection.commit();
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            // The rollback discards whichever deletes already ran, and the original exception is
            // kept as the cause of the rethrown one.
            mConnection.rollback();
            throw new Exception(ex);
        } finally {
            close(stmt);
            close();
        }
        return "";
    }
    
    /**
     * Creates a group with a new sequence id, adds its users and its non-"none" rights, and
     * returns the new id. When strType is "copy", the rights of group.getGroupId() are also
     * copied, except for the modules listed in listModuleRight (all of them when the list is
     * empty). All of this happens in one transaction.
     */
    public String add(ETT_GroupDTL group, List<ETT_UserGUI> users, List<ETT_ModuleRightGUI> listModuleRight, String strType) throws Exception {
        
        PreparedStatement stmt = null;
        String idFromSequence = "";
        try {
            open();
            // set nocommit
            mConnection.setAutoCommit(false);
            
            // Get ID from SEQ_AM_GROUP_ID
            idFromSequence = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_GROUP_ID", "am_group", "group_id");
            
            // The group row takes the id just drawn from the sequence, and that same id keys every
            // row inserted below and is returned to the caller.
            String strSQL = "INSERT INTO am_group(group_id, name, description, status, parent_id) VALUES (?,?,?,?,?)";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, idFromSequence);
            stmt.setString(2, group.getName());
            stmt.setString(3, group.getDescription());
            stmt.setString(4, group.getStatus());
            stmt.setString(5, group.getParentId());
            stmt.execute();
            // The audit entry is written only after the insert has run, and it is identified by
            // the new group id.
            logAfterInsert("am_group", "group_id=" + idFromSequence);
            close(stmt);
            
            // Insert group - user  
            // Build statement for insert user group
            strSQL = "INSERT INTO am_group_user(group_id, user_id) VALUES(?, ?)";
            stmt = mConnection.prepareStatement(strSQL);

            // Each user adds one row to the batch, all under the new id, and the whole batch runs
            // in one executeBatch call.
            for (ETT_UserGUI userGUI : users){
                    
                stmt.setString(1, idFromSequence);
                stmt.setString(2, userGUI.getUser().getUserId());                    
                stmt.addBatch();
            }
            stmt.executeBatch();
            logAfterInsert("am_group_user", "group_id = " + idFromSequence);
            close(stmt);
            
            // Insert group - module right
            String strListModuleId = "";
            // Build statement for insert group role
            strSQL = "INSERT INTO am_group_object(group_id, object_id, right_code, access_type) VALUES(?,?,?,?)";
            stmt = mConnection.prepareStatement(strSQL);
            // Insert into am_group_object data
            for (ETT_ModuleRightGUI moduleright : listModuleRight){
                // Each module adds one row per listed right unless that right's access is 2. For
                // example, a module with three rights where one has access 2 yields two rows.
                for (ETT_AccessRight accessRight : moduleright.getListAccess()){
                    // Do not save data "none" access
                    if(accessRight.getAccess() != 2){
                        stmt.setString(1, idFromSequence);
                        stmt.setString(2, moduleright.getModuleId());
                        stmt.setString(3, accessRight.getRightCode());
                        stmt.setInt(4, accessRight.getAccess());
                        stmt.addBatch();
                    }
                }
                strListModuleId += moduleright.getModuleId() + ",";
            }
            stmt.executeBatch();
            strListModuleId = StringUtil.removeLastChar(strListModuleId);
            // Build statement for copy parent role
            if ("copy".equals(strType)){
                // Copies the rows of the source group, putting the new id into the SELECT list as
                // a literal so that each copied row belongs to the new group. The NOT IN filter
                // leaves out the modules just inserted from listModuleRight so they are not added
                // twice. With two modules the filter reads "NOT IN (?,?)".
                strSQL = "INSERT INTO am_group_object(group_id, object_id, right_code, access_type) "
                    + "    SELECT " + idFromSequence + ", object_id, right_code, access_type "
                    + "    FROM am_group_object WHERE group_id = ? "
                    + (listModuleRight.isEmpty() ? "" : "    AND object_id NOT IN (" +  buildPlaceholders(listModuleRight.size()) + ")");
 
                // The batch statement is closed before this copy statement replaces it.
                close(stmt);
                stmt = mConnection.prepareStatement(strSQL);
                // Parameter 1 is the source group, taken from group.getGroupId(), not the new id.
                // The module ids follow from index 2 in list order, which matches the placeholders
                // built above.
                stmt.setString(1, group.getGroupId());
                int iParamIndex = 2;
                for (ETT_ModuleRightGUI moduleright : listModuleRight){
                    stmt.setString(iParamIndex++, moduleright.getModuleId());
                }
                stmt.execute();
            }
            // One audit entry covers both the batch insert and the optional copy into
            // am_group_object.
            logAfterInsert("am_group_object", "group_id="+idFromSequence);
            mConnection.commit();
        }
        catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            mConnection.rollback();
            throw new Exception(ex);
        }
        finally {
            close(stmt);
            close();
        }
        
        // Reached only after the commit; on failure the method throws before it gets here.
        return idFromSequence;            
    }
    
    /**
     * Returns false when any user in the array who is not flagged as newly moved belongs to
     * exactly one group, and true otherwise. The argument must be an ETT_UserGUI array; any other
     * type fails the cast and is logged and rethrown. It runs no transaction.
     */
    public boolean checkMoveUserGroup(Object users) throws Exception{
        try {
            open();
            
            List<String> listUserId = new ArrayList<>();
            for (ETT_UserGUI userGUI : (ETT_UserGUI[])users){
                // Users flagged as newly moved are left out of the check.
                if (!userGUI.isIsNewMove()){
                    listUserId.add(userGUI.getUser().getUserId());
                }
            }
            // Returning early when no user is left avoids building an empty IN list, and the
            // answer is then true.
            if (listUserId.isEmpty())
                return true;
            // GROUP BY counts the memberships of each user, and the outer MIN reduces those counts
            // to a single row. Users with no membership form no group, so they do not affect the
            // minimum. For example, counts of 3 and 1 give 1, and the method returns false.
            String strSQL = "SELECT MIN(COUNT(GROUP_ID)) FROM am_group_user WHERE user_id IN (" + buildPlaceholders(listUserId.size()) 
                    + ") GROUP BY user_id";
            
            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < listUserId.size(); i++){
                mStmt.setString(i + 1, listUserId.get(i));
            }
            mRs = mStmt.executeQuery();
            
            while(mRs.next()){
                if (mRs.getInt(1) == 1){
                    return false;
                }
            }
            return true;
        }
        catch (Exception ex){
            SystemLogger.getLogger().error(ex);
            throw new Exception(ex);
        }
        finally{
            // The shared fields mStmt and mRs are closed here, together with the connection.
            close(mStmt);
            close(mRs);
            close();
        }     
    }
    
    /**
     * Rewrites the group row, replaces the rights of the listed modules and replaces the full user
     * list, all in one transaction. It returns an empty string.
     */
    public String update(ETT_GroupDTL group, List<ETT_UserGUI> users, 
        List<ETT_ModuleRightGUI> listModuleRight) throws Exception {
        
        PreparedStatement stmt = null;
        try {
            open();
            // set autocommit is false
            mConnection.setAutoCommit(false);
            
            // update am_group
            List listChage = logBeforeUpdate("am_group", "group_id="+group.getGroupId());
            String strSQL = "UPDATE am_group SET name=?, description=?, status=?, parent_id=? WHERE group_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, group.getName());
            stmt.setString(2, group.getDescription());
            stmt.setString(3, group.getStatus());
            stmt.setString(4, group.getParentId());
            stmt.setString(5, group.getGroupId());
            stmt.execute();
            close(stmt);
            logAfterUpdate(listChage);
            
            // Get list module id                
            String strModuleIds = "";
            // This comma-joined text is used only in the audit condition; the DELETE itself binds
            // the module ids through placeholders.
            for(ETT_ModuleRightGUI moduleRight : listModuleRight){
                strModuleIds += moduleRight.getModuleId() + ",";
            }
            strModuleIds = StringUtil.removeLastChar(strModuleIds);
            
            // Delete old group object
            if (!listModuleRight.isEmpty()){
                logBeforeDelete("am_group_object", "object_id IN (" + strModuleIds + ") AND group_id="+group.getGroupId());
                // Only the listed modules are cleared before they are re-inserted. An empty
                // listModuleRight skips this block, so it clears nothing.
                strSQL = "DELETE FROM am_group_object WHERE object_id IN (" + buildPlaceholders(listModuleRight.size()) + ") AND group_id=?";
                stmt = mConnection.prepareStatement(strSQL);
                int iParamIndex = 1;
                for(ETT_ModuleRightGUI moduleRight : listModuleRight){
                    stmt.setString(iParamIndex++, moduleRight.getModuleId());
                }
                // The group id is bound after all the module ids. With two modules, indices 1 and
                // 2 take the modules and index 3 takes the group.
                stmt.setString(iParamIndex, group.getGroupId());
                stmt.execute();
                close(stmt);
            }
            
            // update am_group_user            
            logBeforeDelete("am_group_user", "group_id = " + group.getGroupId());
            // Every membership of the group is removed and then rebuilt from users. Users missing
            // from the list lose their membership, and an empty list leaves the group with no
            // users.
            strSQL = "DELETE FROM am_group_user WHERE group_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, group.getGroupId());
            stmt.execute();
            close(stmt);

            strSQL = "INSERT INTO am_group_user(group_id, user_id) VALUES(?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            for (ETT_UserGUI userGUI : users) {
                    
                stmt.setString(1, group.getGroupId());
                stmt.setString(2, userGUI.getUser().getUserId());                    
                stmt.addBatch();
            }
            stmt.executeBatch();  
            logAfterInsert("am_group_user", "group_id = "+group.getGroupId());
            close(stmt);
            
            // Insert into am_group_object data
            strSQL = "INSERT INTO am_group_object(group_id, object_id, right_code, access_type) VALUES(?,?,?,?)";
            stmt = mConnection.prepareStatement(strSQL);                    
            // Rights for modules not in listModuleRight keep their existing rows, since the delete
            // above only touched the listed modules.
            for (ETT_ModuleRightGUI moduleright : listModuleRight) {
                for (ETT_AccessRight accessRight : moduleright.getListAccess()) {
                    // do not save data "none" access
                    if (accessRight.getAccess() != 2) {
                        stmt.setString(1, group.getGroupId());
                        stmt.setString(2, moduleright.getModuleId());
                        stmt.setString(3, accessRight.getRightCode());
                        stmt.setInt(4, accessRight.getAccess());
                        stmt.addBatch();
                    }
                }
            }
            stmt.executeBatch();  
            logAfterInsert("am_group_object", "group_id="+group.getGroupId());
            mConnection.commit();
        }
        catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            mConnection.rollback();
            throw new Exception(ex);
        }
        finally {
            close(stmt);
            close();
        }
        return "";
    }
    
    /**
     * Get the group tree visible to the logged-in user.
     * A non super admin user sees the subtree of the first group he belongs to,
     * with the parent of that group placed first in the list.
     */
    public List<ETT_GroupGUI> getListAll() throws Exception {
        
        List<ETT_GroupGUI> returnValue = new ArrayList<>();   
        ResultSet rsGroupGUI = null;
        PreparedStatement stmtGroupGUI = null;
        String strStartGroupId = null;
        String strStartParentGroupId = null;
        boolean bIsSuperAdmin;
        try {            
            open();
            // If the SuperAdminID setting cannot be read, getSuperAdminId falls back to "1", so
            // that user id is then treated as the super admin.
            bIsSuperAdmin = getSuperAdminId().equals(User.getUserLogged().getUserId());
            if (!bIsSuperAdmin){                                              
                // Walks the whole tree from the groups with parent_id 0, depth first with siblings
                // ordered by name. The fourth column is not null only for groups the logged-in
                // user belongs to.
                String strSQL = "/* Formatted on 14-Feb-2014 11:49:53 (QP5 v5.126) */ "
                + "SELECT   rs1.* "
                + "  FROM   (           SELECT   a.GROUP_ID, "
                + "                              a.parent_id, "
                + "                              name, "
                + "                              (SELECT   b.user_id "
                + "                                 FROM   am_group_user b "
                + "                                WHERE   b.user_id = ? AND b.GROUP_ID = a.GROUP_ID) "
                + "                                  user_id "
                + "                       FROM   am_group a "
                + "                 CONNECT BY   PRIOR GROUP_ID = parent_id "
                + "                 START WITH   parent_id = 0 "
                + "           ORDER SIBLINGS BY   a.name) rs1";

                stmtGroupGUI = mConnection.prepareStatement(strSQL);                
                stmtGroupGUI.setString(1, User.getUserLogged().getUserId());
                rsGroupGUI = stmtGroupGUI.executeQuery();               
                // The first membership found in tree order becomes the start group, and its parent
                // id is kept so the parent row can be added below.
                while (rsGroupGUI.next()){
                    // find first group that associated with current user
                    if (rsGroupGUI.getString(4) != null){
                        // Get Start_group_id
                        strStartGroupId = rsGroupGUI.getString(1);
                        strStartParentGroupId = rsGroupGUI.getString(2);
                        break;
                    }
                }
                rsGroupGUI.close();
                stmtGroupGUI.close();
                // If Start_group_id is null then return empty list;
                if (strStartGroupId == null)
                    return returnValue;
            }                            
            // get info group from start_group_id            
            String strSQL = "/* Formatted on 2/14/2014 12:52:57 PM (QP5 v5.126) */ "
            + "    SELECT   a.GROUP_ID, "
            + "             name name, "
            + "             a.description, "
            + "             a.status, "
            + "             a.parent_id, "
            + "             LEVEL "
            + "      FROM   am_group a "
            + "CONNECT BY   PRIOR GROUP_ID = a.parent_id "
            + "START WITH   a.GROUP_ID = " + ( bIsSuperAdmin ? "0" : strStartGroupId);
            // If user is not super admin, append the parent group of the start group
            if (!bIsSuperAdmin){
                // Appends the start group's parent with a constant level of 0, one above the start
                // group, whose LEVEL is 1.
                strSQL += " UNION ALL "
                + "SELECT   GROUP_ID, "
                + "         name, "
                + "         description, "
                + "         status, "
                + "         parent_id, " 
                + "         0 "    
                + "  FROM   am_group "
                + " WHERE   GROUP_ID = " + strStartParentGroupId;
            }


            // For the super admin the tree starts at group id 0 and no parent row is added.
            stmtGroupGUI = mConnection.prepareStatement( strSQL);
            rsGroupGUI = stmtGroupGUI.executeQuery();
            while (rsGroupGUI.next()){
                ETT_GroupGUI tmpGroupGUI = new ETT_GroupGUI();
                tmpGroupGUI.getGroup().setGroupId(StringUtil.fix(rsGroupGUI.getString(1)));
                tmpGroupGUI.getGroup().setName(StringUtil.fix(rsGroupGUI.getString(2)));
                tmpGroupGUI.getGroup().setDescription(StringUtil.fix(rsGroupGUI.getString(3)));
                tmpGroupGUI.getGroup().setStatus(StringUtil.fix(rsGroupGUI.getString(4)));
                tmpGroupGUI.getGroup().setParentId(StringUtil.fix(rsGroupGUI.getString(5)));
                // LEVEL counts depth from the start row: 1 for the start group, 2 for its
                // children, and so on.
                tmpGroupGUI.getGroup().setLevel(rsGroupGUI.getInt(6));
                returnValue.add(tmpGroupGUI);
            }
        }
        catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            // Unlike the write methods, this one rethrows the original exception without wrapping
            // it.
            throw ex;
        }
        finally {
            close(rsGroupGUI);
            close(stmtGroupGUI);
            close();
        }
        if (!bIsSuperAdmin){
            // Moves the last row, which the UNION ALL part placed last, to the front by inserting
            // a copy at index 0 and then dropping the last entry. The list holds at least the
            // start group here, so get(size - 1) is within range.
            returnValue.add(0, new ETT_GroupGUI(returnValue.get(returnValue.size() - 1)));
            returnValue.remove(returnValue.size() - 1);
        }
        return returnValue;
    } 
    
    // Build a comma separated list of bind markers
    private static String buildPlaceholders(int iCount){
        // Joins iCount question marks with commas: 3 gives "?,?,?" and 0 gives an empty string.
        // The callers avoid that empty case, because "IN ()" would not be valid SQL.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iCount; i++){
            if (i > 0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }
    
    // Get SuperAdmin user ID from system config, "1" if it cannot be read
    private String getSuperAdminId(){
        // Any failure to read the setting is only logged, and the method then returns "1".
        try{
            return SystemConfig.getConfig("SuperAdminID");
        }
        catch (Exception ex){
            SystemLogger.getLogger().error(ex);
        }
        return "1";
    }
}
