/*
 * Reads and writes module rows in am_object together with their rights in am_object_right and
 * their app links in am_app_obj. Deleting a module also removes its per-user grants in
 * am_user_object and its per-group grants in am_group_object. Every method calls the inherited
 * open() first and releases its statements and the connection in finally through the inherited
 * close overloads. The write methods turn off auto-commit so that all of their statements commit
 * together, or all roll back when any exception occurs. The tree reads use CONNECT BY from the
 * rows whose parent_id is 0, so rows come out depth-first with siblings ordered by ord.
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

public class DATA_ModuleGUI
        extends AMDataPreprocessor
        implements Serializable {

    /**
     * Creates a module and returns its new object_id. Both strChangeModuleTypeId and selectedApp
     * must be non-null because isEmpty is called on them. A null fails inside the try, so the call
     * rolls back and throws.
     */
    public String add(ETT_ModuleGUI module, String strChangeModuleTypeId, ETT_AppGUI selectedApp)
            throws Exception {
        PreparedStatement stmt = null;
        String idFromSequence = "";

        try {
            open();
            // With auto-commit off, the type change and all the inserts below stay pending until
            // the commit, so a failure part way leaves none of them in place.
            mConnection.setAutoCommit(false);

            // A non-empty id names another object whose obj_type is set to 'G' in the same
            // transaction as the insert.
            if (!strChangeModuleTypeId.isEmpty()) {
                String strSQL = "UPDATE am_object SET obj_type = 'G' WHERE object_id = ?";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, strChangeModuleTypeId);
                stmt.execute();
                close(stmt);
            }

            // The id is taken from the sequence before the insert so that the same value can key
            // the right rows and the app link that follow.
            idFromSequence = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_OBJECT_ID", "am_object", "object_id");

            String strSQL = "INSERT INTO am_object(object_id, parent_id, obj_type, name, description, status, ord, path) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, StringUtil.fix(idFromSequence));
            stmt.setString(2, StringUtil.fix(module.getParentId()));
            stmt.setString(3, StringUtil.fix(module.getObjType()));
            stmt.setString(4, StringUtil.fix(module.getName()));
            stmt.setString(5, StringUtil.fix(module.getDescription()));
            stmt.setString(6, StringUtil.fix(module.getStatus()));
            stmt.setString(7, StringUtil.fix(module.getOrder()));
            stmt.setString(8, StringUtil.fix(module.getPath()));
            stmt.execute();

            logAfterInsert("am_object", "object_id=" + idFromSequence);

            close(stmt);

            strSQL = "INSERT INTO am_object_right(object_id, right_code, access_type) VALUES(?, ?, ?)";

            stmt = mConnection.prepareStatement(strSQL);

            // Only active rights are stored, one row per right code with its access value, so an
            // inactive right means the module has no row for it.
            for (ETT_AccessRight accessRight : module.getListAccessRight()) {
                if (accessRight.isActive()) {
                    stmt.setString(1, idFromSequence);
                    stmt.setString(2, accessRight.getRightCode());
                    stmt.setInt(3, accessRight.getAccess());
                    stmt.addBatch();
                }
            }

            stmt.executeBatch();

            logAfterInsert("am_object_right", "object_id=" + idFromSequence);

            close(stmt);

            // An empty app id leaves the new module without any app link.
            if (!selectedApp.getAppId().isEmpty()) {
                strSQL = "INSERT INTO am_app_obj(app_id, obj_id) VALUES(?, ?)";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, selectedApp.getAppId());
                stmt.setString(2, idFromSequence);
                stmt.execute();
            }

            mConnection.commit();
        } catch (Exception ex) {
            // Rolls back the type change and every insert made so far. The caller then gets a
            // plain Exception whose message is the original's toString().
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw new Exception(ex.toString());
        } finally {
            close(stmt);
            close();
        }

        // Reached only after a commit, so the caller always gets the id of a row that was saved.
        return idFromSequence;
    }

    /**
     * Deletes one module and every row that refers to it by id, then returns an empty string. Rows
     * in am_object whose parent_id is this module are not touched.
     */
    public String delete(String strModuleId)
            throws Exception {
        PreparedStatement stmt = null;

        try {
            open();
            mConnection.setAutoCommit(false);

            // Each logBeforeDelete runs before its DELETE, while the matching rows still exist.
            logBeforeDelete("am_object_right", "object_id = " + strModuleId);

            // Child tables are cleared first, in the order rights, user grants, group grants, app
            // links, so that no row in them still points to the module when its am_object row is
            // deleted last.
            String strSQL = "DELETE FROM am_object_right a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            close(stmt);

            logBeforeDelete("am_user_object", "object_id = " + strModuleId);

            strSQL = "DELETE FROM am_user_object a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            close(stmt);

            logBeforeDelete("am_group_object", "object_id = " + strModuleId);

            strSQL = "DELETE FROM am_group_object a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            close(stmt);

            logBeforeDelete("am_app_obj", "obj_id = " + strModuleId);

            strSQL = "DELETE FROM am_app_obj WHERE obj_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            close(stmt);

            logBeforeDelete("am_object", "object_id = " + strModuleId);

            strSQL = "DELETE FROM am_object WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strModuleId);
            stmt.execute();
            close(stmt);

            mConnection.commit();

        } catch (Exception ex) {
            // In case of an exception the changes must be undone
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw new Exception(ex.toString());
        } finally {
            close(stmt);
            close();
        }

        return "";
    }

    /**
     * Saves a module's fields and replaces its rights and its app link, all in one transaction.
     * The arguments follow the same rules as in add, and the method returns an empty string.
     */
    public String update(ETT_ModuleGUI module, String strChangeModuleTypeId, ETT_AppGUI selectedApp)
            throws Exception {
        PreparedStatement stmt = null;

        try {
            open();
            mConnection.setAutoCommit(false);

            if (!strChangeModuleTypeId.isEmpty()) {
                String strSQL = "UPDATE am_object SET obj_type = 'G' WHERE object_id = ?";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, strChangeModuleTypeId);
                stmt.execute();
                close(stmt);
            }

            // The snapshot is taken before the UPDATE, and the returned list is handed to
            // logAfterUpdate once the row has changed.
            List listChange = logBeforeUpdate("am_object", "object_id = " + module.getObjectId());

            String strSQL = "UPDATE am_object SET parent_id=?, obj_type=?, name=?, description=?, status=?, ord=?, path=? WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, StringUtil.fix(module.getParentId()));
            stmt.setString(2, StringUtil.fix(module.getObjType()));
            stmt.setString(3, StringUtil.fix(module.getName()));
            stmt.setString(4, StringUtil.fix(module.getDescription()));
            stmt.setString(5, StringUtil.fix(module.getStatus()));
            stmt.setString(6, StringUtil.fix(module.getOrder()));
            stmt.setString(7, StringUtil.fix(module.getPath()));
            stmt.setString(8, StringUtil.fix(module.getObjectId()));
            stmt.execute();

            logAfterUpdate(listChange);

            close(stmt);

            logBeforeDelete("am_object_right", "object_id=" + module.getObjectId());

            // Rights are replaced wholesale. All existing rows are deleted, then only the active
            // entries of the module's list are inserted again.
            strSQL = "DELETE FROM am_object_right WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, module.getObjectId());
            stmt.execute();

            close(stmt);

            strSQL = "INSERT INTO am_object_right(object_id, right_code, access_type) VALUES(?, ?, ?)";

            stmt = mConnection.prepareStatement(strSQL);

            for (ETT_AccessRight accessRight : module.getListAccessRight()) {
                if (accessRight.isActive()) {
                    stmt.setString(1, module.getObjectId());
                    stmt.setString(2, accessRight.getRightCode());
                    stmt.setInt(3, accessRight.getAccess());
                    stmt.addBatch();
                }
            }

            stmt.executeBatch();

            close(stmt);

            logAfterInsert("am_object_right", "object_id=" + module.getObjectId());

            // The old app link is always removed. An empty app id therefore leaves the module in
            // no app after the update.
            strSQL = "DELETE FROM am_app_obj WHERE obj_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, module.getObjectId());
            stmt.execute();

            close(stmt);

            if (!selectedApp.getAppId().isEmpty()) {
                strSQL = "INSERT INTO am_app_obj(app_id, obj_id) VALUES(?, ?)";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setString(1, selectedApp.getAppId());
                stmt.setString(2, module.getObjectId());
                stmt.execute();
            }

            mConnection.commit();
        } catch (Exception ex) {
            // In case of an exception the changes must be undone
            mConnection.rollback();

            SystemLogger.getLogger().error(ex);
            throw new Exception(ex.toString());
        } finally {
            close(stmt);
            close();
        }

        return "";
    }

    /**
     * Returns every am_object row except object_id 0 as a flat list ordered by ord ascending. The
     * access-right list is not filled.
     */
    public List<ETT_ModuleGUI> getListModule()
            throws Exception {
        List<ETT_ModuleGUI> returnValue = new ArrayList<ETT_ModuleGUI>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            open();
            // MINUS drops the row whose object_id is 0, and the outer ORDER BY applies to the
            // combined result.
            String strSQL = "SELECT object_id, parent_id, obj_type, name, description, status, ord, path FROM am_object MINUS(SELECT * FROM am_object WHERE object_id=0) ORDER BY ORD ASC";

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
            throw new Exception(ex.toString());
        } finally {
            close(rs);
            close(stmt);
            close();
        }

        return returnValue;
    }

    /**
     * Returns the module tree in depth-first order. Rows not reachable from a parent_id of 0 are
     * left out.
     */
    public List<ETT_ModuleGUI> getListModuleTree()
            throws Exception {
        List<ETT_ModuleGUI> returnValue = new ArrayList<ETT_ModuleGUI>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            open();
            // lpad pads a single space on the left with dashes up to 4 × level characters. A name
            // at level 1 becomes "--- Name", and at level 2 it becomes "------- Name" (seven
            // dashes).
            String strSQL = "SELECT object_id, parent_id, obj_type, lpad(' ', 4 * level, '-')||name, description, status, ord, path FROM am_object CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";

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
            throw new Exception(ex.toString());
        } finally {
            close(rs);
            close(stmt);
            close();
        }

        return returnValue;
    }

    /**
     * Returns the module tree in which each module carries a full list of all rights from
     * am_right. Each right is marked active, with its stored access, where am_object_right has a
     * row for it.
     */
    public List<ETT_ModuleGUI> getListAll()
            throws Exception {
        List<ETT_ModuleGUI> returnValue = new ArrayList<ETT_ModuleGUI>();
        List<ETT_AccessRight> listAcessRight = new ArrayList<ETT_AccessRight>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        ResultSet rsRight = null;
        PreparedStatement stmtRight = null;

        try {
            open();
            // The catalog of rights is read once as a template. Every entry starts with access 0
            // and inactive.
            String StrSQL = "SELECT code, name FROM am_right ORDER BY code";

            stmt = mConnection.prepareStatement(StrSQL);
            rs = stmt.executeQuery();

            while (rs.next()) {
                ETT_AccessRight tmp = new ETT_AccessRight();

                tmp.setRightCode(rs.getString(1));
                tmp.setName(rs.getString(2));
                tmp.setAccess(0);
                tmp.setActive(false);
                listAcessRight.add(tmp);
            }

            close(rs);
            close(stmt);

            String strSQL = "SELECT object_id, parent_id, obj_type, lpad(' ', 4 * level, '-')||name, description, status, ord, path, description FROM am_object CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            // The rights query is prepared once and re-run for each module with that module's id.
            String strSqlRight = "SELECT a.right_code, a.access_type FROM am_object_right a WHERE a.object_id=?";

            stmt = mConnection.prepareStatement(strSQL);
            stmtRight = mConnection.prepareStatement(strSqlRight);
            rs = stmt.executeQuery();

            while (rs.next()) {
                ETT_ModuleGUI tmpModule = new ETT_ModuleGUI();

                tmpModule.setObjectId(StringUtil.fix(rs.getString(1)));
                tmpModule.setParentId(StringUtil.fix(rs.getString(2)));
                // parentAppId is filled from the same parent_id column as parentId.
                tmpModule.setParentAppId(StringUtil.fix(rs.getString(2)));
                tmpModule.setObjType(StringUtil.fix(rs.getString(3)));
                tmpModule.setName(StringUtil.fix(rs.getString(4)));
                tmpModule.setDescription(StringUtil.fix(rs.getString(5)));
                tmpModule.setStatus(StringUtil.fix(rs.getString(6)));
                tmpModule.setOrder(StringUtil.fix(rs.getString(7)));
                tmpModule.setPath(StringUtil.fix(rs.getString(8)));
                tmpModule.setDescription(StringUtil.fix(rs.getString(9)));

                List<ETT_AccessRight> tmpListAcessRight = new ArrayList<ETT_AccessRight>();

                for (ETT_AccessRight accessRight : listAcessRight) {
                    // Each module gets new ETT_AccessRight objects built from the template
                    // entries, so marking one module's rights does not touch another module's
                    // list.
                    tmpListAcessRight.add(new ETT_AccessRight(accessRight));
                }

                tmpModule.setListAccessRight(tmpListAcessRight);

                stmtRight.setString(1, tmpModule.getObjectId());
                rsRight = stmtRight.executeQuery();

                // Each stored row is matched by right code. For example, a row (R, 1) makes the
                // entry with code R active with access 1, while the other entries stay inactive at
                // 0. Stored codes absent from am_right match nothing.
                while (rsRight.next()) {
                    for (ETT_AccessRight accessRight : tmpListAcessRight) {
                        if (rsRight.getString(1).equals(accessRight.getRightCode())) {
                            accessRight.setActive(true);
                            accessRight.setAccess(rsRight.getInt(2));
                        }
                    }
                }

                // The result set is closed inside the loop before the statement runs again for the
                // next module.
                close(rsRight);

                returnValue.add(tmpModule);
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            throw new Exception(ex.toString());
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
     * Returns id and decorated name, both taken as read with no fix applied, for the active
     * (status 1) modules of one app. The app is picked either directly or through a module that
     * belongs to it.
     */
    public List<ETT_ModuleGUI> getListModuleByApp(String strAppId)
            throws Exception {
        List<ETT_ModuleGUI> returnValue = new ArrayList<ETT_ModuleGUI>();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            open();

            String strSQL;

            // An argument such as "app12" is taken as app id 12. replace removes every "app" in
            // the string, not only the prefix.
            if (strAppId.startsWith("app")) {
                strAppId = strAppId.replace("app", "");

                // Oracle applies WHERE after building the hierarchy, so a matching child still
                // appears under a parent that was filtered out, with dashes for its full depth.
                strSQL = "SELECT object_id, lpad(' ', 4 * level, '-')||name FROM am_object WHERE am_object.status = 1 AND  am_object.object_id IN (SELECT a.obj_id FROM am_app_obj a WHERE a.app_id = ?) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            } else {
                // Any other argument is a module id, and its app is looked up in am_app_obj. The =
                // subquery needs that module to be linked to at most one app.
                strSQL = "SELECT object_id, lpad(' ', 4 * level, '-')||name FROM am_object WHERE am_object.status = 1 AND  am_object.object_id IN (SELECT a.obj_id FROM am_app_obj a WHERE a.app_id = (SELECT b.app_id FROM am_app_obj b WHERE b.obj_id = ?)) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            }

            stmt = mConnection.prepareStatement(strSQL);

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
            throw new Exception(ex.toString());
        } finally {
            close(stmt);
            close(rs);
            close();
        }

        return returnValue;
    }

}
