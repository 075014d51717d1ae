/*
 * Reads applications from AM_APP and attaches their modules. For one app code the modules are
 * built from DATA_MenuGUI rows; for all apps they come from DATA_ModuleGUI's full tree, matched
 * through AM_APP_OBJ. The JDBC fields mConnection, mStmt and mRs come from AMDataPreprocessor and
 * are shared by every query of an instance. So each query opens, runs and closes in full before
 * the next one starts, and getListAll depends on this when it calls getListApp and then opens
 * again.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AM_APP: the applications and the modules each one shows.
 */
public class DATA_AppGUI extends AMDataPreprocessor implements Serializable {

    /**
     * The app with this code, holding the modules of its menu (DATA_MenuGUI).
     */
    public List<ETT_AppGUI> getListAppObj(String strAppCode) throws Exception {
        // An unknown code gives an empty list and skips the menu lookup altogether.
        List<ETT_AppGUI> returnValue = getListApp("SELECT APP_ID, CODE, NAME, STATUS, ORD FROM AM_APP WHERE CODE=?", strAppCode);
        for (ETT_AppGUI app : returnValue) {
            // Uses a new DATA_MenuGUI per app. Its rows are cast to ETT_MenuGUI and copied field
            // by field, with a null path turned into "".
            for (Object item : new DATA_MenuGUI().getListAllByApp(app.getCode(), "")) {
                ETT_MenuGUI menu = (ETT_MenuGUI) item;
                ETT_ModuleGUI module = new ETT_ModuleGUI();
                module.setObjectId(menu.getObject_id());
                module.setParentId(menu.getParent_id());
                module.setObjType(menu.getObj_type());
                module.setName(menu.getName());
                module.setDescription(menu.getDescription());
                module.setStatus(menu.getStatus());
                module.setOrder(menu.getOrd());
                module.setPath(StringUtil.fix(menu.getPath()));
                module.setParentAppId(app.getAppId());
                app.getMlistModule().add(module);
            }
        }
        return returnValue;
    }

    /**
     * Every app, in ORD order, with an empty module list.
     */
    public List<ETT_AppGUI> getListApp() throws Exception {
        return getListApp("SELECT APP_ID, CODE, NAME, STATUS, ORD FROM AM_APP ORDER BY ORD, APP_ID");
    }

    private List<ETT_AppGUI> getListApp(String strSQL, String... params) throws Exception {
        List<ETT_AppGUI> returnValue = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < params.length; i++) {
                mStmt.setString(i + 1, params[i]);
            }
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AppGUI app = new ETT_AppGUI();
                // Columns are read by position, so they must keep the order of both SELECT lists
                // that feed this method.
                app.setAppId(mRs.getString(1));
                app.setCode(mRs.getString(2));
                app.setName(mRs.getString(3));
                app.setStatus(mRs.getString(4));
                app.setOrd(mRs.getString(5));
                returnValue.add(app);
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }

    /**
     * Every app holding its modules (AM_APP_OBJ) with their rights, in tree order
     * (DATA_ModuleGUI.getListAll, names without the level padding). Each module knows its app, and
     * a top module's parentAppId is "app" + the app id: the id of the app's node in the module tree.
     */
    public List<ETT_AppGUI> getListAll() throws Exception {
        List<ETT_AppGUI> returnValue = getListApp();
        Map<String, ETT_AppGUI> mapObjectApp = new HashMap<>();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT APP_ID, OBJ_ID FROM AM_APP_OBJ");
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                for (ETT_AppGUI app : returnValue) {
                    // Rows of AM_APP_OBJ whose app is not in AM_APP add nothing. An object listed
                    // under two apps ends up with the app of the later row, because put
                    // overwrites.
                    if (app.getAppId().equals(mRs.getString(1))) {
                        mapObjectApp.put(mRs.getString(2), app);
                    }
                }
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        // Modules that have no AM_APP_OBJ row are left out of the result.
        for (ETT_ModuleGUI module : new DATA_ModuleGUI().getListAll()) {
            ETT_AppGUI app = mapObjectApp.get(module.getObjectId());
            if (app != null) {
                // Strips the leading dashes and one space, so "-- Users" becomes "Users"; names
                // without them stay unchanged.
                module.setName(module.getName().replaceFirst("^-+ ", ""));
                module.setApp(app);
                // A parent id of "0" marks a top module; deeper modules keep their own parent id.
                if ("0".equals(module.getParentId())) {
                    module.setParentAppId("app" + app.getAppId());
                }
                app.getMlistModule().add(module);
            }
        }
        return returnValue;
    }
}
