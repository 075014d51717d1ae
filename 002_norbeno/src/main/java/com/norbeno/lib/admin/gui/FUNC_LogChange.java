package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.DATA_Right;
import com.norbeno.lib.admin.gui.data.DATA_AppGUI;
import com.norbeno.lib.admin.gui.data.DATA_LogChangeGUI;
import com.norbeno.lib.admin.gui.data.DATA_ModuleGUI;
import com.norbeno.lib.admin.gui.data.DATA_UserGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogDataHistoryDTL;
import com.norbeno.lib.admin.gui.entity.ETT_LogObjectDTL;
import com.norbeno.lib.admin.gui.entity.ETT_LogSubDataHistoryDTL;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.DataUtil;
import com.norbeno.util.DateUtil;
import com.norbeno.util.Formatter;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.apache.commons.lang3.ObjectUtils;

/**
 * View scoped bean for the change log screen: it searches log objects by date, user, right, module
 * and app, and shows their data history and sub data history as three linked grids.
 */
@ManagedBean(name = "func_log_change")
@ViewScoped
public class FUNC_LogChange implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mstrStartDate;
    private String mstrEndDate;
    private String mstrSelectedUser;
    private String mstrSelectedRight;
    private int miSelectedModule;
    private int miSelectedApp;
    private List<ETT_UserGUI> mlistUser;
    private List<ETT_AppGUI> mlistApp;
    private List<ETT_ModuleGUI> mlistModule;
    private List<ETT_AccessRight> mlistRight;
    private List<ETT_LogObjectDTL> mlistLogObject;
    private List<ETT_LogDataHistoryDTL> mlistLogDataHistory;
    private List<ETT_LogSubDataHistoryDTL> mlistLogSubDataHistory;
    private List<ETT_LogObjectDTL> mlistLogObjectFiltered;
    private List<ETT_LogDataHistoryDTL> mlistLogDataHistoryFiltered;
    private List<ETT_LogSubDataHistoryDTL> mlistLogSubDataHistoryFiltered;

    private ETT_LogObjectDTL[] mselectedLogObject;
    private ETT_LogDataHistoryDTL[] mselectedLogDataHistory;
    private ETT_LogSubDataHistoryDTL[] mselectedLogSubDataHistory;

    private int miAction;
    /**
     * The authorization string is read once when the bean is created and kept for the whole view;
     * getPermission tests against it.
     */
    private String mstrAuth = Authorizator.checkAuthorizator();

    /**
     * Constructor
     *
     * @throws Exception
     */
    public FUNC_LogChange() throws Exception {
        mlistApp = DataUtil.getData(DATA_AppGUI.class, "getListApp");
        miSelectedModule = 0;
        mlistModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleTree");
        mlistUser = DataUtil.getData(DATA_UserGUI.class, "getListUserInf");
        mstrSelectedUser = "all";
        mstrSelectedRight = "all";
        mlistRight = DataUtil.getData(DATA_Right.class, "getListAccessRight");
        mlistLogObject = new ArrayList<>();
        mlistLogDataHistory = new ArrayList<>();
        mlistLogSubDataHistory = new ArrayList<>();
        mselectedLogObject = new ETT_LogObjectDTL[0];
        mselectedLogDataHistory = new ETT_LogDataHistoryDTL[0];
        mselectedLogSubDataHistory = new ETT_LogSubDataHistoryDTL[0];
        // Both dates default to today in dd/MM/yyyy, the format handed to
        // DateUtil.checkStartEndDate and the search.
        mstrStartDate = Formatter.formatDate(new Date(), "dd/MM/yyyy");
        mstrEndDate = Formatter.formatDate(new Date(), "dd/MM/yyyy");
    }

    /**
     * GET - Get list app
     *
     * @return List<ETT_AppGUI> - list app
     */
    public List<ETT_AppGUI> getMlistApp() {
        return mlistApp;
    }

    /**
     * GET - Get list module
     *
     * @return List<ETT_ModuleGUI> - list module
     */
    public List<ETT_ModuleGUI> getMlistModule() {
        return mlistModule;
    }

    /**
     * GET - Get list right
     *
     * @return List<ETT_AccessRight> - list right
     */
    public List<ETT_AccessRight> getMlistRight() {
        return mlistRight;
    }

    /**
     * GET - Get list log object
     *
     * @return List<ETT_LogObjectDTL> - list log object
     */
    public List<ETT_LogObjectDTL> getMlistLogObject() {
        return mlistLogObject;
    }

    /**
     * GET - Get list log data history
     *
     * @return List<ETT_LogDataHistoryDTL> - list log data history
     */
    public List<ETT_LogDataHistoryDTL> getMlistLogDataHistory() {
        return mlistLogDataHistory;
    }

    /**
     * GET - Get list sub data history
     *
     * @return List<ETT_LogSubDataHistoryDTL> - list sub data history
     */
    public List<ETT_LogSubDataHistoryDTL> getMlistLogSubDataHistory() {
        return mlistLogSubDataHistory;
    }

    /**
     * GET - Get list filter log object
     *
     * @return List<ETT_LogObjectDTL> - list filter log object
     */
    public List<ETT_LogObjectDTL> getMlistLogObjectFiltered() {
        return mlistLogObjectFiltered;
    }

    /**
     * GET - Get list filter log data history
     *
     * @return List<ETT_LogDataHistoryDTL> - list filter log data history
     */
    public List<ETT_LogDataHistoryDTL> getMlistLogDataHistoryFiltered() {
        return mlistLogDataHistoryFiltered;
    }

    /**
     * GET - Get list filter sub data history
     *
     * @return List<ETT_LogSubDataHistoryDTL> - list filter sub data history
     */
    public List<ETT_LogSubDataHistoryDTL> getMlistLogSubDataHistoryFiltered() {
        return mlistLogSubDataHistoryFiltered;
    }

    /**
     * GET - Get end date
     *
     * @return String - end date
     */
    public String getMstrEndDate() {
        return mstrEndDate;
    }

    /**
     * GET - Get start date
     *
     * @return String - start date
     */
    public String getMstrStartDate() {
        return mstrStartDate;
    }

    /**
     * GET - Get list user
     *
     * @return List<ETT_UserGUI> - list user
     */
    public List<ETT_UserGUI> getMlistUser() {
        return mlistUser;
    }

    /**
     * GET - Get user selected right
     *
     * @return String - user selected right name
     */
    public String getMstrSelectedRight() {
        return mstrSelectedRight;
    }

    /**
     * GET - Get app selected
     *
     * @return int - app id
     */
    public int getMiSelectedApp() {
        return miSelectedApp;
    }

    /**
     * GET - Get module selected
     *
     * @return int - module id
     */
    public int getMiSelectedModule() {
        return miSelectedModule;
    }

    /**
     * GET - Get log object selected
     *
     * @return ETT_LogObjectDTL[] - log object selected
     */
    public ETT_LogObjectDTL[] getMselectedLogObject() {
        return mselectedLogObject;
    }

    /**
     * GET - Get user selected
     *
     * @return String - user selected name
     */
    public String getMstrSelectedUser() {
        return mstrSelectedUser;
    }

    /**
     * GET - Get log data history selected
     *
     * @return ETT_LogDataHistoryDTL[] - log data history selected
     */
    public ETT_LogDataHistoryDTL[] getMselectedLogDataHistory() {
        return mselectedLogDataHistory;
    }

    /**
     * GET - Get log sub data history selected
     *
     * @return ETT_LogSubDataHistoryDTL[] - log sub data history selected
     */
    public ETT_LogSubDataHistoryDTL[] getMselectedLogSubDataHistory() {
        return mselectedLogSubDataHistory;
    }

    /**
     * SET - Set start date
     *
     * @param mstrStartDate String - start date
     */
    public void setMstrStartDate(String mstrStartDate) {
        this.mstrStartDate = mstrStartDate;
    }

    /**
     * SET - Set end date
     *
     * @param mstrEndDate String - end date
     */
    public void setMstrEndDate(String mstrEndDate) {
        this.mstrEndDate = mstrEndDate;
    }

    /**
     * SET - Set list user
     *
     * @param mlistUser List<ETT_UserGUI> - list user
     */
    public void setMlistUser(List<ETT_UserGUI> mlistUser) {
        this.mlistUser = mlistUser;
    }

    /**
     * SET - Set filter list log object
     *
     * @param mlistLogObjectFiltered List<ETT_LogObjectDTL> - filter list log
     * object
     */
    public void setMlistLogObjectFiltered(List<ETT_LogObjectDTL> mlistLogObjectFiltered) {
        this.mlistLogObjectFiltered = mlistLogObjectFiltered;
    }

    /**
     * SET - Set filter list log data history
     *
     * @param mlistLogDataHistoryFiltered List<ETT_LogDataHistoryDTL> - filter
     * list log data history
     */
    public void setMlistLogDataHistoryFiltered(List<ETT_LogDataHistoryDTL> mlistLogDataHistoryFiltered) {
        this.mlistLogDataHistoryFiltered = mlistLogDataHistoryFiltered;
    }

    /**
     * SET - Set filter list log sub data history
     *
     * @param mlistLogSubDataHistoryFiltered List<ETT_LogSubDataHistoryDTL> -
     * filter list log sub data history
     */
    public void setMlistLogSubDataHistoryFiltered(List<ETT_LogSubDataHistoryDTL> mlistLogSubDataHistoryFiltered) {
        this.mlistLogSubDataHistoryFiltered = mlistLogSubDataHistoryFiltered;
    }

    /**
     * SET - Set user selected right
     *
     * @param mstrSelectedRight String - user selected right name
     */
    public void setMstrSelectedRight(String mstrSelectedRight) {
        this.mstrSelectedRight = mstrSelectedRight;
    }

    /**
     * SET - Set app selected
     *
     * @param miSelectedApp int - app id
     */
    public void setMiSelectedApp(int miSelectedApp) {
        this.miSelectedApp = miSelectedApp;
    }

    /**
     * SET - Set module selected
     *
     * @param miSelectedModule int - module id
     */
    public void setMiSelectedModule(int miSelectedModule) {
        this.miSelectedModule = miSelectedModule;
    }

    /**
     * SET - Set user selected
     *
     * @param mstrSelectedUser String - user selected name
     */
    public void setMstrSelectedUser(String mstrSelectedUser) {
        this.mstrSelectedUser = mstrSelectedUser;
    }

    /**
     * SET - Set log object selected
     *
     * @param mselectedLogObject ETT_LogObjectDTL[] - log object selected
     */
    public void setMselectedLogObject(ETT_LogObjectDTL[] mselectedLogObject) {
        this.mselectedLogObject = mselectedLogObject;
    }

    /**
     * SET - Set log data history selected
     *
     * @param mselectedLogDataHistory ETT_LogDataHistoryDTL[] - log data history
     * selected
     */
    public void setMselectedLogDataHistory(ETT_LogDataHistoryDTL[] mselectedLogDataHistory) {
        this.mselectedLogDataHistory = mselectedLogDataHistory;
    }

    /**
     * SET - Set log sub data history selected
     *
     * @param mselectedLogSubDataHistory ETT_LogSubDataHistoryDTL[] - log sub
     * data history selected
     */
    public void setMselectedLogSubDataHistory(ETT_LogSubDataHistoryDTL[] mselectedLogSubDataHistory) {
        this.mselectedLogSubDataHistory = mselectedLogSubDataHistory;
    }

    /**
     * Build data object with selected list
     *
     * @throws Exception
     */
    private void buildLogObject(String[] strFilterdValues) throws Exception {
        mlistLogObject = DataUtil.getData(DATA_LogChangeGUI.class, "getListAllLogObject",
                new Object[]{strFilterdValues});
        // The first object is selected by default and its data history is loaded at once, so a new
        // search shows all three grids filled without a click; on an empty result the selection
        // arrays stay as handSearch emptied them.
        if (!mlistLogObject.isEmpty()) {
            mselectedLogObject = null;
            mselectedLogObject = new ETT_LogObjectDTL[1];
            // The selected entry is a new copy of the first list row, not the row itself.
            mselectedLogObject[0] = new ETT_LogObjectDTL(mlistLogObject.get(0));
            onLogChangeSelect();
            // onLogChangeSelect already sets miAction to 1; it is set again here after the load.
            miAction = 1;
        }
    }

    /**
     * Build selected list data
     *
     * @throws Exception
     */
    private void buildLogDataHistory() throws Exception {
        // The sub data list is cleared first so a data history with no rows does not leave the sub
        // data of the earlier selection on screen.
        mlistLogSubDataHistory = new ArrayList<>();
        //Init new data
        if (mselectedLogObject.length != 0) {
            mlistLogDataHistory = DataUtil.getData(DATA_LogChangeGUI.class,
                    "getListAllLogDataHistory",
                    mselectedLogObject[mselectedLogObject.length - 1].getStrLogId());
        } else {
            mlistLogDataHistory = new ArrayList<>();
        }
        // The selection array is never left null: it ends up holding the first row or is empty,
        // which isIsSelected relies on when it reads its length.
        mselectedLogDataHistory = null;
        if (!mlistLogDataHistory.isEmpty()) {
            mselectedLogDataHistory = new ETT_LogDataHistoryDTL[1];
            mselectedLogDataHistory[0] = new ETT_LogDataHistoryDTL(mlistLogDataHistory.get(0));
            buildLogSubDataHistory();
        } else {
            mselectedLogDataHistory = new ETT_LogDataHistoryDTL[0];
        }
    }

    /**
     * Build selected list sub data
     *
     * @throws Exception
     */
    private void buildLogSubDataHistory() throws Exception {
        //Init new data
        if (mselectedLogDataHistory.length != 0) {
            mlistLogSubDataHistory = DataUtil.getData(DATA_LogChangeGUI.class,
                    "getListAllLogSubDataHistory",
                    mselectedLogDataHistory[mselectedLogDataHistory.length - 1].getStrChangeId());
        } else {
            mlistLogSubDataHistory = new ArrayList<>();
        }
        // Same rule as for data history: the array ends up holding the first sub row or is empty,
        // never null.
        mselectedLogSubDataHistory = null;
        if (!mlistLogSubDataHistory.isEmpty()) {
            mselectedLogSubDataHistory = new ETT_LogSubDataHistoryDTL[1];
            mselectedLogSubDataHistory[0] = new ETT_LogSubDataHistoryDTL(mlistLogSubDataHistory.get(0));
        } else {
            mselectedLogSubDataHistory = new ETT_LogSubDataHistoryDTL[0];
        }
    }

    /**
     * EVENT - When on app list changed
     */
    public void onAppChange() {
        try {
            // App 0 means no app chosen and loads the full module tree.
            if (miSelectedApp == 0) {
                mlistModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleTree");
            } else {
                // Module ids are looked up with the app id prefixed by "app", for example app id 5
                // is passed as "app5".
                mlistModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleByApp", "app" + miSelectedApp);
            }
            // A new app invalidates the chosen module, so it goes back to 0, which handSearch
            // sends as "all".
            miSelectedModule = 0;
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * EVENT - When search
     *
     * @throws Exception
     */
    public void handSearch() throws Exception {
        mlistLogObject = new ArrayList<>();
        mlistLogDataHistory = new ArrayList<>();
        mlistLogSubDataHistory = new ArrayList<>();
        mselectedLogObject = new ETT_LogObjectDTL[0];
        mselectedLogDataHistory = new ETT_LogDataHistoryDTL[0];
        mselectedLogSubDataHistory = new ETT_LogSubDataHistoryDTL[0];
        miAction = 0;
        // The three result lists and their selections are emptied before the date check so an
        // invalid range shows empty grids instead of the previous results, and a delete cannot act
        // on rows no longer shown.
        if (!DateUtil.checkStartEndDate(mstrStartDate, mstrEndDate)) {
            ClientMessage.logPErr("PP_SHARED", "sta_end_date_error");
            return;
        }
        // Filter order is start date, end date, user, right, module, app; id 0 for module or app
        // is sent as "all", like the "all" defaults of user and right.
        String[] strFilterdValues = new String[6];
        strFilterdValues[0] = mstrStartDate;
        strFilterdValues[1] = mstrEndDate;
        strFilterdValues[2] = mstrSelectedUser;
        strFilterdValues[3] = mstrSelectedRight;
        strFilterdValues[4] = miSelectedModule == 0 ? "all" : ObjectUtils.toString(miSelectedModule, "");
        strFilterdValues[5] = miSelectedApp == 0 ? "all" : ObjectUtils.toString(miSelectedApp, "");
        buildLogObject(strFilterdValues);
        // Filtered lists are reset after the new load so the table filters apply to the new data
        // and not a stale subset.
        mlistLogObjectFiltered = null;
        mlistLogDataHistoryFiltered = null;
        mlistLogSubDataHistoryFiltered = null;
    }

    /**
     * EVENT - When on Log Object List Change occurs
     *
     * @throws Exception
     */
    public void onLogChangeSelect() throws Exception {
        miAction = 1;
        buildLogDataHistory();
        mlistLogDataHistoryFiltered = null;
    }

    /**
     * EVENT - When on Log Data History List Change occurs
     *
     * @throws Exception
     */
    public void onLogDataHistorySelect() throws Exception {
        miAction = 2;
        // Selecting a data history row reloads its sub rows and makes deletes act on the data
        // history level.
        buildLogSubDataHistory();
        mlistLogSubDataHistoryFiltered = null;
    }

    /**
     * EVENT - When on Log Sub Data History List Change occurs
     *
     * @throws Exception
     */
    public void onLogSubDataHistorySelect() throws Exception {
        // Only the delete level changes here; no data is loaded.
        miAction = 3;
    }

    /**
     * Check is selected or not
     *
     * @return boolean - has selected value
     */
    public boolean isIsSelected() {
        // True when any grid has a selection; the build methods keep every array non-null after
        // they run.
        return ((mselectedLogObject.length != 0)
                || (mselectedLogDataHistory.length != 0)
                || (mselectedLogSubDataHistory.length != 0));
    }

    /**
     * EVENT - When delete object
     */
    public void handDelete() throws Exception {
        String strResult = "";
        //delete object
        if (miAction == 1) {
            String strLogObjectIds = "";
            for (ETT_LogObjectDTL logObject : mselectedLogObject) {
                strLogObjectIds += logObject.getStrLogId() + ",";
            }
            // Ids are joined as "id1,id2," and the trailing comma is removed; with nothing
            // selected the string stays empty before this call.
            strLogObjectIds = StringUtil.removeLastChar(strLogObjectIds);
            strResult = DataUtil.getStringData(DATA_LogChangeGUI.class, "deleteLogObject",
                    strLogObjectIds);
            //refresh 
            handSearch();
        } //delete data history
        else if (miAction == 2) {
            String strLogDataChangeIds = "";
            for (ETT_LogDataHistoryDTL logData : mselectedLogDataHistory) {
                strLogDataChangeIds += logData.getStrChangeId() + ",";
            }
            strLogDataChangeIds = StringUtil.removeLastChar(strLogDataChangeIds);
            strResult = DataUtil.getStringData(DATA_LogChangeGUI.class, "deleteLogDataHistory",
                    strLogDataChangeIds);
            //refresh 
            buildLogDataHistory();
        } //delete sub data history
        else if (miAction == 3) {
            String strLogSubDataColumnName = "";
            for (ETT_LogSubDataHistoryDTL logSubData : mselectedLogSubDataHistory) {
                // Each column name is wrapped in single quotes with any inner quote doubled, then
                // joined by commas; a name O'Neil becomes 'O''Neil' and two rows give
                // 'A','O''Neil' after the last comma is removed.
                strLogSubDataColumnName += "'" + quoteLiteral(logSubData.getStrColunmName()) + "',";
            }
            strLogSubDataColumnName = StringUtil.removeLastChar(strLogSubDataColumnName);
            // The sub data rows are deleted under the change id of the last selected data history
            // row, the same row buildLogSubDataHistory used to load them, so the two must stay in
            // step.
            strResult = DataUtil.getStringData(DATA_LogChangeGUI.class, "deleteLogSubDataHistory",
                    mselectedLogDataHistory[mselectedLogDataHistory.length - 1].getStrChangeId(),
                    strLogSubDataColumnName);
            //refresh 
            buildLogSubDataHistory();
        }
        // The delete call returns an empty string on success; any other text is treated as a
        // failure message.
        if (strResult.isEmpty()) {
            ClientMessage.logDelete();
        } else {
            ClientMessage.logErrDelete();
        }
    }

    /**
     * Double single quotes so the value stays inside its quoted literal
     *
     * @param strValue String - value to place between single quotes
     * @return value with single quotes doubled
     */
    private static String quoteLiteral(String strValue) {
        // String.valueOf turns a null column name into the text "null" rather than throwing, so
        // the loop in handDelete keeps going for every selected row.
        return String.valueOf(strValue).replace("'", "''");
    }

    /**
     * Function - Check user permission
     *
     * @param strRight String - permission
     * @return Has permission or not
     */
    public boolean getPermission(String strRight) {
        boolean bReturnValue = false;
        try {
            // This is a substring test, so a right whose name is contained in a longer right name
            // also matches.
            bReturnValue = mstrAuth.contains(strRight);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return bReturnValue;
    }

    /**
     * Remove sign
     *
     * @param strInput String - input string
     * @return input string without sign
     */
    public String removeSign(String strInput) {
        return StringUtil.removeSign(strInput);
    }
}
