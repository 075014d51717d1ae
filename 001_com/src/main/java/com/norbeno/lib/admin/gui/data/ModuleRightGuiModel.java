/*
 * Builds the rights grid used to edit one user's or one group's access to each module. Every right
 * code from am_right is listed for every module. A right is marked active when the logged-in admin
 * holds it on that module's path, and its access type comes from the target user's or group's
 * grant rows. There is no transaction; exceptions propagate after the finally block closes every
 * statement and result set.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.AccessRight;
import com.norbeno.lib.admin.gui.entity.MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ModuleRightGUI;
import com.norbeno.lib.admin.security.Authorizator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ModuleRightGuiModel extends AMDataPreprocessor implements Serializable {
    
    public ModuleRightGuiModel(){
    }
    
    /**
     * id is a user id when strType is "user" and a group id when it is "group". Any other strType
     * leaves every access at the default of 2. With an empty strAppCode, only modules not linked
     * to any app are listed. Otherwise the list holds modules that are unlinked or linked only to
     * the app with that code.
     */
    public List<ModuleRightGUI> getListModuleRight(long id, String strType, String strAppCode) throws Exception{
        List<ModuleRightGUI> listReturnValue = new ArrayList<>();
        List<AccessRight> listAcessRight = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        ResultSet rsModule = null;
        PreparedStatement stmtModule = null;
        ResultSet rsUserAccessRight = null;
        PreparedStatement stmtUserAccessRight = null;
        ResultSet rsGroupAccessRight = null;
        PreparedStatement stmtGroupAccessRight = null;
        try{
            open();
            //ambil daftar right code
            String StrSQL = "SELECT code, name FROM am_right ORDER BY code";
            stmt = mConnection.prepareStatement(StrSQL);
            rs = stmt.executeQuery();
            while(rs.next()){
                AccessRight tmp = new AccessRight();
                tmp.setRightCode(rs.getString(1));
                tmp.setName(rs.getString(2));
                // 2 is the access value a right keeps when the user or group has no grant row for
                // it.
                tmp.setAccess(2);
                tmp.setActive(false);
                listAcessRight.add(tmp);
            }
            close(rs);
            close(stmt);
            //ambil module where app code
            String strSQL;
            if(strAppCode.isEmpty())
                strSQL = "SELECT object_id, parent_id, name, path, obj_type, level FROM am_object WHERE object_id NOT IN (SELECT obj_id FROM am_app_obj) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            else
                strSQL = "SELECT object_id, parent_id, name, path, obj_type, level FROM am_object WHERE object_id NOT IN (SELECT obj_id FROM am_app_obj WHERE app_id IN (SELECT app_id FROM am_app WHERE code!=?)) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            stmtModule = mConnection.prepareStatement(strSQL);
            // The app code is bound only for the second query, the only one with a placeholder.
            if(!strAppCode.isEmpty())
                stmtModule.setString(1, strAppCode);
            rsModule = stmtModule.executeQuery();
            //ambil list user/group object access untuk module
            String strSqlUserAccess = "SELECT a.right_code, a.access_type FROM am_user_object a WHERE a.user_id=? AND a.object_id = ?";
            String strSqlGroupAccess = "SELECT a.right_code, a.access_type FROM am_group_object a WHERE a.group_id=? AND a.object_id = ?";
            stmtUserAccessRight = mConnection.prepareStatement(strSqlUserAccess);
            stmtGroupAccessRight = mConnection.prepareStatement(strSqlGroupAccess);
            while(rsModule.next()){
                ModuleRightGUI tmpModuleRight = new ModuleRightGUI();
                tmpModuleRight.setModuleId(rsModule.getLong(1));
                tmpModuleRight.setParentId(rsModule.getLong(2));
                tmpModuleRight.setModuleName(rsModule.getString(3));
                tmpModuleRight.setModulePath(rsModule.getString(4));
                tmpModuleRight.setObjType(rsModule.getString(5));
                tmpModuleRight.setLevel(rsModule.getLong(6));
                //ambil daftar otorisasi user login untuk path module ini
                List<MenuGUIAuthorizator> tmpAuthList = new ArrayList<>();
                // The logged-in admin's authorizations are fetched again for every module row and
                // then filtered by an exact match between their path and the module path.
                List<MenuGUIAuthorizator> menuAuthorizatedList = Authorizator.getListModuleAuthorization(AdminUser.getUserLogged().getUserId());
                for(MenuGUIAuthorizator tmpAuth : menuAuthorizatedList){
                    if(tmpAuth.getPath().equals(tmpModuleRight.getModulePath()))
                        tmpAuthList.add(tmpAuth);
                }
                //daftar list access
                List<AccessRight> tmpListAcessRight = new ArrayList<>();
                for(AccessRight accessRight : listAcessRight){
                    tmpListAcessRight.add(new AccessRight(accessRight));
                }
                tmpModuleRight.setListAccess(tmpListAcessRight);
                //look current status
                for(MenuGUIAuthorizator tmpAuth : tmpAuthList){
                    for(AccessRight accessRight : tmpModuleRight.getListAccess()){
                        
                        // Active reflects the logged-in admin's own rights on this module, not the
                        // rights of the user or group being edited; only the access value comes
                        // from the target.
                        if(tmpAuth.getRightCode().equals(accessRight.getRightCode())){
                            accessRight.setActive(true);
                        }
                        
                    }
                }
                if(strType.equals("user")){                 
                    stmtUserAccessRight.setLong(1, id);
                    stmtUserAccessRight.setLong(2, tmpModuleRight.getModuleId());
                    rsUserAccessRight = stmtUserAccessRight.executeQuery();
                    while(rsUserAccessRight.next()){
                        for(AccessRight accessRight : tmpModuleRight.getListAccess()){
                            // Only the access value is taken from the grant row; a grant never
                            // changes the active flag.
                            if(rsUserAccessRight.getString(1).equals(accessRight.getRightCode()))
                                accessRight.setAccess(rsUserAccessRight.getInt(2));
                        }
                    }
                    // Only the result set is closed here; the statement stays prepared for the
                    // next module.
                    close(rsUserAccessRight);
                } else if(strType.equals("group")){
                    stmtGroupAccessRight.setLong(1, id);
                    stmtGroupAccessRight.setLong(2, tmpModuleRight.getModuleId());
                    rsGroupAccessRight = stmtGroupAccessRight.executeQuery();
                    while(rsGroupAccessRight.next()){
                        for(AccessRight accessRight : tmpModuleRight.getListAccess()){
                            if(rsGroupAccessRight.getString(1).equals(accessRight.getRightCode()))
                                accessRight.setAccess(rsGroupAccessRight.getInt(2));
                        }
                    }
                    close(rsGroupAccessRight);
                }                
                listReturnValue.add(tmpModuleRight);
            }
        }
        finally{
            close(stmt);
            close(rs);
            close(stmtUserAccessRight);
            close(rsUserAccessRight);
            close(stmtGroupAccessRight);
            close(rsGroupAccessRight);
            close(rsModule);
            close(stmtModule);
            close();
        }
        return listReturnValue;
    }
    
}
