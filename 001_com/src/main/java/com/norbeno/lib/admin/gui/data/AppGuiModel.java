package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.AppGUI;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AM_APP with long ids, for the newer version: the applications and their modules.
 */
public class AppGuiModel extends AMDataPreprocessor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every app, in order.
     */
    public List<AppGUI> getListApp() throws Exception {
        // Statement and result set sit in inherited fields, so calls on one instance must not
        // overlap.
        List<AppGUI> returnValue = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT APP_ID, CODE, NAME, STATUS, ORD FROM AM_APP ORDER BY ORD");
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                AppGUI app = new AppGUI();
                app.setAppId(mRs.getLong(1));
                app.setCode(mRs.getString(2));
                app.setName(mRs.getString(3));
                app.setStatus(mRs.getString(4));
                app.setOrd(mRs.getLong(5));
                returnValue.add(app);
            }
        } finally {
            // Closes the connection even when the query throws.
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }

    /**
     * Every app holding its modules (AM_APP_OBJ) as ModuleGuiModel.getListAll gives them, in tree
     * order with their rights. A module knows its app, and a top module's parentAppId is its app's
     * node in the module tree, -appId.
     */
    public List<AppGUI> getListAll() throws Exception {
        List<AppGUI> returnValue = getListApp();
        for (AppGUI app : returnValue) {
            List<Long> listObjectId = new ArrayList<>();
            // Each app opens and closes its own connection before the module list is read.
            try {
                open();
                mStmt = mConnection.prepareStatement("SELECT OBJ_ID FROM AM_APP_OBJ WHERE APP_ID = ?");
                mStmt.setLong(1, app.getAppId());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    listObjectId.add(mRs.getLong(1));
                }
            } finally {
                close(mConnection, mStmt, mRs);
            }
            // The whole module list is read again for every app. Only modules linked to this app
            // in AM_APP_OBJ are kept, in the list's order.
            for (ModuleGUI module : new ModuleGuiModel().getListAll()) {
                // The object id is boxed to Long, so contains compares by value.
                if (listObjectId.contains(module.getObjectId())) {
                    module.setApp(app);
                    if (module.getParentId() == 0) {
                        // For example, a top module of app 3 gets -3, the node of app 3.
                        module.setParentAppId(-app.getAppId());
                    }
                    app.getMlistModule().add(module);
                }
            }
        }
        return returnValue;
    }
}
