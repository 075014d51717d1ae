/*
 * Reads and writes module rows in am_object, together with their rights in am_object_right and
 * their app links in am_app_obj. Each method calls open() at the start and close() in its finally
 * block. The add, update and delete methods turn autocommit off, commit at the end, and on any
 * exception roll back and rethrow, so a module, its rights and its app link change together. The
 * read methods turn query rows into ModuleGUI objects. The tree queries use Oracle CONNECT BY,
 * starting from rows whose parent_id is 0 and padding names by depth.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.AccessRight;
import com.norbeno.lib.admin.gui.entity.AppGUI;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own; every query runs on the inherited mConnection, and statements and
 * result sets are closed through the inherited close overloads.
 */
public class ModuleGuiModel extends AMDataPreprocessor implements Serializable {

    public ModuleGuiModel() {
    }

    /**
     * Inserts a new module and returns its id, taken from SEQ_AM_OBJECT_ID. A non-zero
     * changeModuleTypeId first sets that object's obj_type to 'G' in the same transaction. Only
     * rights marked active get rows. The module is linked to selectedApp only when its app id is
     * non-zero.
     */
    public long add(ModuleGUI module, long changeModuleTypeId, AppGUI selectedApp) throws Exception {
        PreparedStatement stmt = null;
        long idFromSequence;
        try {
            open();
            // With autocommit off, the type change and all inserts stay pending until the commit,
            // so a failure in any step leaves none of them stored.
            mConnection.setAutoCommit(false);
            // turn the given object into a group
            if (changeModuleTypeId != 0) {
                String strSQL = "UPDATE am_object SET obj_type = 'G' WHERE object_id = ?";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setLong(1, changeModuleTypeId);
                stmt.execute();
                close(stmt);
            }
            //cari seq
            idFromSequence = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_OBJECT_ID");
            // The new id is written back into the caller's module before the insert, so the caller
            // can read it from the object as well as from the return value.
            module.setObjectId(idFromSequence);
            String strSQL = "INSERT INTO "
                    + "   am_object(object_id, "
                    + "parent_id, "
                    + "obj_type, "
                    + "name, "
                    + "description, "
                    + "status, "
                    + "ord, "
                    + "path, "
                    + "icon) "
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, idFromSequence);
            stmt.setLong(2, module.getParentId());
            stmt.setString(3, module.getObjType());
            stmt.setString(4, module.getName());
            stmt.setString(5, module.getDescription());
            stmt.setLong(6, module.getStatus());
            stmt.setLong(7, module.getOrder());
            stmt.setString(8, module.getPath());
            stmt.setString(9, module.getIcon());
            stmt.execute();
            logAfterInsert("am_object", "object_id=" + idFromSequence);
            close(stmt);
            strSQL = "INSERT INTO am_object_right(object_id, right_code, access_type) VALUES(?, ?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            // One prepared statement is reused for each active right, with its three parameters
            // reset each time. An inactive right gets no row, which is how a missing right is
            // stored.
            for (AccessRight accessRight : module.getListAccessRight()) {
                if (accessRight.isActive()) {
                    stmt.setLong(1, idFromSequence);
                    stmt.setString(2, accessRight.getRightCode());
                    stmt.setInt(3, accessRight.getAccess());
                    stmt.execute();
                }
            }
            logAfterInsert("am_object_right", "object_id=" + idFromSequence);
            close(stmt);
            // An app id of 0 means no app, and the module is then not linked to any app.
            if (selectedApp.getAppId() != 0) {
                strSQL = "INSERT INTO am_app_obj(app_id, obj_id) VALUES(?, ?)";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setLong(1, selectedApp.getAppId());
                stmt.setLong(2, idFromSequence);
                stmt.execute();
            }

            logAfterInsert("am_app_obj", "obj_id=" + idFromSequence);
            mConnection.commit();
        } catch (Exception ex) {
            // The rollback also undoes the obj_type change made at the start.
            mConnection.rollback();
            throw ex;
        } finally {
            // Closes whichever statement was prepared last, such as the app-link insert, which is
            // not closed inside the try block.
            close(stmt);
            close();
        }
        return idFromSequence;
    }

    /**
     * Deletes the module's rights, its user grants, its group grants and its app link, and then
     * its am_object row, all in one transaction. Rows of other modules whose parent_id is moduleId
     * are not touched. Each logBeforeDelete call runs before its DELETE, while the rows still
     * exist.
     */
    public String delete(long moduleId) throws Exception {
        PreparedStatement stmt = null;
        try {
            open();
            mConnection.setAutoCommit(false);
            logBeforeDelete("am_object_right", "object_id = " + moduleId);
            String strSQL = "DELETE FROM am_object_right a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, moduleId);
            stmt.execute();
            close(stmt);
            logBeforeDelete("am_user_object", "object_id = " + moduleId);
            strSQL = "DELETE FROM am_user_object a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, moduleId);
            stmt.execute();
            close(stmt);
            logBeforeDelete("am_group_object", "object_id = " + moduleId);
            strSQL = "DELETE FROM am_group_object a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, moduleId);
            stmt.execute();
            close(stmt);
            logBeforeDelete("am_app_obj", "obj_id = " + moduleId);
            strSQL = "DELETE FROM am_app_obj WHERE obj_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, moduleId);
            stmt.execute();
            close(stmt);
            logBeforeDelete("am_object", "object_id = " + moduleId);
            // The am_object row is removed last, after every other table that is keyed by this
            // object id.
            strSQL = "DELETE FROM am_object WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, moduleId);
            stmt.execute();
            close(stmt);
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(stmt);
            close();
        }
        // Success always returns an empty string; failures are reported only by the rethrown
        // exception.
        return "";
    }

    /**
     * Rewrites every column of an existing module, identified by module.getObjectId(). It then
     * replaces the module's rights and its app link with the ones held in module and selectedApp.
     * It shares the optional obj_type change and the rollback behaviour of add.
     */
    public String update(ModuleGUI module, long changeModuleTypeId, AppGUI selectedApp) throws Exception {
        PreparedStatement stmt = null;
        try {
            open();
            mConnection.setAutoCommit(false);
            // turn the given object into a group
            if (changeModuleTypeId != 0) {
                String strSQL = "UPDATE am_object SET obj_type = 'G' WHERE object_id = ?";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setLong(1, changeModuleTypeId);
                stmt.execute();
                close(stmt);
            }
            // logBeforeUpdate runs before the UPDATE, and the list it returns is passed to
            // logAfterUpdate after the UPDATE, so the two calls must bracket the statement.
            List listChange = logBeforeUpdate("am_object", "object_id = " + module.getObjectId());
            String strSQL = "UPDATE am_object "
                    + "SET parent_id=?, "
                    + "    obj_type=?, "
                    + "    name=?, "
                    + "    description=?, "
                    + "    status=?, "
                    + "    ord=?, "
                    + "    path=?, "
                    + "    is_render=?, "
                    + "    icon=? "
                    + "WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, module.getParentId());
            stmt.setString(2, module.getObjType());
            stmt.setString(3, module.getName());
            stmt.setString(4, module.getDescription());
            stmt.setLong(5, module.getStatus());
            stmt.setLong(6, module.getOrder());
            stmt.setString(7, module.getPath());
            // is_render is stored as the string "1" or "0"; getListAll treats only "1" as true.
            stmt.setString(8, module.isRender() ? "1" : "0");
            stmt.setString(9, module.getIcon());
            stmt.setLong(10, module.getObjectId());
            stmt.execute();
            logAfterUpdate(listChange);
            close(stmt);

            // report modules keep their report code in sync with the path
            if (module.getPath().startsWith("/report/")) {
                listChange = logBeforeUpdate("am_report", "object_id = " + module.getObjectId());
                strSQL = "UPDATE am_report SET report_code = UPPER(?) WHERE object_id = ?";
                stmt = mConnection.prepareStatement(strSQL);
                // Dropping the 8 characters of "/report/" leaves the code. For example,
                // "/report/sales_daily" becomes "sales_daily", which UPPER stores as SALES_DAILY.
                stmt.setString(1, module.getPath().substring(8));
                stmt.setLong(2, module.getObjectId());
                stmt.execute();
                logAfterUpdate(listChange);
                close(stmt);
            }

            // The rights are replaced rather than merged: all existing rows are deleted, and then
            // only the rights currently marked active are inserted.
            logBeforeDelete("am_object_right", "object_id=" + module.getObjectId());
            strSQL = "DELETE FROM am_object_right WHERE object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, module.getObjectId());
            stmt.execute();
            close(stmt);

            strSQL = "INSERT INTO am_object_right(object_id, right_code, access_type) VALUES(?, ?, ?)";
            stmt = mConnection.prepareStatement(strSQL);
            for (AccessRight accessRight : module.getListAccessRight()) {
                if (accessRight.isActive()) {
                    stmt.setLong(1, module.getObjectId());
                    stmt.setString(2, accessRight.getRightCode());
                    stmt.setInt(3, accessRight.getAccess());
                    // Unlike add, the rows are queued and sent in a single executeBatch.
                    stmt.addBatch();
                }
            }
            stmt.executeBatch();
            close(stmt);
            logAfterInsert("am_object_right", "object_id=" + module.getObjectId());
            // The app link is also replaced, so an app id of 0 removes any existing link without
            // adding a new one.
            strSQL = "DELETE FROM am_app_obj WHERE obj_id = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, module.getObjectId());
            stmt.execute();
            close(stmt);
            if (selectedApp.getAppId() != 0) {
                strSQL = "INSERT INTO am_app_obj(app_id, obj_id) VALUES(?, ?)";
                stmt = mConnection.prepareStatement(strSQL);
                stmt.setLong(1, selectedApp.getAppId());
                stmt.setLong(2, module.getObjectId());
                stmt.execute();
            }

            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(stmt);
            close();
        }
        return "";
    }

    /**
     * Returns a flat list of every module except object_id 0, sorted only by ord, so siblings and
     * non-siblings are mixed. is_render, icon and the rights are left unset.
     */
    public List<ModuleGUI> getListModule() throws Exception {
        List<ModuleGUI> returnValue = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            open();
            String strSQL = "  SELECT object_id,\n"
                    + "         parent_id,\n"
                    + "         obj_type,\n"
                    + "         name,\n"
                    + "         description,\n"
                    + "         status,\n"
                    + "         ord,\n"
                    + "         PATH\n"
                    + "    FROM am_object\n"
                    + "   WHERE object_id <> 0\n"
                    + "ORDER BY ord ASC";
            stmt = mConnection.prepareStatement(strSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ModuleGUI tmp = new ModuleGUI();
                tmp.setObjectId(rs.getLong(1));
                tmp.setParentId(rs.getLong(2));
                tmp.setObjType(rs.getString(3));
                tmp.setName(rs.getString(4));
                tmp.setDescription(rs.getString(5));
                tmp.setStatus(rs.getLong(6));
                tmp.setOrder(rs.getLong(7));
                tmp.setPath(rs.getString(8));
                returnValue.add(tmp);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            close(rs);
            close(stmt);
            close();
        }
        return returnValue;
    }

    /**
     * Returns the modules in tree order: each parent comes before its children, and siblings are
     * sorted by ord. Rows that cannot be reached from a row with parent_id 0 are left out.
     */
    public List<ModuleGUI> getListModuleTree() throws Exception {
        List<ModuleGUI> returnValue = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            open();
            // LPAD(' ', 4*level, '-') pads one space on the left with dashes. At level 1 this
            // gives "--- " and at level 2 "------- ", so at depth 2 the name field holds "-------
            // Name" instead of the raw name.
            String strSQL = "SELECT object_id, parent_id, obj_type, lpad(' ', 4 * level, '-')||name, description, status, ord, path FROM am_object CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            stmt = mConnection.prepareStatement(strSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ModuleGUI tmp = new ModuleGUI();
                tmp.setObjectId(rs.getLong(1));
                tmp.setParentId(rs.getLong(2));
                tmp.setObjType(rs.getString(3));
                tmp.setName(rs.getString(4));
                tmp.setDescription(rs.getString(5));
                tmp.setStatus(rs.getLong(6));
                tmp.setOrder(rs.getLong(7));
                tmp.setPath(rs.getString(8));
                returnValue.add(tmp);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            close(rs);
            close(stmt);
            close();
        }
        return returnValue;
    }

    /**
     * Returns the full module tree with is_render, icon and a complete rights list for each
     * module. Every right in am_right appears in each module's list, marked active with its stored
     * access type when am_object_right has a row for it.
     */
    public List<ModuleGUI> getListAll() throws Exception {
        List<ModuleGUI> returnValue = new ArrayList<>();
        List<AccessRight> listAcessRight = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        ResultSet rsRight = null;
        PreparedStatement stmtRight = null;
        try {
            open();
            // Loads the right codes once as a template, with access 0 and inactive, to be cloned
            // for each module.
            String StrSQL = "SELECT code, name FROM am_right ORDER BY code";
            stmt = mConnection.prepareStatement(StrSQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                AccessRight tmp = new AccessRight();
                tmp.setRightCode(rs.getString(1));
                tmp.setName(rs.getString(2));
                tmp.setAccess(0);
                tmp.setActive(false);
                listAcessRight.add(tmp);
            }
            // The result set and statement are closed here because both variables are reused for
            // the module query.
            close(rs);
            close(stmt);
            // Returns both the padded display name (name_padding) and the raw name, so the tree
            // can be shown indented while name stays editable.
            String strSQL = "           SELECT object_id,\n"
                    + "                  parent_id,\n"
                    + "                  obj_type,\n"
                    + "                  LPAD (' ', 4 * LEVEL, '-') || name name_padding,\n"
                    + "                  name,\n"
                    + "                  description,\n"
                    + "                  status,\n"
                    + "                  ord,\n"
                    + "                  PATH,\n"
                    + "                  is_render,\n"
                    + "                  icon\n"
                    + "             FROM am_object\n"
                    + "       CONNECT BY PRIOR object_id = parent_id\n"
                    + "       START WITH parent_id = 0\n"
                    + "ORDER SIBLINGS BY ord";
            String strSqlRight = "SELECT a.right_code, a.access_type FROM am_object_right a WHERE a.object_id=?";
            stmt = mConnection.prepareStatement(strSQL);
            // Prepared once and re-run for each module row with a new object id; each of its
            // result sets is closed at the end of the iteration.
            stmtRight = mConnection.prepareStatement(strSqlRight);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ModuleGUI tmpModule = new ModuleGUI();
                tmpModule.setObjectId(rs.getLong("object_id"));
                tmpModule.setParentId(rs.getLong("parent_id"));
                // parentAppId is filled with the same parent_id value as parentId.
                tmpModule.setParentAppId(rs.getLong("parent_id"));
                tmpModule.setObjType(rs.getString("obj_type"));
                tmpModule.setNamePadding(rs.getString("name_padding"));
                tmpModule.setName(rs.getString("name"));
                tmpModule.setDescription(rs.getString("description"));
                tmpModule.setStatus(rs.getLong("status"));
                tmpModule.setOrder(rs.getLong("ord"));
                tmpModule.setPath(rs.getString("PATH"));
                tmpModule.setRender("1".equals(rs.getString("is_render")));
                tmpModule.setIcon(rs.getString("icon"));
                List<AccessRight> tmpListAcessRight = new ArrayList<>();
                for (AccessRight accessRight : listAcessRight) {
                    // A new AccessRight is built from each template entry for every module, so the
                    // flags set below land on this module's objects rather than on the
                    // listAcessRight entries.
                    tmpListAcessRight.add(new AccessRight(accessRight));
                }
                tmpModule.setListAccessRight(tmpListAcessRight);
                stmtRight.setLong(1, tmpModule.getObjectId());
                rsRight = stmtRight.executeQuery();
                while (rsRight.next()) {
                    for (AccessRight accessRight : tmpListAcessRight) {
                        // A right code in am_object_right that is not in am_right matches nothing
                        // and is ignored.
                        if (rsRight.getString(1).equals(accessRight.getRightCode())) {
                            accessRight.setActive(true);
                            accessRight.setAccess(rsRight.getInt(2));
                        }
                    }
                }
                close(rsRight);
                returnValue.add(tmpModule);
            }
        } catch (Exception ex) {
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
     * Returns the active modules (status 1) of one app in tree order, with only the id and the
     * padded name filled in.
     */
    public List<ModuleGUI> getListModuleByApp(long appId) throws Exception {
        List<ModuleGUI> returnValue = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            open();
            String strSQL;
            // a negative value is an app id; otherwise it is a module id whose app is used
            if (appId < 0) {
                // For example, -5 becomes 5 and is used directly as app_id.
                appId *= -1;
                // In a CONNECT BY query the WHERE filter is applied after the tree is built. A
                // child that passes the filter is therefore still returned even if its parent is
                // inactive or not in the app.
                strSQL = "SELECT object_id, lpad(' ', 4 * level, '-')||name FROM am_object WHERE am_object.status = 1 AND  am_object.object_id IN (SELECT a.obj_id FROM am_app_obj a WHERE a.app_id = ?) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            } else {
                // The app is looked up from the module's am_app_obj row. The inner single-row
                // subquery fails if that module is linked to more than one app, and it yields no
                // rows if the module has no link.
                strSQL = "SELECT object_id, lpad(' ', 4 * level, '-')||name FROM am_object WHERE am_object.status = 1 AND  am_object.object_id IN (SELECT a.obj_id FROM am_app_obj a WHERE a.app_id = (SELECT b.app_id FROM am_app_obj b WHERE b.obj_id = ?)) CONNECT BY PRIOR object_id=parent_id START WITH parent_id=0 ORDER SIBLINGS BY ORD";
            }
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setLong(1, appId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ModuleGUI tmpModule = new ModuleGUI();
                tmpModule.setObjectId(rs.getLong(1));
                tmpModule.setName(rs.getString(2));
                returnValue.add(tmpModule);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            close(stmt);
            close(rs);
            close();
        }
        return returnValue;
    }
}
