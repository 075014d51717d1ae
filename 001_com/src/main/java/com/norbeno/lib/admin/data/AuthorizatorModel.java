/*
 * Builds the object and right pairs a user is granted, as MenuGUIAuthorizator entries, either from
 * a web service when that is enabled or from one database query. The query merges direct user
 * rights, default object rights, and rights of the user's groups and their ancestors. It keeps
 * only active objects that belong to active applications, and a Java pass then drops entries whose
 * parent object was not returned. getVectorModuleAuthorization wraps the same list in a Vector.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.lib.admin.gui.entity.MenuGUIAuthorizator;
import com.norbeno.lib.config.Config;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AuthorizatorModel extends AMDataPreprocessor {

    public Vector getVectorModuleAuthorization(long userID) throws Exception {
        Vector vectorModuleAuthorization = new Vector();
        vectorModuleAuthorization.addAll(getListModuleAuthorization(userID));
        return vectorModuleAuthorization;
    }

    public List getListModuleAuthorization(long userID) throws Exception {
        // With web services enabled, the remote list is returned as it is, skipping the query and
        // the parent filter below.
        if (Config.isWSEnabled())
            return ClientRequestProcessor.getListMenuAuth(userID);
        String strSQL = "";
        strSQL += "  SELECT   ao.object_id,";
        strSQL += "            ao.parent_id,";
        strSQL += "            ao.PATH,";
        strSQL += "            aorg.right_code,";
        // Each source has a priority: user rows are level 0, group rows take their hierarchy
        // LEVEL, and object defaults are 1000. MIN(2 * child_level + access_type) picks the
        // nearest source, and MOD 2 recovers its access type. Example with types 0 and 1: a user
        // deny gives 0 and a default grant gives 2001, so MIN is 0 and HAVING removes the pair;
        // without the user row the default gives 1 and is kept.
        strSQL += "            MOD (MIN (2 * child_level + access_type), 2) access_type";
        strSQL += "     FROM   am_object ao,";
        strSQL += "            (SELECT   auo.object_id,";
        strSQL += "                      auo.right_code,";
        strSQL += "                      auo.access_type,";
        strSQL += "                      0 child_level";
        strSQL += "               FROM   am_user_object auo, am_object_right aor";
        strSQL += "              WHERE       auo.object_id = aor.object_id";
        strSQL += "                      AND auo.right_code = aor.right_code";
        strSQL += "                      AND auo.user_id = ?";
        strSQL += "             UNION ALL";
        strSQL += "             SELECT   aor2.object_id,";
        strSQL += "                      aor2.right_code,";
        strSQL += "                      aor2.access_type,";
        strSQL += "                      1000 child_level";
        strSQL += "               FROM   am_object_right aor2";
        strSQL += "              WHERE   aor2.access_type > 0";
        strSQL += "             UNION ALL";
        strSQL += "             SELECT   DISTINCT ago.object_id,";
        strSQL += "                               ago.right_code,";
        strSQL += "                               ago.access_type,";
        strSQL += "                               ag.child_level";
        strSQL += "               FROM   am_group_object ago,";
        strSQL += "                      am_object_right aor3,";
        strSQL += "                      (    SELECT   ag.GROUP_ID, LEVEL child_level";
        strSQL += "                             FROM   am_group ag";
        strSQL += "                            WHERE   NVL (status, 0) > 0";
        strSQL += "                       START WITH   ag.GROUP_ID IN (SELECT   agu.GROUP_ID";
        strSQL += "                                                      FROM   am_group_user agu";
        strSQL += "                                                     WHERE   agu.user_id = ?)";
        // The walk goes up from the user's groups through parent_id; Oracle filters status after
        // the walk, so an inactive group is skipped but its ancestors still count.
        strSQL += "                       CONNECT BY   PRIOR ag.parent_id = ag.GROUP_ID) ag";
        strSQL += "              WHERE   ago.GROUP_ID = ag.GROUP_ID";
        strSQL += "                      AND ago.object_id = aor3.object_id) aorg,";
        strSQL += "            (SELECT   aao.obj_id oid";
        strSQL += "               FROM   am_app_obj aao, am_app aa";
        strSQL += "              WHERE   aa.app_id = aao.app_id AND aa.status = '1') new_aa";
        strSQL += "    WHERE       ao.object_id = aorg.object_id";
        strSQL += "            AND ao.object_id = new_aa.oid";
        strSQL += "            AND NVL (ao.status, 0) > 0";
        strSQL += " GROUP BY   ao.object_id,";
        strSQL += "            ao.parent_id,";
        strSQL += "            ao.PATH,";
        strSQL += "            aorg.right_code";
        strSQL += "   HAVING   MOD (MIN (2 * child_level + access_type), 2) > 0";

        List<MenuGUIAuthorizator> returnValue = new ArrayList<>();
        Map<Long, String> mapModuleId = new HashMap<>();
        try {
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, userID);
            mStmt.setLong(2, userID);

            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                // The map works as a set of every returned object id and is filled before any
                // entry is removed.
                mapModuleId.put(mRs.getLong("object_id"), null);

                MenuGUIAuthorizator menu = new MenuGUIAuthorizator();
                menu.setId(mRs.getLong("object_id"));
                // getLong returns 0 for a NULL parent_id, which the filter below treats as top
                // level.
                menu.setParentId(mRs.getLong("parent_id"));
                menu.setPath(mRs.getString("path"));
                menu.setRightCode(mRs.getString("right_code"));
                menu.setAccessType(mRs.getString("access_type"));

                returnValue.add(menu);
            }
            
            // Drop entries whose parent module is not itself authorized
            for (int i = 0; i < returnValue.size(); i++) {
                if (returnValue.get(i).getParentId() != 0 && !mapModuleId.containsKey(returnValue.get(i).getParentId())) {
                    // i-- makes up for the shift after a removal. The id set is not updated, so
                    // the pass does not cascade: a child of a removed entry stays as long as its
                    // parent id was returned.
                    returnValue.remove(i--);
                }
            }

        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }
}
