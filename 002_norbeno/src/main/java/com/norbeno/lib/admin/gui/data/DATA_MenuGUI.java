/*
 * Loads menu objects from AM_OBJECT into ETT_MenuGUI entities ordered by their ord column. When
 * PolicyProcessor.isCorrectAdminAppCode() is true, every object except the one named root is
 * returned. Otherwise the result is limited to objects linked through AM_APP_OBJ to the app with
 * the given code, plus the one object whose id equals strMenuList. Errors are logged rather than
 * thrown, so callers get the rows read before a failure, possibly none.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUI;
import com.norbeno.lib.admin.security.PolicyProcessor;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DATA_MenuGUI extends AMDataPreprocessor implements Serializable
{
    public DATA_MenuGUI()
    {
    }

    public List getListAllByApp(String strAppCode, String strMenuList) throws Exception
    {
        List returnValue = new ArrayList();
        String strSQL = "";
        PreparedStatement stmt = null;
        ResultSet rs = null;

        if (PolicyProcessor.isCorrectAdminAppCode()) {
            strSQL = "SELECT a.object_id,"
                    + " a.parent_id,"
                    + " a.obj_type,"
                    + " a.name,"
                    + " a.description,"
                    + " a.status,"
                    + " a.ord,"
                    + " a.path"
                    + " FROM AM_OBJECT a"
                    + " WHERE a.name != 'root'"
                    + " ORDER BY a.ord ASC";
        } else {
            strSQL = "SELECT a.object_id,"
                    + " a.parent_id,"
                    + " a.obj_type,"
                    + " a.name,"
                    + " a.description,"
                    + " a.status,"
                    + " a.ord,"
                    + " a.path"
                    + " FROM AM_OBJECT a"
                    + " WHERE a.object_id IN (SELECT b.obj_id FROM AM_APP_OBJ b WHERE b.app_id = (SELECT c.app_id FROM AM_APP c WHERE c.code=?))"
                    + " OR a.object_id = ?"
                    + " ORDER BY a.ord ASC";
        }

        try {
            open();
            stmt = mConnection.prepareStatement(strSQL);
            // This must give the same answer as the earlier check: the admin query has no
            // placeholders, while the other has exactly two.
            if (!PolicyProcessor.isCorrectAdminAppCode()) {
                stmt.setString(1, strAppCode);
                // strMenuList is compared as a single value against a.object_id.
                stmt.setString(2, strMenuList);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                ETT_MenuGUI menu = new ETT_MenuGUI();
                menu.setObject_id(rs.getString(1));
                menu.setParent_id(rs.getString(2));
                menu.setObj_type(rs.getString(3));
                menu.setName(rs.getString(4));
                menu.setDescription(rs.getString(5));
                menu.setStatus(rs.getString(6));
                menu.setOrd(rs.getString(7));
                menu.setPath(rs.getString(8));
                returnValue.add(menu);
            }
        }
        catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }

        finally {
            close(stmt);
            close(rs);
            close();
        }
        return returnValue;
    }
}
