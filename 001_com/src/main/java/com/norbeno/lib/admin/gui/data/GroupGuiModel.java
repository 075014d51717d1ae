package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.AccessRight;
import com.norbeno.lib.admin.gui.entity.GroupGUI;
import com.norbeno.lib.admin.gui.entity.ModuleRightGUI;
import com.norbeno.lib.admin.gui.entity.UserGUI;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupGuiModel extends AMDataPreprocessor implements Serializable {

    public GroupGuiModel() {
    }
    
    /**
     * Removes a group's object rights and then the group row in one transaction, so either both
     * deletes are kept or neither is. Each delete is logged before it runs. The return value is
     * always an empty string.
     */
    public String delete(long groupID) throws Exception{
        PreparedStatement stmt = null;
        try{
            open();
            mConnection.setAutoCommit(false);
            logBeforeDelete("am_group_object", "group_id = "+groupID);
            String strSQL = "DELETE FROM am_group_object a WHERE a.group_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, groupID);
            stmt.execute();
            close(stmt);
            logBeforeDelete("am_group", "group_id="+groupID);
            strSQL = "DELETE FROM AM_GROUP WHERE GROUP_ID =?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, groupID);
            stmt.execute();
            mConnection.commit();
        }catch(Exception ex){
            mConnection.rollback();
            throw ex;
        }finally{
            close(stmt);
            close();
        }
        return "";
    }
    
    /**
     * Creates a group with its members and object rights and returns the new id. With strType
     * "copy", the group's current id is the source group, and rights are also copied for every
     * object not listed in listModuleRight (for every object when the list is empty).
     */
    public long add(GroupGUI group,List<UserGUI> users, List<ModuleRightGUI> listModuleRight,String strType) throws Exception{
        PreparedStatement stmt = null;
        String strSQL;
        long idFromSequence;
        try {
            open();
            mConnection.setAutoCommit(false);
            
            // The id is taken from the sequence inside the open transaction. A rollback does not
            // return it to the sequence.
            idFromSequence =  
                SQLUtil.getSequenceValue(mConnection,"SEQ_AM_GROUP_ID");
            // The new id is written back into the entity. From this point
            // group.getGroup().getGroupId() returns the new id, so the source id is kept first.
            long lSourceGroupId = group.getGroup().getGroupId();
            group.getGroup().setGroupId(idFromSequence);
            strSQL = "INSERT INTO am_group(group_id, name, description, status, parent_id) VALUES (?,?,?,?,?)";
            stmt = mConnection.prepareStatement(strSQL);
            
            stmt.setLong(1, idFromSequence);
            stmt.setString(2, group.getGroup().getName());
            stmt.setString(3, group.getGroup().getDescription());
            stmt.setString(4, group.getGroup().getStatus());
            stmt.setLong(5, group.getGroup().getParentId());
            stmt.execute();
            
            logAfterInsert("am_group", "group_id="+idFromSequence);
            
            close(stmt);

            strSQL = "INSERT INTO am_group_user(group_id, user_id) VALUES(?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            // With an empty users list no rows are batched, and executeBatch runs an empty batch.
            for(UserGUI userGUI : users){
                stmt.setLong(1, idFromSequence);
                stmt.setLong(2, userGUI.getUser().getUserId());
                stmt.addBatch();
            }
            stmt.executeBatch();

            logAfterInsert("am_group_user", "group_id = "+ idFromSequence);
            
            close(stmt);
           
            String strListModuleId="";
            strSQL ="INSERT INTO am_group_object(group_id, object_id, right_code, access_type) VALUES(?,?,?,?)";
            stmt =mConnection.prepareStatement(strSQL);
            // Every module id is appended to strListModuleId even when all of its accesses are
            // skipped. Such a module gets no rows here and is also left out of the copy below.
            for(ModuleRightGUI moduleright:listModuleRight)
            {
                for(AccessRight accessRight : moduleright.getListAccess()){
                    // access type 2 is not stored
                    if(accessRight.getAccess()==2){
                        continue;
                    }
                    
                    stmt.setLong(1, idFromSequence);
                    stmt.setLong(2, moduleright.getModuleId());
                    stmt.setString(3,accessRight.getRightCode());
                    stmt.setInt(4, accessRight.getAccess());
                    stmt.addBatch();
                }
                
                // Example: modules 10 and 12 give "10,12,", and the trailing comma is removed
                // after the loop to give "10,12".
                strListModuleId+=moduleright.getModuleId()+",";
            }
           
            stmt.executeBatch();
            
            strListModuleId = StringUtil.removeLastChar(strListModuleId);
            if("copy".equals(strType)){
                 // The module ids are put directly into the SQL text. If listModuleRight is empty,
                 // the NOT IN clause is left out and every right of the source group is copied.
                 strSQL="INSERT INTO am_group_object(group_id, object_id, right_code, access_type) " +
                       "    SELECT "+idFromSequence+", object_id, right_code, access_type "+
                       "    FROM am_group_object WHERE group_id = ? " +
                       (strListModuleId.isEmpty() ? "" : "    AND object_id NOT IN ("+strListModuleId+")");
                 close(stmt);
                 stmt =mConnection.prepareStatement(strSQL);
                 // The source group is the id the entity held on entry, not idFromSequence.
                 stmt.setLong(1, lSourceGroupId);
                 stmt.execute();
            }
            
            // This single log entry covers both the batched rights and any rows copied from the
            // source group.
            logAfterInsert("am_group_object", "group_id=" + idFromSequence);
            
            mConnection.commit();
        }catch(Exception ex){
            mConnection.rollback();
            throw ex;
        }finally{
            close(stmt);
            close();
        }
        return idFromSequence;
    }
    
    /**
     * Returns true when the given users may be moved out of their groups. Users flagged
     * isIsNewMove are left out of the check, and if none are left the answer is true without a
     * query.
     */
    public boolean checkMoveUserGroup(List<UserGUI> users)throws Exception{
        try{
            open();
            
            String strUserId="";
            for(UserGUI userGUI : users){
                if(userGUI.isIsNewMove()){
                    continue;
                }
                strUserId+=userGUI.getUser().getUserId()+",";
            }
            
            if(strUserId.isEmpty()){
                return true;
            }
 
            // The nested aggregate counts groups per user and then takes the smallest count across
            // the listed users. Example: users 5 and 7 in 3 and 1 groups give 1, so the method
            // returns false because at least one user belongs to exactly one group.
            String strSQL= "SELECT MIN(COUNT(GROUP_ID)) FROM am_group_user "+
                   "WHERE user_id IN ("+StringUtil.removeLastChar(strUserId)+") "+
                   "GROUP BY user_id";
            
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while(mRs.next()){
                if(mRs.getInt(1)==1){
                    return false;
                }
            }
            return true;
        }catch(Exception ex){
            throw ex;
        }finally{
            close(mStmt);
            close(mRs);
            close();
        }
    }
    /**
     * Saves the group's fields, replaces its whole member list and replaces the rights only for
     * the modules in listModuleRight. Rights for modules that are not listed stay as they are. The
     * group id is read from the entity, so it must already hold an existing id. The return value
     * is always an empty string.
     */
    public String update(GroupGUI group,List<UserGUI> users, List<ModuleRightGUI> listModuleRight) throws Exception{
        PreparedStatement stmt = null;
        String strSQL = "";
        try{
            open();
            
            mConnection.setAutoCommit(false);
            
            // The list returned here describes the row before the change. It is passed to
            // logAfterUpdate once the UPDATE has run.
            List listChage = logBeforeUpdate("am_group" , "group_id="+group.getGroup().getGroupId());
            
            strSQL = "UPDATE am_group SET name=?, description=?, status=?, parent_id=? WHERE group_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, group.getGroup().getName());
            stmt.setString(2, group.getGroup().getDescription());
            stmt.setString(3, group.getGroup().getStatus());
            stmt.setLong(4, group.getGroup().getParentId());
            stmt.setLong(5, group.getGroup().getGroupId());
            stmt.execute();
            close(stmt);

            logAfterUpdate(listChage);
            String strModuleIds = "";
            for(ModuleRightGUI moduleRight : listModuleRight){
                strModuleIds+=moduleRight.getModuleId()+",";
            }
            // With an empty listModuleRight the id list is empty, so no rights are deleted.
            strModuleIds = StringUtil.removeLastChar(strModuleIds);
            if (!strModuleIds.isEmpty()) {
                logBeforeDelete("am_group_object", "object_id IN (" + strModuleIds + ") AND group_id=" +
                 group.getGroup().getGroupId());
                strSQL = "DELETE FROM am_group_object WHERE object_id IN (" + strModuleIds + ") AND group_id=" +
                group.getGroup().getGroupId();
                
                stmt = mConnection.prepareStatement(strSQL);
                stmt.execute();
                close(stmt);
            }

            // All current members are deleted before the new list is inserted. An empty users list
            // therefore leaves the group with no members.
            logBeforeDelete("am_group_user", "group_id = "+group.getGroup().getGroupId());
            strSQL = "DELETE FROM am_group_user WHERE group_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, group.getGroup().getGroupId());
            stmt.execute();
            close(stmt);
            
            strSQL = "INSERT INTO am_group_user(group_id, user_id) VALUES(?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            for(UserGUI userGUI : users){
                stmt.setLong(1, group.getGroup().getGroupId());
                stmt.setLong(2, userGUI.getUser().getUserId());
                stmt.addBatch();
            }
            stmt.executeBatch();
            
            logAfterInsert("am_group_user", "group_id = " + group.getGroup().getGroupId());

            close(stmt);

            // The rows for these modules were deleted above, so reinserting them does not
            // duplicate rows that existed before.
            strSQL ="INSERT INTO am_group_object(group_id, object_id, right_code, access_type) VALUES(?,?,?,?)";
            stmt =mConnection.prepareStatement(strSQL);
            for(ModuleRightGUI moduleright:listModuleRight){
                for(AccessRight accessRight : moduleright.getListAccess()){
                    // access type 2 is not stored
                    if(accessRight.getAccess()==2){
                        continue;
                    }
                    stmt.setLong(1, group.getGroup().getGroupId());
                    stmt.setLong(2, moduleright.getModuleId());
                    stmt.setString(3,accessRight.getRightCode());
                    stmt.setInt(4, accessRight.getAccess());
                    stmt.addBatch();
                }
            }
            stmt.executeBatch();

            logAfterInsert("am_group_object", "group_id="+group.getGroup().getGroupId());
            
            mConnection.commit();
        }catch(Exception ex){
            mConnection.rollback();
            throw ex;
        }finally{
            close(stmt);
            close();
        }
        return "";
    }
     
    /**
     * Lists every group reached by walking down from the groups the logged-in user belongs to.
     * Each group carries its depth (LEVEL) and a parent id that is set to 0 when the parent lies
     * outside the visible tree.
     */
    public List<GroupGUI> getListAmGroupTree()throws Exception{
        List<GroupGUI> returnValue = new ArrayList<>();
        GroupGUI tmpGroupGUI ;
        try{
            open();
            
            AdminUser.isSuperAdmin();
            
            // CONNECT BY returns each group before its descendants. A group can appear several
            // times when the user belongs to both it and one of its ancestors. A top-level group
            // has NVL turn its null parent into -1.
            String strSQL = 
                      "    SELECT LEVEL lv,\n" +
                      "           a.GROUP_ID,\n" +
                      "           NVL (a.parent_id, -1) parent_id,\n" +
                      "           name,\n" +
                      "           description,\n" +
                      "           status\n" +
                      "      FROM am_group a\n" +
                      "CONNECT BY PRIOR GROUP_ID = parent_id\n" +
                      "START WITH GROUP_ID IN (SELECT GROUP_ID\n" +
                      "                          FROM am_group_user\n" +
                      "                         WHERE user_id = ?)";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, AdminUser.getUserLogged().getUserId());
            mRs = mStmt.executeQuery();
            Map<Long,Object> mapGroup = new HashMap<>();
            while(mRs.next()){
                // mapGroup is used only as a set of ids already emitted, so only the first
                // occurrence of each group is kept.
                if(mapGroup.containsKey(mRs.getLong("group_id"))){
                    continue;
                }
                tmpGroupGUI = new GroupGUI();
                tmpGroupGUI.getGroup().setGroupId(mRs.getLong("group_id"));
                tmpGroupGUI.getGroup().setName(mRs.getString("name"));
                tmpGroupGUI.getGroup().setDescription(mRs.getString("description"));
                tmpGroupGUI.getGroup().setStatus(mRs.getString("status"));
                tmpGroupGUI.getGroup().setParentId(mRs.getLong("parent_id"));
                tmpGroupGUI.getGroup().setLevel(mRs.getInt("lv"));
                // A parent that was not emitted earlier is not in this list, so the group is made
                // a root with parent 0. This includes a top-level row with parent -1. Example: the
                // user is in group 8 only, and 8 has parent 3, so 8 gets parent 0 while its
                // children keep 8.
                if(!mapGroup.containsKey(mRs.getLong("parent_id"))){
                    tmpGroupGUI.getGroup().setParentId(0L);
                }
                mapGroup.put(mRs.getLong("group_id"), null);
                returnValue.add(tmpGroupGUI);
            }
            
        }finally{
            close(mRs);
            close(mStmt);
            close();
        }
        
        return returnValue;
    }
    
}
