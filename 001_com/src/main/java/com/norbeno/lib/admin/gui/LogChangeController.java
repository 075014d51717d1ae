/*
 * Backs a three-level change-log browser: log objects, their data-change history, and the
 * column-level sub-history of one change. handSearch packs the filter fields into a string array
 * and loads the object list. Selecting a row in each grid reloads the grid below it from the last
 * element of the selection array and auto-selects that grid's first row. miAction records which
 * grid was last acted on, and handDelete uses it to choose what to delete and which grid to
 * rebuild afterwards. The app choice drives the module list shown to the user.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.admin.data.RightModel;
import com.norbeno.lib.admin.gui.data.AppGuiModel;
import com.norbeno.lib.admin.gui.data.LogChangeGuiModel;
import com.norbeno.lib.admin.gui.data.ModuleGuiModel;
import com.norbeno.lib.admin.gui.data.UserGuiModel;
import com.norbeno.lib.admin.gui.entity.AccessRight;
import com.norbeno.lib.admin.gui.entity.AppGUI;
import com.norbeno.lib.admin.gui.entity.LogDataHistoryDTL;
import com.norbeno.lib.admin.gui.entity.LogObjectDTL;
import com.norbeno.lib.admin.gui.entity.LogSubDataHistoryDTL;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.admin.gui.entity.UserGUI;
import com.norbeno.util.DateUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class LogChangeController extends TSFuncTemplate implements Serializable{
    private static final long serialVersionUID = 1L;
    
    /**
     * mdStartDate and mdEndDate are sent to the model as DateUtil.getDateStr text, so only the
     * date part of each filter bound is used.
     */
    private Date mdStartDate; //ngay dau cua bo loc
    private Date mdEndDate; // Ngay cuoi cung cua bo loc
    
    /**
     * The user and right filters hold the text "all" to mean no restriction. For the module and
     * app filters, 0 means no restriction.
     */
    private String mstrSelectedUser; // gia tri user duoc chon boi nguoi dung
    private String mstrSelectedRight; // gia tri quyen duoc chon boi nguoi dung
    private int miSelectedModule; // gia tri Module duoc chon boi nguoi dung
    private int miSelectedApp; // gia tri App duoc chon boi nguoi dung
    
    private List<UserGUI> mlistUser; // List user
    private List<AppGUI> mlistApp; // List App
    private List<ModuleGUI> mlistModule; // List Module
    private List<AccessRight> mlistRight; // List Right
    /**
     * The three grids form a chain: each history list belongs to the last selected object, and
     * each sub-history list belongs to the last selected history row.
     */
    private List<LogObjectDTL> mlistLogObject; // List cac doi tuong duoc sua boi user
    private List<LogDataHistoryDTL> mlistLogDataHistory; //History Log
    private List<LogSubDataHistoryDTL> mlistLogSubDataHistory; // chu thich chi tiet khac gi History Log
    // Cac listfiltered
    private List<LogObjectDTL> mlistLogObjectFiltered;
    private List<LogDataHistoryDTL> mlistLogDataHistoryFiltered;
    private List<LogSubDataHistoryDTL> mlistLogSubDataHistoryFiltered;
    /**
     * Selections are arrays so a grid can select several rows. Each starts as an empty array,
     * never null, so the length checks in the build methods and in isIsSelected do not fail before
     * the first search.
     */
    private LogObjectDTL[] mselectedLogObject; 
    private LogDataHistoryDTL[] mselectedLogDataHistory; 
    private LogSubDataHistoryDTL[] mselectedLogSubDataHistory;
    /**
     * The grid acted on last: 0 means none, 1 the object grid, 2 the history grid and 3 the
     * sub-history grid. handDelete branches on this value.
     */
    private int miAction; // action user duoc chon 
    private String mstrAuth; 
    
    private AppGuiModel mappGuiModel = new AppGuiModel();
    private ModuleGuiModel mmoduleGuiModel = new ModuleGuiModel();
    private UserGuiModel muserGuiModel = new UserGuiModel(); // user gui model
    private RightModel mrightModel = new RightModel();
    private LogChangeGuiModel mlogChangeGuiModel = new LogChangeGuiModel();
    
    /**
     * Loads all apps, the full module tree, users and access rights once. Until the user picks
     * other values, both date bounds are the moment the view was built.
     */
    public LogChangeController() throws Exception{
        mlistApp = mappGuiModel.getListApp();
        miSelectedModule = 0;
        mlistModule = mmoduleGuiModel.getListModuleTree();
        mlistUser = muserGuiModel.getListAmUser();
        mstrSelectedUser = "all";
        mstrSelectedRight = "all";
        mlistRight = mrightModel.getListAccessRight();      
        mlistLogObject = new ArrayList<LogObjectDTL>();
        mlistLogDataHistory = new ArrayList<LogDataHistoryDTL>();
        mlistLogSubDataHistory = new ArrayList<LogSubDataHistoryDTL>();
        mselectedLogObject = new LogObjectDTL[0];
        mselectedLogDataHistory = new LogDataHistoryDTL[0];
        mselectedLogSubDataHistory = new LogSubDataHistoryDTL[0];
        mdStartDate = new Date();
        mdEndDate = new Date();
       
    }

    public List<AppGUI> getMlistApp() {
        return mlistApp;
    }
   
    public List<ModuleGUI> getMlistModule() {
        return mlistModule;
    }

    public List<AccessRight> getMlistRight() {
        return mlistRight;
    }

    public List<LogObjectDTL> getMlistLogObject() {
        return mlistLogObject;
    }

    public List<LogDataHistoryDTL> getMlistLogDataHistory() {
        return mlistLogDataHistory;
    }

    public List<LogSubDataHistoryDTL> getMlistLogSubDataHistory() {
        return mlistLogSubDataHistory;
    }

    public List<LogObjectDTL> getMlistLogObjectFiltered() {
        return mlistLogObjectFiltered;
    }

    public void setMlistLogObjectFiltered(List<LogObjectDTL> mlistLogObjectFiltered) {
        this.mlistLogObjectFiltered = mlistLogObjectFiltered;
    }

    public List<LogDataHistoryDTL> getMlistLogDataHistoryFiltered() {
        return mlistLogDataHistoryFiltered;
    }

    public void setMlistLogDataHistoryFiltered(List<LogDataHistoryDTL> mlistLogDataHistoryFiltered) {
        this.mlistLogDataHistoryFiltered = mlistLogDataHistoryFiltered;
    }

    public List<LogSubDataHistoryDTL> getMlistLogSubDataHistoryFiltered() {
        return mlistLogSubDataHistoryFiltered;
    }

    public void setMlistLogSubDataHistoryFiltered(List<LogSubDataHistoryDTL> mlistLogSubDataHistoryFiltered) {
        this.mlistLogSubDataHistoryFiltered = mlistLogSubDataHistoryFiltered;
    }

    public Date getMdEndDate() {
        return mdEndDate;
    }

    public void setMdEndDate(Date mdEndDate) {
        this.mdEndDate = mdEndDate;
    }

    public Date getMdStartDate() {
        return mdStartDate;
    }

    public void setMdStartDate(Date mdStartDate) {
        this.mdStartDate = mdStartDate;
    }

    public List<UserGUI> getMlistUser() {
        return mlistUser;
    }

    public void setMlistUser(List<UserGUI> mlistUser) {
        this.mlistUser = mlistUser;
    }

    public String getMstrSelectedRight() {
        return mstrSelectedRight;
    }

    public void setMstrSelectedRight(String mstrSelectedRight) {
        this.mstrSelectedRight = mstrSelectedRight;
    }

    public int getMiSelectedApp() {
        return miSelectedApp;
    }

    public void setMiSelectedApp(int miSelectedApp) {
        this.miSelectedApp = miSelectedApp;
    }

    public int getMiSelectedModule() {
        return miSelectedModule;
    }

    public void setMiSelectedModule(int miSelectedModule) {
        this.miSelectedModule = miSelectedModule;
    }

    public LogObjectDTL[] getMselectedLogObject() {
        return mselectedLogObject;
    }

    public void setMselectedLogObject(LogObjectDTL[] mselectedLogObject) {
        this.mselectedLogObject = mselectedLogObject;
    }

    public String getMstrSelectedUser() {
        return mstrSelectedUser;
    }

    public void setMstrSelectedUser(String mstrSelectedUser) {
        this.mstrSelectedUser = mstrSelectedUser;
    }

    public LogDataHistoryDTL[] getMselectedLogDataHistory() {
        return mselectedLogDataHistory;
    }

    public void setMselectedLogDataHistory(LogDataHistoryDTL[] mselectedLogDataHistory) {
        this.mselectedLogDataHistory = mselectedLogDataHistory;
    }

    public LogSubDataHistoryDTL[] getMselectedLogSubDataHistory() {
        return mselectedLogSubDataHistory;
    }

    public void setMselectedLogSubDataHistory(LogSubDataHistoryDTL[] mselectedLogSubDataHistory) {
        this.mselectedLogSubDataHistory = mselectedLogSubDataHistory;
    }
    
    /**
     * When the search returns rows, the first object is selected, which loads the history and
     * sub-history grids in turn. When it returns nothing, all three selections are emptied and no
     * grid is chosen for delete.
     */
    private void buildLogObject(String[] strFilterdValues) throws Exception{
        //Lay ra thong tin cua tat ca cac doi tuong duoc sua
        mlistLogObject = mlogChangeGuiModel.getListAllLogObject(strFilterdValues);
        // A non-empty result puts a one-element selection built from the first row into place.
        // onLogChangeSelect then loads that object's history and, through it, the first history
        // row's sub-history.
        if(!mlistLogObject.isEmpty()){
            mselectedLogObject = null;
            mselectedLogObject = new LogObjectDTL[1];
            mselectedLogObject[0] = new LogObjectDTL(mlistLogObject.get(0));
            // onLogChangeSelect catches and reports its own exceptions, so a failure while loading
            // history does not stop miAction being set below.
            onLogChangeSelect();
            miAction = 1;
        }else{
            mselectedLogObject = new LogObjectDTL[0];
            mselectedLogDataHistory = new LogDataHistoryDTL[0];
            mselectedLogSubDataHistory = new LogSubDataHistoryDTL[0];
            miAction = 0;
        }
    }
    /*
      * get list all of history log that machting with log object id that we get above and then then select grid zero item
     */
    private void buildLogDataHistory() throws Exception{
        // Empties the sub-history first so that rows from the previously selected change do not
        // stay on screen when the new object has no history.
        mlistLogSubDataHistory = new ArrayList<>();
        if(mselectedLogObject.length != 0){
            // With several objects selected, only the last one in the array decides which history
            // is loaded.
            mlistLogDataHistory = mlogChangeGuiModel.getListAllLogDataHistory(mselectedLogObject[mselectedLogObject.length-1].getLogId());
        }else{
            mlistLogDataHistory = new ArrayList<>();
        }
        //select first value on grid data
        mselectedLogDataHistory = null;
        if(!mlistLogDataHistory.isEmpty()){           
            mselectedLogDataHistory = new LogDataHistoryDTL[1];
            mselectedLogDataHistory[0] = new LogDataHistoryDTL(mlistLogDataHistory.get(0));
            // Loading the sub-history depends on mselectedLogDataHistory being assigned on the
            // line above, because buildLogSubDataHistory reads its last element.
            buildLogSubDataHistory();
        }else{
            mselectedLogDataHistory= new LogDataHistoryDTL[0];
        }
    }
    private void buildLogSubDataHistory() throws Exception{
        if(mselectedLogDataHistory.length != 0){
            // Uses the change id of the last selected history row. With no history row selected,
            // the sub-history grid is emptied.
            mlistLogSubDataHistory = mlogChangeGuiModel.getListAllLogSubDataHistory(mselectedLogDataHistory[mselectedLogDataHistory.length-1].getChangeId());
        }else{
            mlistLogSubDataHistory = new ArrayList<>();
        }       
        //select first value on grid data
        mselectedLogSubDataHistory = null;
        // Auto-selects the first sub-history row, or leaves an empty array so that length checks
        // stay valid.
        if (!mlistLogSubDataHistory.isEmpty()) {
              mselectedLogSubDataHistory= new LogSubDataHistoryDTL[1];
              mselectedLogSubDataHistory[0] = new LogSubDataHistoryDTL(mlistLogSubDataHistory.get(0));
        } else {
            mselectedLogSubDataHistory= new LogSubDataHistoryDTL[0];
        }
    }
    /**
     * Rebuilds the module list for the chosen app. Errors are only logged and are not shown to the
     * user.
     */
    public void onAppChange(){
      //we need retrieve list module for selected App, if no App selected return all module
        try {
            // An app id of 0 shows the whole module tree. Any other id is passed negated: for
            // example, app 3 is looked up as -3.
            if (miSelectedApp == 0)
            //get list of all module
            {
                mlistModule = mmoduleGuiModel.getListModuleTree(); 
                } else{
                //get list of module of App
                mlistModule = mmoduleGuiModel.getListModuleByApp(miSelectedApp*-1);
                }
            //reset received value of selected module property
            miSelectedModule = 0;
        } catch (Exception ex) {
            // miSelectedModule is reset to 0 only when the module lookup succeeds. On failure, the
            // old module list and selection remain.
            SystemLogger.getLogger().error(ex, ex);
            
        }
        
    }
    
    /**
     * Clears all three grids and then reloads the object list from the current filter fields. Any
     * exception is logged and also shown to the user as an error message.
     */
    public void handSearch(){
        try {
            //clear all list display grid 
        mlistLogObject = new ArrayList<>(); 
        mlistLogDataHistory = new ArrayList<>();
        mlistLogSubDataHistory = new ArrayList<>();
        //create argurement for get information of all log object
            String[] strFilterdValues = new String[6];
            // The array positions are fixed: 0 start date, 1 end date, 2 user, 3 right, 4 module,
            // 5 app. getListAllLogObject reads them in this order.
            strFilterdValues[0] = DateUtil.getDateStr(mdStartDate); 
            strFilterdValues[1] = DateUtil.getDateStr(mdEndDate); 
            strFilterdValues[2] = mstrSelectedUser; 
            strFilterdValues[3] = mstrSelectedRight; 
            // A module id of 0 becomes "all". Any other id becomes its decimal text, so 12 becomes
            // "12". The app id in the next slot follows the same rule.
            strFilterdValues[4] = miSelectedModule==0 ? "all":Objects.toString(miSelectedModule,"");
            strFilterdValues[5] = miSelectedApp==0 ? "all" : Objects.toString(miSelectedApp,"");
            // buildLogObject may already select the first object and cascade into the lower grids
            // before the filtered lists are reset below.
            buildLogObject(strFilterdValues);
            //clear value of filtered list grid
            mlistLogObjectFiltered= null;
            // The filtered lists are set to null so they no longer hold rows from the previous
            // search.
            mlistLogDataHistoryFiltered= null;
            mlistLogSubDataHistoryFiltered= null;
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex,ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR, ex.toString());
            
        }
        
    }
    
    /**
     * Called after a selection in the object grid, and by buildLogObject after a search. It
     * rebuilds history and sub-history for the last selected object and drops the history grid's
     * filtered rows.
     */
    public void onLogChangeSelect(){
        try {
            miAction = 1;
            buildLogDataHistory();
            mlistLogDataHistoryFiltered  = null;
           
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR, ex.toString());
        }
    }
    
    /**
     * Unlike onLogChangeSelect, this handler lets exceptions from loading the sub-history
     * propagate to the caller.
     */
    public void onLogDataHistorySelect() throws Exception{
        miAction = 2;
        buildLogSubDataHistory();
        mlistLogSubDataHistoryFiltered = null;
    }
    /**
     * Only marks the sub-history grid as the delete target. No data is reloaded.
     */
    public void onLogSubDataHistorySelect() throws Exception{
        miAction = 3;
    }
    /**
     * True when any of the three grids has at least one selected row.
     */
    public boolean isIsSelected(){
        return (mselectedLogObject.length != 0)||(mselectedLogDataHistory.length != 0 || mselectedLogSubDataHistory.length != 0);
    }
      /**
       * Deletes the selected rows of the grid that miAction names, then rebuilds that grid. The
       * model's returned string decides which message the user sees.
       */
      public void handDelete() throws Exception{
          String strResult = "";
          // Object ids are joined with commas. For example, ids 5 and 9 build "5,9," before being
          // passed through StringUtil.removeLastChar. A full handSearch follows, because removing
          // objects changes every grid.
          if(miAction == 1){
              String strLogObjectIds="";
              for (LogObjectDTL logObject : mselectedLogObject){
                  strLogObjectIds += logObject.getLogId() +",";
              }
              strLogObjectIds = StringUtil.removeLastChar(strLogObjectIds);
              strResult = mlogChangeGuiModel.deleteLogObject(strLogObjectIds);
              // handSearch resets miAction from the new result: 1 if any object remains, 0 if
              // none.
              handSearch();
          }else if(miAction == 2){
              String strLogDataChangeIds = "";
              for(LogDataHistoryDTL logData : mselectedLogDataHistory){
                  strLogDataChangeIds += logData.getChangeId() + ",";
              }
              strLogDataChangeIds = StringUtil.removeLastChar(strLogDataChangeIds);
              strResult = mlogChangeGuiModel.deleteLogDataHistory(strLogDataChangeIds);
              // After deleting history rows, the history grid is rebuilt for the same selected
              // object, and its first remaining row is auto-selected.
              buildLogDataHistory();
          } else if (miAction == 3){
              String strLogSubDataColumnName = "";
              for(LogSubDataHistoryDTL logSubData : mselectedLogSubDataHistory){
                  // Column names are quoted individually. For example, columns A and B build
                  // "'A','B'," before removeLastChar.
                  strLogSubDataColumnName += "\'"+logSubData.getColumnName()+"\',";
              }
              strLogSubDataColumnName = StringUtil.removeLastChar(strLogSubDataColumnName);
              // The sub-history delete is scoped to the change id of the last selected history
              // row, the same row whose sub-history is on screen.
              strResult = mlogChangeGuiModel.deleteLogSubDataHistory(mselectedLogDataHistory[mselectedLogDataHistory.length-1].getChangeId(),strLogSubDataColumnName);
              buildLogSubDataHistory();
              
          }
          // An empty result counts as success. strResult also stays empty when miAction is 0, or
          // any value other than 1 to 3, and no branch runs.
          if(strResult.isEmpty()){
              ClientMessage.logDelete();
          }else ClientMessage.logErrDelete();
        
    }
      
      /**
       * Exposes StringUtil.removeSign as an instance method on this bean.
       */
      public String removeSign(String strInput){
          return StringUtil.removeSign(strInput);
      }

    /**
     * No-op override. Deletion on this page goes through handDelete.
     */
    @Override
    public void handleOK() throws Exception {
         
    }

    @Override
    public void handleDelete() throws Exception {
         
    }
}
