/*
 * Builds the list of objects and right codes a user is allowed to use. When web services are
 * enabled, the list comes from the service client; otherwise it comes from one SQL query over the
 * AM tables, which ranks each grant by level. Entries whose parent object is not itself granted
 * are then dropped. The private helpers read a user's groups and then walk down the group tree by
 * parent_id. They share the inherited mConnection that open() sets up.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.MenuGUIAuthorizator;
import com.norbeno.lib.config.Config;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class allow user get information about data for authorizating
 *
 */
public class DATA_Authorizator extends AMDataPreprocessor {

    //Get user authorization as a vector object for transaction
    /**
     * <p>Get user authorization as a vector object for transaction.
     * <p>Allows method to return the user authorization as vector object.
     *
     *
     * @param strUserID User Identification,
     * @return User authorisation as a vector object.
     * @throws Exception Indicates a Network error,SQL error etc
     */
    public Vector getVectorModuleAuthorization(String strUserID) throws Exception {
        // Copies whatever getListModuleAuthorization returns, so the vector holds the same entries
        // from the same source, web service or database.
        Vector vectorModuleAuthorization = new Vector<>();
        vectorModuleAuthorization.addAll(getListModuleAuthorization(strUserID));
        return vectorModuleAuthorization;
    }

    //Get user authorization as a list for transaction
    /**
     * <p>Get user authorization as a list for transaction.
     * <p>Allows method to return the user authorization as list.
     *
     *
     * @param strUserID User Identification,
     * @return User authorisation as a list.
     * @throws Exception Indicates a Network error,SQL error etc
     */
    public List getListModuleAuthorization(String strUserID) throws Exception {
        // This branch returns before the try block, so the database is never touched here. If
        // strUserID is not a valid long, parseLong throws and the exception reaches the caller
        // rather than being logged.
        if (Config.isWSEnabled()) {
            List<ETT_MenuGUIAuthorizator> listMenu = new ArrayList<ETT_MenuGUIAuthorizator>();
            for (MenuGUIAuthorizator menu : ClientRequestProcessor.getListMenuAuth(Long.parseLong(strUserID))) {
                listMenu.add(new ETT_MenuGUIAuthorizator(menu));
            }
            return listMenu;
        }

        // Grants come from three sources joined by UNION ALL: direct user grants at child_level 0,
        // group grants at the hierarchy level, and default object rights with access_type > 0 at
        // level 1000. MIN(2*child_level+access_type) lets the lowest level win, and MOD 2 recovers
        // that level's access_type when access_type is 0 or 1. For example, a user deny (0*2+0=0)
        // beats a default allow (2*1000+1=2001): MIN is 0, MOD gives 0, and HAVING drops the
        // right. Only active objects that belong to an app with status '1' are kept.
        String strSQL = "  SELECT   ao.object_id, "
                + "           ao.parent_id, "
                + "           ao.PATH, "
                + "           aorg.right_code, "
                + "           MOD(MIN(2 * child_level + access_type), 2) access_type "
                + "    FROM   AM_OBJECT ao, "
                + "           (SELECT   auo.object_id, "
                + "                     auo.right_code, "
                + "                     auo.access_type, "
                + "                     0 child_level "
                + "              FROM   AM_USER_OBJECT auo, AM_OBJECT_RIGHT aor "
                + "             WHERE       auo.object_id = aor.object_id "
                + "                     AND auo.right_code = aor.right_code "
                + "                     AND auo.user_id = ? "
                + "            UNION ALL "
                + "            SELECT   aor2.object_id, "
                + "                     aor2.right_code, "
                + "                     aor2.access_type, "
                + "                     1000 child_level "
                + "              FROM   AM_OBJECT_RIGHT aor2 "
                + "             WHERE   aor2.access_type > 0 "
                + "            UNION ALL "
                + "            SELECT   DISTINCT ago.object_id, "
                + "                              ago.right_code, "
                + "                              ago.access_type, "
                + "                              ag.child_level "
                + "              FROM   AM_GROUP_OBJECT ago, "
                + "                     AM_OBJECT_RIGHT aor3, "
                + "                     (SELECT  hi.group_id GROUP_ID, parent_id, LEVEL child_level  "
                + "                        FROM    ( "
                + "                                    SELECT  `getGroupPermission`(group_id) AS id, @level AS LEVEL "
                + "                                    FROM    ( "
                + "                                                SELECT  @start_with := 0, "
                + "                                                @id := @start_with, "
                + "                                                @level := 0 "
                + "                                            ) vars, AM_GROUP "
                + "                                    WHERE   @id IS NOT NULL "
                + "                                ) ho JOIN    AM_GROUP hi ON hi.group_id = ho.id "
                + "                        WHERE hi.group_id in (SELECT group_id FROM AM_GROUP_USER WHERE user_id = ?)) ag "
                + "             WHERE   ago.GROUP_ID = ag.GROUP_ID "
                + "                     AND ago.object_id = aor3.object_id) aorg, "
                + "           (SELECT   aao.obj_id oid "
                + "              FROM   AM_APP_OBJ aao, AM_APP aa "
                + "             WHERE   aa.app_id = aao.app_id AND aa.status = '1') new_aa "
                + "   WHERE       ao.object_id = aorg.object_id "
                + "           AND ao.object_id = new_aa.oid "
                + "           AND IFNULL (ao.status, 0) > 0 "
                + "GROUP BY   ao.object_id, "
                + "           ao.parent_id, "
                + "           ao.PATH, "
                + "           aorg.right_code "
                + "  HAVING   MOD(MIN(2 * child_level + access_type), 2) > 0";
        // List of role
        List<ETT_MenuGUIAuthorizator> returnValue = new ArrayList<ETT_MenuGUIAuthorizator>();
        //Map to contains all module of input module id
        Map mapModuleId = new HashMap<String, Object>();
        try {
            open();
            // The same user id fills both placeholders, once for the direct user grants and once
            // for the user's group memberships.
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strUserID);
            mStmt.setString(2, strUserID);
            mRs = mStmt.executeQuery();
            // Each row is one object and right-code pair, so an object id can appear on several
            // rows. The map records only which object ids are present; its values stay null.
            while (mRs.next()) {
                //Put all modules which are authorized for this user into a map by ObjectID
                mapModuleId.put(mRs.getString("object_id"), null);
                ETT_MenuGUIAuthorizator menu = new ETT_MenuGUIAuthorizator();
                menu.setId(mRs.getString("object_id"));
                menu.setParentId(mRs.getString("parent_id"));
                menu.setPath(mRs.getString("path"));
                menu.setRightCode(mRs.getString("right_code"));
                menu.setAccessType(mRs.getString("access_type"));
                returnValue.add(menu);
            }
            //Kiem tra neu cha khong dc phép thì loai.
            //Check if  parent is not granted then remove it
            for (int i = 0; i < returnValue.size(); i++) {
                // A parent id of "0" marks a top-level object, which is kept without any check.
                if (returnValue.get(i).getParentId().equals("0")) {
                    continue;
                }
                // The check uses the map built from every fetched row. Removing an entry does not
                // take its id out of the map, so a grandchild whose parent row is removed here
                // still passes.
                if (!mapModuleId.containsKey(returnValue.get(i).getParentId())) {
                    // Decrementing i after remove makes the loop look next at the element that
                    // moved into the removed slot.
                    returnValue.remove(i);
                    i--;
                }
            }
        } catch (Exception ex) {
                // The error is logged and not rethrown. The caller gets whatever entries were
                // collected before the failure, possibly an empty list.
                SystemLogger.getLogger().error(ex);
        } finally {
            close(mConnection,mStmt, mRs);
        }

