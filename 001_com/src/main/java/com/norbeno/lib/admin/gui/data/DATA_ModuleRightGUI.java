/*
 * Builds the editing grid of module rights for one user or one group. It first reads the catalog
 * of rights from am_right as a template with access 2, and then reads modules in tree order,
 * restricted by app code. For each module, a right is marked active when the logged-in user's own
 * authorizations from Authorizator include that right on the module's path. The access values
 * stored for the given user or group then overwrite the default. The method only reads, runs
 * without a transaction, and closes everything in finally.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.User;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleRightGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DATA_ModuleRightGUI
        extends AMDataPreprocessor
        implements Serializable {

    /**
     * strType chooses the source: "user" reads am_user_object and "group" reads am_group_object.
     * Any other value leaves every access at 2. An empty strAppCode keeps only modules that are in
     * no app. Otherwise a module is kept unless it is linked to an app whose code differs, so
     * unlinked modules and those in the named app both appear.
     */
    public List<ETT_ModuleRightGUI> getListModuleRight(String strId, String strType, String strAppCode)
            throws Exception {
        List<ETT_ModuleRightGUI> listReturnValue = new ArrayList<ETT_ModuleRightGUI>();
        List<ETT_AccessRight> listAcessRight = new ArrayList<ETT_AccessRight>();

        ResultSet rs = null;
        PreparedStatement stmt = null;
        ResultSet rsModule = null;
        PreparedStatement stmtModule = null;
        ResultSet rsUserAccessRight = null;
        PreparedStatement stmtUserAccessRight = null;
        ResultSet rsGroupAccessRight = null;
        PreparedStatement stmtGroupAccessRight = null;

        try {
            open();
            String StrSQL = "SELECT code, name FROM am_right ORDER BY code";

            stmt = mConnection.prepareStatement(StrSQL);
            rs = stmt.executeQuery();

            while (rs.next()) {
                ETT_AccessRight tmp = new ETT_AccessRight();

                tmp.setRightCode(rs.getString(1));
                tmp.setName(rs.getString(2));
                // A right with no stored row for the user or group keeps this access of 2 in the
                // result.
                tmp.setAccess(2);
                tmp.setActive(false);
                listAcessRight.add(tmp);
            }

            close(rs);
            close(stmt);

            String strSQL;

            if (strAppCode.isEmpty()) {
                strSQL = "SELECT object_id, parent_id, name, path, obj_type, level FROM am_object WHERE object_id NOT IN (SELECT obj_id FROM am_app_obj) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            } else {
                strSQL = "SELECT object_id, parent_id, name, path, obj_type, level FROM am_object WHERE object_id NOT IN (SELECT obj_id FROM am_app_obj WHERE app_id IN (SELECT app_id FROM am_app WHERE code!=?)) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            }

            stmtModule = mConnection.prepareStatement(strSQL);

            // Only the query with an app code has a placeholder, so the parameter is bound just in
            // that case.
            if (!strAppCode.isEmpty()) {
                stmtModule.setString(1, strAppCode);
            }

            rsModule = stmtModule.executeQuery();

            String strSqlUserAccess = "SELECT a.right_code, a.access_type FROM am_user_object a WHERE a.user_id=? AND a.object_id = ?";
            String strSqlGroupAccess = "SELECT a.right_code, a.access_type FROM am_group_object a WHERE a.group_id=? AND a.object_id = ?";

            stmtUserAccessRight = mConnection.prepareStatement(strSqlUserAccess);
            stmtGroupAccessRight = mConnection.prepareStatement(strSqlGroupAccess);

            while (rsModule.next()) {
                ETT_ModuleRightGUI tmpModuleRight = new ETT_ModuleRightGUI();

                tmpModuleRight.setModuleId(StringUtil.fix(rsModule.getString(1)));
                tmpModuleRight.setParentId(StringUtil.fix(rsModule.getString(2)));
                tmpModuleRight.setModuleName(StringUtil.fix(rsModule.getString(3)));
                tmpModuleRight.setModulePath(StringUtil.fix(rsModule.getString(4)));
                tmpModuleRight.setObjType(StringUtil.fix(rsModule.getString(5)));
                tmpModuleRight.setLevel(rsModule.getLong(6));

                // The authorizations are read for the logged-in user, not for strId, and the call
                // is repeated for each module row.
                List<ETT_MenuGUIAuthorizator> menuAuthorizatedList = Authorizator.getListModuleAuthorization(User.getUserLogged().getUserId());
                List<ETT_MenuGUIAuthorizator> tmpAuthList = new ArrayList<ETT_MenuGUIAuthorizator>();

                for (ETT_MenuGUIAuthorizator tmpAuth : menuAuthorizatedList) {
                    if (tmpAuth.getPath().equals(tmpModuleRight.getModulePath())) {
                        tmpAuthList.add(tmpAuth);
                    }
                }

                List<ETT_AccessRight> tmpListAcessRight = new ArrayList<ETT_AccessRight>();

                for (ETT_AccessRight accessRight : listAcessRight) {
                    tmpListAcessRight.add(new ETT_AccessRight(accessRight));
                }

                tmpModuleRight.setListAccess(tmpListAcessRight);

                for (ETT_MenuGUIAuthorizator tmpAuth : tmpAuthList) {
                    for (ETT_AccessRight accessRight : tmpModuleRight.getListAccess()) {
                        // Active therefore reflects the logged-in user's rights on the module
                        // path, while access, set below, reflects the edited user or group.
                        if (tmpAuth.getRightCode().equals(accessRight.getRightCode())) {
                            accessRight.setActive(true);
                        }
                    }
                }

                // Each stored row overwrites the access of the entry with the same right code. For
                // example, a row (R, 0) turns the default 2 into 0 for R, and the active flag is
                // left as set above.
                if (strType.equals("user")) {
                    stmtUserAccessRight.setString(1, strId);
                    stmtUserAccessRight.setString(2, tmpModuleRight.getModuleId());
                    rsUserAccessRight = stmtUserAccessRight.executeQuery();

                    while (rsUserAccessRight.next()) {
                        for (ETT_AccessRight accessRight : tmpModuleRight.getListAccess()) {
                            if (rsUserAccessRight.getString(1).equals(accessRight.getRightCode())) {
                                accessRight.setAccess(rsUserAccessRight.getInt(2));
                            }
                        }
                    }

                    // Closed after each module so the same prepared statement can run again for
                    // the next one.
                    close(rsUserAccessRight);
                } else if (strType.equals("group")) {
                    stmtGroupAccessRight.setString(1, strId);
                    stmtGroupAccessRight.setString(2, tmpModuleRight.getModuleId());
                    rsGroupAccessRight = stmtGroupAccessRight.executeQuery();

                    while (rsGroupAccessRight.next()) {
                        for (ETT_AccessRight accessRight : tmpModuleRight.getListAccess()) {
                            if (rsGroupAccessRight.getString(1).equals(accessRight.getRightCode())) {
                                accessRight.setAccess(rsGroupAccessRight.getInt(2));
                            }
                        }
                    }

                    close(rsGroupAccessRight);
                }

                listReturnValue.add(tmpModuleRight);
            }
        } finally {
            // With no catch here, exceptions reach the caller unchanged, while finally still
            // closes every statement, result set and the connection.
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
