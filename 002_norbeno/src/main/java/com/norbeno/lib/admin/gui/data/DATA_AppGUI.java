package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AM_APP: the applications and the modules each one shows.
 */
public class DATA_AppGUI extends AMDataPreprocessor implements Serializable {

    /**
     * The app with this code, holding the modules of its menu (DATA_MenuGUI).
     */
    public List<ETT_AppGUI> getListAppObj(String strAppCode) throws Exception {
        List<ETT_AppGUI> returnValue = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT APP_ID, CODE, NAME, STATUS, ORD FROM AM_APP WHERE CODE=?");
            mStmt.setString(1, strAppCode);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AppGUI app = new ETT_AppGUI();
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
        for (ETT_AppGUI app : returnValue) {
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
     * Every app, in its order, without its modules.
     */
    public List<ETT_AppGUI> getListApp() throws Exception {
        List<ETT_AppGUI> returnValue = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT APP_ID, CODE, NAME, STATUS, ORD FROM AM_APP ORDER BY ORD, APP_ID");
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AppGUI app = new ETT_AppGUI();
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
}