        return returnValue;
    }

    /**
     * Reads the user's directly assigned group ids, then hands them to recusiveGetList on the same
     * open connection before the finally block closes it. A SQLException is logged; any other
     * exception, such as one from open(), propagates.
     */
    private List<String> getGroupByUser(String userId) throws SQLException, Exception {
        List<String> lstRs = new ArrayList<String>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            open();
            String sql = "SELECT group_id FROM AM_GROUP_USER a WHERE a.user_id=?";
            stmt = mConnection.prepareStatement(sql);
            stmt.setString(1, userId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                lstRs.add(rs.getString("group_id"));
            }
            // Runs while the connection is still open, because the recursive walk issues its own
            // queries on cn.
            recusiveGetList(lstRs, mConnection);
        } catch (SQLException ex) {
            Logger.getLogger(DATA_Authorizator.class.getName()).log(Level.SEVERE, null, ex);
        }finally{
            rs.close();
            stmt.close();
            mConnection.close();
        }

        return lstRs;
    }

    /**
     * Returns only the immediate children of one group by matching parent_id. The caller must
     * supply an open connection, and this method does not close it.
     */
    private List<String> getGroupIdList(String parent_group_id, Connection cn) throws SQLException {
        List<String> lstRs = new ArrayList<String>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            String sql = "SELECT group_id FROM AM_GROUP a WHERE a.parent_id=?";
            stmt = cn.prepareStatement(sql);
            stmt.setString(1, parent_group_id);
            rs = stmt.executeQuery();
            while (rs.next()) {
                lstRs.add(rs.getString("group_id"));
            }

        } catch (SQLException ex) {
            Logger.getLogger(DATA_Authorizator.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            rs.close();
            stmt.close();
        }
        return lstRs;
    }

    /**
     * <p>Walk the group hierarchy below the given groups.
     *
     *
     * @param groupIds Parent group ids,
     * @param cn Connection to use,
     * @return Child group ids of the given groups.
     * @throws SQLException Indicates a SQL error etc
     */
    private List<String> recusiveGetList(List<String> groupIds, Connection cn) throws SQLException {
        List<String> lstRs = new ArrayList<String>();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            // Works depth first: it fetches one group's children, recurses into them, and then
            // appends those children to the result, so each call adds one level of children per
            // input group.
            for (String id : groupIds) {
                List<String> lstChildGroup = new ArrayList<String>();
                lstChildGroup = getGroupIdList(id, cn);
                recusiveGetList(lstChildGroup, cn);
                lstRs.addAll(lstChildGroup);
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
        return lstRs;
    }
}
