/*
 * Builds the rights grid for an admin screen: one entry per permission object, each carrying every
 * system right code with two marks on it. The method first loads all rights from AM_RIGHT as
 * templates, then walks the object list read from AM_OBJECT. For each object it builds a fresh set
 * of rights and marks active those the logged-in user holds on the object's path through
 * Authorizator. When a user or group is being edited, it also copies the stored access type from
 * AM_USER_OBJECT or AM_GROUP_OBJECT. All queries share mConnection, which is opened once and
 * closed in finally.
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

public class DATA_ModuleRightGUI extends AMDataPreprocessor implements Serializable {

    /**
     * strId is the user or group id bound into the stored-rights query, and strType picks which
     * table to read ("user" or "group"); any other value leaves the stored access untouched.
     * strAppCode narrows the object list. The result keeps the order the object query returns, and
     * an empty AM_RIGHT table gives modules with empty right lists.
     */
    public List<ETT_ModuleRightGUI> getListModuleRight(String strId, String strType, String strAppCode) throws Exception {
        List<ETT_ModuleRightGUI> listReturnValue = new ArrayList<>();
        // Template rights, read once and reused for every module.
        List<ETT_AccessRight> listAcessRight = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        ResultSet rsModule = null;
        PreparedStatement stmtModule = null;

        ResultSet rsUserAccessRight = null;
        PreparedStatement stmtUserAccessRight = null;

        ResultSet rsGroupAccessRight = null;
        PreparedStatement stmtGroupAccessRight = null;

        try {
            // open() must run first because every statement below is prepared on mConnection; the
            // matching close() sits in finally so the connection is released even on failure.
            open();
            /* lay ma quyen cua he thong */
            String StrSQL = "SELECT code, name FROM AM_RIGHT ORDER BY code";

            stmt = mConnection.prepareStatement(StrSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ETT_AccessRight tmp = new ETT_AccessRight();
                tmp.setRightCode((rs.getString(1)));
                tmp.setName(rs.getString(2));
                // Access starts at 2 and Active at false; only an authorization match or a stored
                // user or group row changes them below.
                tmp.setAccess(2);
                tmp.setActive(false);
                listAcessRight.add(tmp);
            }
            // Closed early because the templates are fully read; the finally block closes them
            // again.
            close(rs);
            close(stmt);

            /* lay chuc nag nguoi dung */
            String strSQL;
            // With an empty app code, every object linked to any app in AM_APP_OBJ is dropped,
            // leaving only unlinked objects. The other branch drops only objects linked to an app
            // whose code differs from strAppCode, so the given app's objects stay. Both queries
            // take each id from the stored function getObjectPermission, joined back to AM_OBJECT,
            // and read level from the @level session variable set to 0 in the vars subquery.
            if (strAppCode.isEmpty()) {
                strSQL = " SELECT hi.object_id, parent_id, name, path, obj_type, level FROM " +
                        " ( " +
                        "     SELECT  `getObjectPermission`(object_id) AS id, @level AS level, a.object_id object_id " +
                        "     FROM " +
                        "   (    SELECT  @start_with := 0," +
                        "    @id := @start_with," +
                        "    @level := 0   " +
                        "    ) vars, AM_OBJECT a " +
                        "     WHERE " +
                        "  @id IS NOT NULL) ho" +
                        " JOIN    AM_OBJECT hi ON hi.object_id = ho.id WHERE hi.object_id NOT IN (SELECT obj_id FROM AM_APP_OBJ)";
            } else {
                strSQL = " SELECT hi.object_id, parent_id, name, path, obj_type, level FROM " +
                        " ( " +
                        "     SELECT  `getObjectPermission`(object_id) AS id, @level AS level, a.object_id object_id " +
                        "     FROM " +
                        "   (    SELECT  @start_with := 0," +
                        "    @id := @start_with," +
                        "    @level := 0   " +
                        "    ) vars, AM_OBJECT a " +
                        "     WHERE " +
                        "  @id IS NOT NULL) ho" +
                        " JOIN    AM_OBJECT hi ON hi.object_id = ho.id WHERE hi.object_id NOT IN (SELECT obj_id FROM AM_APP_OBJ WHERE app_id IN (SELECT app_id FROM AM_APP WHERE code!=?))";
            }

            stmtModule = mConnection.prepareStatement(strSQL);
            // Only the second query has a placeholder, so binding is skipped when the app code is
            // empty.
            if(!strAppCode.isEmpty()) {
                stmtModule.setString(1, strAppCode);
            }
            rsModule = stmtModule.executeQuery();

            /* lay quyen */
            String strSqlUserAccess = "SELECT a.right_code, a.access_type FROM AM_USER_OBJECT a WHERE a.user_id=? AND a.object_id = ?";
            String strSqlGroupAccess = "SELECT a.right_code, a.access_type FROM AM_GROUP_OBJECT a WHERE a.group_id=? AND a.object_id = ?";
            // Both rights statements are prepared once, outside the loop, and rebound for each
            // module.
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

                /* Kiem tra quyen truy cap chuc nang */
                List<ETT_MenuGUIAuthorizator> menuAuthorizatedList = Authorizator.getListModuleAuthorization(Long.parseLong(User.getUserLogged().getUserId()));
                // The authorization list above is fetched again for every module row, using the
                // logged-in user's id parsed as a long; a non-numeric id throws
                // NumberFormatException.
                List<ETT_MenuGUIAuthorizator> tmpAuthList = new ArrayList<>();
                for (ETT_MenuGUIAuthorizator tmpAuth : menuAuthorizatedList) {
                    // Paths are compared as exact strings.
                    if (tmpAuth.getPath().equals(tmpModuleRight.getModulePath())) {
                        tmpAuthList.add(tmpAuth);
                    }
                }
                /* Set quyen mac dinh cho module */
                List<ETT_AccessRight> tmpListAcessRight = new ArrayList<>();
                // Each module gets its own list of new ETT_AccessRight objects built from the
                // templates, and the marks below are set on that list.
                for (ETT_AccessRight accessRight : listAcessRight) {
                    tmpListAcessRight.add(new ETT_AccessRight(accessRight));
                }

                tmpModuleRight.setListAccess(tmpListAcessRight);

                /* Update quyen */
                for (ETT_MenuGUIAuthorizator tmpAuth : tmpAuthList) {
                    // A right turns active when any kept authorization has the same right code.
                    // Example: templates A and B, module path X, and the user holds B on X; B
                    // becomes active and A stays false.
                    for (ETT_AccessRight accessRight : tmpModuleRight.getListAccess()) {
                        if (tmpAuth.getRightCode().equals(accessRight.getRightCode())) {
                            accessRight.setActive(true); //xac nhan user co quyen tren right
                        }
                    }
                }

                /* Lay quyen cua user dang duoc phan quyen */
                if (strType.equals("user")) {
                    /* Truy van quyen truy cep */
                    stmtUserAccessRight.setString(1, strId);
                    // strId is bound as a string for both the user and the group query.
                    stmtUserAccessRight.setString(2, tmpModuleRight.getModuleId());
                    rsUserAccessRight = stmtUserAccessRight.executeQuery();

                    /* Update quyen */
                    while (rsUserAccessRight.next()) {
                        for (ETT_AccessRight accessRight : tmpModuleRight.getListAccess()) {
                            // Each stored row overwrites the access of the right with the same
                            // code, so if two rows share a code the later one wins, and codes
                            // absent from AM_RIGHT are ignored. Example: a row (A, 1) sets A's
                            // access from 2 to 1 and leaves B at 2.
                            if (rsUserAccessRight.getString(1).equals(accessRight.getRightCode())) {
                                accessRight.setAccess(rsUserAccessRight.getInt(2));
                            }

                        }
                    }

                    // Closed after each module so the next executeQuery on the same statement
                    // starts with a fresh result set.
                    close(rsUserAccessRight);
                } else if (strType.equals("group")) {
                    // Same update as the user branch, but read from the group table.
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
            // Closes every statement and result set, including those already closed earlier, then
            // the connection.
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
