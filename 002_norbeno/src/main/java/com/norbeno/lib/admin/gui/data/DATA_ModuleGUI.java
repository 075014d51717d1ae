/*
 * Manages AM_OBJECT entries, their access rights in AM_OBJECT_RIGHT and their application link in
 * AM_APP_OBJ. add, update and delete each run as one transaction that is rolled back, logged and
 * rethrown on any exception, and they record changes through the inherited logBefore/logAfter
 * helpers. The readers return ETT_ModuleGUI lists. Several readers order rows by calling the
 * database function getObjectPermission and reading the MySQL session variables @id and @level.
 * getListAll attaches the full AM_RIGHT catalogue to each module and marks the rights the module
 * holds as active. Every method opens the connection on entry and closes it in finally.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DATA_ModuleGUI extends AMDataPreprocessor implements Serializable{

    /**
     * Holds no state of its own; each method opens the inherited connection on entry.
     */
    public DATA_ModuleGUI() {
        
    }
    
    /**
     * Creates a new object and returns its generated id. It can first set another object's type to
     * 'G', then inserts the object and its active rights, and links the object to the selected
     * application. strChangeModuleTypeId and the application id must be non-null because isEmpty
     * is called on them.
     */
    public String add(ETT_ModuleGUI module, String strChangeModuleTypeId, ETT_AppGUI selectedApp) throws Exception{
        PreparedStatement stmt = null;
        String idFromSequence = "";
        
        try{
            open();
            mConnection.setAutoCommit(false);
            // An empty id skips the retype. Otherwise the given object is set to type 'G' in the
            // same transaction as the insert.
            if(!strChangeModuleTypeId.isEmpty()){
                String strSQL = "UPDATE AM_OBJECT SET obj_type = 'G' WHERE object_id = ?";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, strChangeModuleTypeId);
                stmt.execute();
                
                close(stmt);
            }
            
            // A null or blank order is stored as "0", and the caller's module is changed to match.
            if(module.getOrder() == null || module.getOrder().equals(""))
                module.setOrder("0");
            
            // The id is taken on the same connection before any insert, so the object row, its
            // rights and the application link all use the same value.
            idFromSequence = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_OBJECT_ID", "AM_OBJECT", "object_id");
            
            //Insert Object
            String strSQL = "INSERT INTO AM_OBJECT(object_id, parent_id, obj_type, name, description, status, ord, path) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, StringUtil.fix(idFromSequence)); 
            stmt.setString(2, StringUtil.fix( module.getParentId()));
            stmt.setString(3, StringUtil.fix( module.getObjType()));
            stmt.setString(4, StringUtil.fix( module.getName()));
            stmt.setString(5, StringUtil.fix( module.getDescription()));
            stmt.setString(6, StringUtil.fix( module.getStatus()));
            stmt.setString(7, StringUtil.fix( module.getOrder()));
            stmt.setString(8, StringUtil.fix( module.getPath()));
            stmt.execute();
            
            // Records the inserted row, identified by its key filter.
            logAfterInsert("AM_OBJECT", "object_id="+idFromSequence);
            
            close(stmt);
            
            //Insert AM_OBJECT_RIGHT
            strSQL = "INSERT INTO AM_OBJECT_RIGHT(object_id, right_code, access_type) VALUES(?, ?, ?)" ;
            stmt = mConnection.prepareStatement(strSQL);
            // Only rights marked active become rows, each storing its integer access level as
            // access_type. If none is active, the batch is empty and no right row is written.
            for(ETT_AccessRight accessRight : module.getListAccessRight()){
                if(accessRight.isActive()){
                    stmt.setString(1, idFromSequence); 
                    stmt.setString(2, accessRight.getRightCode());
                    stmt.setInt(3, accessRight.getAccess());
                    stmt.addBatch();
                }
            }
            stmt.executeBatch();
            logAfterInsert("AM_OBJECT_RIGHT", "object_id="+idFromSequence);
            
            // An empty application id leaves the new object linked to no application.
            if(!selectedApp.getAppId().isEmpty()){
                strSQL = "INSERT INTO AM_APP_OBJ(app_id, obj_id) VALUES(?, ?)";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, selectedApp.getAppId());
                stmt.setString(2, idFromSequence);
                stmt.execute();
            }
            mConnection.commit();
            
        } catch(Exception ex){
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close();
        } 
        return idFromSequence;
    }
    
    /**
     * Deletes an object and the rows in AM_OBJECT_RIGHT, AM_USER_OBJECT, AM_GROUP_OBJECT and
     * AM_APP_OBJ that carry its id. Each table is logged before its delete, and the AM_OBJECT row
     * is removed last. Always returns an empty string.
     */
    public String delete(String strModuleId) throws Exception{
        
        PreparedStatement stmt = null;
        
        try{
            open();
            mConnection.setAutoCommit(false);
            int i = 1;
            //DELETE OBJECT_ID IN: AM_OBJECT_RIGHT, AM_USER_OBJECT, AM_GROUP_OBJECT, AM_APP_OBJ, AM_OBJECT
            logBeforeDelete("AM_OBJECT_RIGHT", "object_id = " + strModuleId);
            // The object id is bound as a string here and in the later deletes.
            String strSQL = "DELETE FROM AM_OBJECT_RIGHT WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            
            close(stmt);
            
            logBeforeDelete("AM_USER_OBJECT", "object_id = " + strModuleId);
            strSQL = "DELETE FROM AM_USER_OBJECT WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            
            close(stmt);
            
            logBeforeDelete("AM_GROUP_OBJECT", "object_id = " + strModuleId);
            strSQL = "DELETE FROM AM_GROUP_OBJECT WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            
            close(stmt);
            
            logBeforeDelete("AM_APP_OBJ", "obj_id = " + strModuleId);
            strSQL = "DELETE FROM AM_APP_OBJ WHERE obj_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            
            close(stmt);
            
            logBeforeDelete("AM_OBJECT", "object_id = " + strModuleId);
            strSQL = "DELETE FROM AM_OBJECT WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            
            close(stmt);
            
            
            // All five deletes commit together. An exception in any of them rolls back every
            // earlier delete.
            mConnection.commit();
            
        } catch(Exception ex){
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close();
        }
        
        return "";
    }
    
    /**
     * Overwrites every column of an existing object and replaces its rights and application link
     * with the ones in the module. The retype step is the same as in add. The message it returns
     * is never changed, so the result is always an empty string.
     */
    public String update(ETT_ModuleGUI module, String strChangeModuleTypeId, ETT_AppGUI selectedApp) throws Exception{
        PreparedStatement stmt = null;
        String strReturnMsg = "";
        try{
            open();
            mConnection.setAutoCommit(false);
            if(!strChangeModuleTypeId.isEmpty()){
                String strSQL = "UPDATE AM_OBJECT SET obj_type = 'G' WHERE object_id = ?";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, strChangeModuleTypeId);
                stmt.execute();
                
                close(stmt);
            }
            
            // The row is captured before the UPDATE runs and passed to logAfterUpdate afterwards,
            // so the old values are read first.
            List listChange = logBeforeUpdate("AM_OBJECT", "object_id = " + module.getObjectId());
            
            //Update Object
            String strSQL = "UPDATE AM_OBJECT SET parent_id=?, obj_type=?, name=?, description=?, status=?, ord=?, path=? WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, StringUtil.fix( module.getParentId()));
            stmt.setString(2, StringUtil.fix( module.getObjType()));
            stmt.setString(3, StringUtil.fix( module.getName()));
            stmt.setString(4, StringUtil.fix( module.getDescription()));
            stmt.setString(5, StringUtil.fix( module.getStatus()));
            stmt.setString(6, StringUtil.fix( module.getOrder()));
            stmt.setString(7, StringUtil.fix( module.getPath()));
            stmt.setString(8, StringUtil.fix( module.getObjectId()));
            stmt.execute();
          
            logAfterUpdate(listChange);
            
            close(stmt);
            
            //DELETE OLD AM_OBJECT_RIGHT
            logBeforeDelete("AM_OBJECT_RIGHT", "object_id=" + module.getObjectId());
            // Rights are replaced, not merged: every old row for the object is deleted, then the
            // currently active rights are inserted again.
            strSQL = "DELETE FROM AM_OBJECT_RIGHT WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, module.getObjectId());
            stmt.execute();
            
            close(stmt);                 
            
            //Insert AM_OBJECT_RIGHT
            strSQL = "INSERT INTO AM_OBJECT_RIGHT(object_id, right_code, access_type) VALUES(?, ?, ?)" ;
            stmt = mConnection.prepareStatement(strSQL);
            for(ETT_AccessRight accessRight : module.getListAccessRight()){
                if(accessRight.isActive()){
                    stmt.setString(1, module.getObjectId()); 
                    stmt.setString(2, accessRight.getRightCode());
                    stmt.setInt(3, accessRight.getAccess());
                    stmt.addBatch();
                }
            }
            stmt.executeBatch();
            
            close(stmt);
            
            logAfterInsert("AM_OBJECT_RIGHT", "object_id=" + module.getObjectId());
            
            // Every application link of the object is removed. It is relinked only when an
            // application id is given, so an empty id leaves the object in no application.
            strSQL = "DELETE FROM AM_APP_OBJ WHERE obj_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, module.getObjectId());
            stmt.execute();
            
            close(stmt);
            
            if(!selectedApp.getAppId().isEmpty()){
                strSQL = "INSERT INTO AM_APP_OBJ(app_id, obj_id) VALUES(?, ?)";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, selectedApp.getAppId());
                stmt.setString(2, module.getObjectId());
                stmt.execute();
            }
            
            mConnection.commit();
        } catch(Exception ex){
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close();
        } 
        
        return strReturnMsg;
    }

    /**
     * Lists objects sorted by ord, leaving out any row whose full column tuple equals a row with
     * object_id 0. Every value goes through StringUtil.fix before it is stored on the entity.
     */
    public List<ETT_ModuleGUI> getListModule() throws Exception{
        List<ETT_ModuleGUI> returnValue = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try{
            open();
            String strSQL = "SELECT object_id, parent_id, obj_type, name, description, status, ord, path FROM AM_OBJECT WHERE (object_id, parent_id, obj_type, name, description, status, ord, path) NOT IN (SELECT * FROM AM_OBJECT WHERE object_id=0) ORDER BY ORD ASC";
            stmt = mConnection.prepareStatement(strSQL);
            rs = stmt.executeQuery();
            
            while(rs.next()){
                ETT_ModuleGUI tmp = new ETT_ModuleGUI();
                tmp.setObjectId(StringUtil.fix(rs.getString(1)));
                tmp.setParentId(StringUtil.fix(rs.getString(2)));
                tmp.setObjType(StringUtil.fix(rs.getString(3)));
                tmp.setName(StringUtil.fix(rs.getString(4)));
                tmp.setDescription(StringUtil.fix(rs.getString(5)));
                tmp.setStatus(StringUtil.fix(rs.getString(6)));
                tmp.setOrder(StringUtil.fix(rs.getString(7)));
                tmp.setPath(StringUtil.fix(rs.getString(8)));
               
                returnValue.add(tmp);
            }
            
        } catch(Exception ex){
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(rs);
            close(stmt);
            close();
        }
        return returnValue;
    }

    public List<ETT_ModuleGUI> getListModuleTree() throws Exception {
         List<ETT_ModuleGUI> returnValue = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            open();
            //Walk the object tree via getObjectPermission, indenting names by level
            String strSQL = " SELECT object_id, parent_id, obj_type, CONCAT(lpad(' ', 4 * LEVEL, '-'),name), "
                    + "  description, status, ord, path FROM   (      SELECT  `getObjectPermission`(object_id) AS id, @level AS LEVEL      FROM    ("
                    + "    SELECT  @start_with := 0,    @id := @start_with,    @level := 0       ) vars, AM_OBJECT      WHERE   @id IS NOT NULL) ho JOIN    AM_OBJECT hi ON hi.object_id = ho.id";
            stmt = mConnection.prepareStatement(strSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ETT_ModuleGUI tmp = new ETT_ModuleGUI();
                tmp.setObjectId(StringUtil.fix(rs.getString(1)));
                tmp.setParentId(StringUtil.fix(rs.getString(2)));
                tmp.setObjType(StringUtil.fix(rs.getString(3)));
                tmp.setName(StringUtil.fix(rs.getString(4)));
                tmp.setDescription(StringUtil.fix(rs.getString(5)));
                tmp.setStatus(StringUtil.fix(rs.getString(6)));
                tmp.setOrder(StringUtil.fix(rs.getString(7)));
                tmp.setPath(StringUtil.fix(rs.getString(8)));

                returnValue.add(tmp);
            }

        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(rs);
            close(stmt);
            close();
        }
        return returnValue;
    }
    
    /**
     * Reads the right catalogue once, then reads each module in the tree order used by
     * getListModuleTree. Each module gets its own copy of the catalogue, with the rights found in
     * AM_OBJECT_RIGHT switched on. This runs one rights query per module.
     */
    public List<ETT_ModuleGUI> getListAll() throws Exception {
        List<ETT_ModuleGUI> returnValue = new ArrayList<>();
        List<ETT_AccessRight> listAcessRight = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        ResultSet rsRight = null;
        PreparedStatement stmtRight = null;

        try {
            open();
            //Get list AccessRight
            String StrSQL = "SELECT code, name FROM AM_RIGHT ORDER BY code";
            stmt = mConnection.prepareStatement(StrSQL);
            rs = stmt.executeQuery();

            while (rs.next()) {
                ETT_AccessRight tmp = new ETT_AccessRight();
                tmp.setRightCode(rs.getString(1));
                tmp.setName(rs.getString(2));
                // Catalogue entries start inactive with access 0, so a right the module lacks
                // keeps these values.
                tmp.setAccess(0);
                tmp.setActive(false);
                listAcessRight.add(tmp);
            }
            // The catalogue result set and statement are closed here because rs and stmt are
            // reused for the module query.
            close(rs);
            close(stmt);
            
            //Get list Module
            String strSQL = "SELECT object_id, parent_id, obj_type, CONCAT(lpad(' ', 4 * LEVEL, '-'),name), "
                    + "  description, status, ord, path FROM   (      SELECT  `getObjectPermission`(object_id) AS id, @level AS LEVEL      FROM    ("
                    + "    SELECT  @start_with := 0,    @id := @start_with,    @level := 0       ) vars, AM_OBJECT      WHERE   @id IS NOT NULL) ho JOIN    AM_OBJECT hi ON hi.object_id = ho.id";
            // The rights query is prepared once and only rebound to each module's id inside the
            // loop.
            String strSqlRight = "SELECT a.right_code, a.access_type FROM AM_OBJECT_RIGHT a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmtRight = mConnection.prepareStatement(strSqlRight);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ETT_ModuleGUI tmpModule = new ETT_ModuleGUI();
               
                tmpModule.setObjectId(StringUtil.fix(rs.getString(1)));
                tmpModule.setParentId(StringUtil.fix(rs.getString(2)));
                // The parent application id is filled from the same parent_id column as the parent
                // id.
                tmpModule.setParentAppId(StringUtil.fix(rs.getString(2)));
                tmpModule.setObjType(StringUtil.fix(rs.getString(3)));
                tmpModule.setName(StringUtil.fix(rs.getString(4)));
                tmpModule.setDescription(StringUtil.fix(rs.getString(5)));
                tmpModule.setStatus(StringUtil.fix(rs.getString(6)));
                tmpModule.setOrder(StringUtil.fix(rs.getString(7)));
                tmpModule.setPath(StringUtil.fix(rs.getString(8)));
                
                // New entries are built from the template so that the setActive and setAccess
                // calls below change only this module's list, not the shared catalogue.
                List<ETT_AccessRight> tmpListAcessRight = new ArrayList<>();
                for(ETT_AccessRight accessRight : listAcessRight){
                    tmpListAcessRight.add(new ETT_AccessRight(accessRight));
                }
                
                tmpModule.setListAccessRight(tmpListAcessRight);
                
                //Get ListAccessRight of each module
                 stmtRight.setString(1, tmpModule.getObjectId());
                 rsRight = stmtRight.executeQuery();
                 while(rsRight.next()){
                    for(ETT_AccessRight accessRight : tmpListAcessRight){
                        // Rows are matched by right code. A stored right with code X and access 2
                        // sets entry X to active with access 2, and a code missing from AM_RIGHT
                        // changes nothing.
                        if(rsRight.getString(1).equals(accessRight.getRightCode())){
                            accessRight.setActive(true);
                            accessRight.setAccess(rsRight.getInt(2));
                        }
                    }
                }
                // Each module's rights result set is closed before the next execution of
                // stmtRight.
                close(rsRight);
                returnValue.add(tmpModule);
            }
            
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(rsRight);
            close(stmtRight);
            close(rs);
            close(stmt);
            close();
        }
        

        return returnValue;
    }
    
    /**
     * Returns the id and indented name of active (status 1) objects in one application, in the
     * tree order. An argument starting with "app" is taken as an application id. Any other
     * argument is taken as an object id, and the application is found through that object's
     * AM_APP_OBJ link.
     */
    public List<ETT_ModuleGUI> getListModuleByApp(String strAppId) throws Exception {
        List<ETT_ModuleGUI> returnValue = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            open();
            String strSQL;
            if(strAppId.startsWith("app")){
                // replace strips every occurrence of "app", so "app12" is bound as "12".
                strAppId = strAppId.replace("app", "");
                
                strSQL = " SELECT object_id, CONCAT(lpad(' ', 4 * LEVEL, '-'),name), status, object_id FROM  "
                        + "(SELECT  `getObjectPermission`(object_id) AS id, @level AS LEVEL      FROM    "
                        + "(SELECT  @start_with := 0,    @id := @start_with,    @level := 0       ) vars, "
                        + "AM_OBJECT      WHERE   @id IS NOT NULL) ho "
                        + "JOIN    AM_OBJECT hi ON hi.object_id = ho.id WHERE hi.status = 1 AND  "
                        + "hi.object_id IN (SELECT a.obj_id FROM AM_APP_OBJ a WHERE a.app_id = ?) ";
            } else {
                // Here the parameter is an object id, and the scalar subquery turns it into the id
                // of the application that object belongs to.
                strSQL = " SELECT object_id, CONCAT(lpad(' ', 4 * LEVEL, '-'),name), status, object_id FROM  "
                        + "(SELECT  `getObjectPermission`(object_id) AS id, @level AS LEVEL      FROM    "
                        + "(SELECT  @start_with := 0,    @id := @start_with,    @level := 0       ) vars, "
                        + "AM_OBJECT      WHERE   @id IS NOT NULL) ho "
                        + "JOIN    AM_OBJECT hi ON hi.object_id = ho.id WHERE hi.status = 1 AND  "
                        + "hi.object_id IN (SELECT a.obj_id FROM AM_APP_OBJ a WHERE a.app_id = (SELECT b.app_id FROM AM_APP_OBJ b WHERE b.obj_id = ?)) ";
            }
            stmt = mConnection.prepareStatement(strSQL);
            
            // Both branches bind the single parameter as a string.
            stmt.setString(1, strAppId);  
            rs = stmt.executeQuery();
            while (rs.next()) {
                ETT_ModuleGUI tmpModule = new ETT_ModuleGUI();
                tmpModule.setObjectId(rs.getString(1));
                tmpModule.setName(rs.getString(2));

                returnValue.add(tmpModule);

            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close(rs);
            close();
        }

        return returnValue;
    }
    
    
    
}
