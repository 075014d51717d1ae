package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.data.AppGuiModel;
import com.norbeno.lib.admin.gui.data.LogAccessGuiModel;
import com.norbeno.lib.admin.gui.data.ModuleGuiModel;
import com.norbeno.lib.admin.gui.data.UserGuiModel;
import com.norbeno.lib.admin.gui.entity.AppGUI;
import com.norbeno.lib.admin.gui.entity.LogAccessDetail;
import com.norbeno.lib.admin.gui.entity.LogAccessFilterCondition;
import com.norbeno.lib.admin.gui.entity.LogAccessGUI;
import com.norbeno.lib.admin.gui.entity.LogAccessListAccess;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.admin.gui.entity.UserGUI;
import com.norbeno.lib.admin.security.Authorizator;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.event.SelectEvent;

@Named
@ViewScoped
public class LogAccessController implements Serializable{

    private static final long serialVersionUID = 1L;
    private LogAccessGUI mlogAccessGUI; //Chứa danh sách lịch sử fle log truy nhập
    private List<UserGUI> mlistUser;  // List user
    private List<ModuleGUI> mlistModule; //  List module
    private LogAccessDetail mselectedLogDetail;  // CHi tiết lịch sử truy nhập - log detail
    private LogAccessListAccess mselectedLogAccess; // lịch sử truy nhập  log access list
    private LogAccessFilterCondition mfilterEdition; // Điều kiện lọc
    private List<LogAccessListAccess> mlistAccessFiltered; // list log được lọc ra với điều kiện LogAccessFilterCondition trong lớp gui của log access
    private List<LogAccessDetail> mlistDetailFilterd; 
    private int miLogLevel;  // Log level : access or detail ( đối tượng đang được chọn trên lưới trên hay lưới phía dưới)
    private String mstrAuth; // Quyền của user
    private List<AppGUI> mlistApp;
    private AppGuiModel mappGuiModel = new AppGuiModel(); //  Model cho App GUI
    private UserGuiModel muserGuiModel = new UserGuiModel(); 
    private ModuleGuiModel mmoduleGuiModel = new ModuleGuiModel();     
    private LogAccessGuiModel mlogAccessGuiModel = new LogAccessGuiModel(); // Model của LogAccess GUI

    /**
     * Loads apps, users and the full module tree once per view; the log level starts at -1 so
     * delete does nothing until a row is selected.
     */
    public LogAccessController() throws Exception {
         
       mlistApp = mappGuiModel.getListApp();
       mlogAccessGUI = new LogAccessGUI();
       mlistUser = muserGuiModel.getListAmUser();
       mlistModule = mmoduleGuiModel.getListModuleTree();        
       miLogLevel = -1;
       mstrAuth = Authorizator.checkAuthorizator();
       mfilterEdition = new LogAccessFilterCondition();
      
    }
           
  

    public void onLogAccessRowSelect(SelectEvent event) throws Exception {
        //this event is raised when user select on data table access
        //we will retrive detail information of selected row on access
        mselectedLogAccess = (LogAccessListAccess) event.getObject(); 
        // The detail list is cleared and refilled in place rather than replaced, so the table
        // keeps the same list object.
        mlogAccessGUI.getListDetail().clear();
        LogAccessGuiModel data = new LogAccessGuiModel();       
        // Details are fetched with the saved search condition, not the live form values, so they
        // match the last search that was run.
        mlogAccessGUI.getListDetail().addAll(data.getDetail(mselectedLogAccess,mfilterEdition) );        
        mselectedLogDetail = null;
        // Level 0 means the upper access grid is the target of a delete.
        miLogLevel = 0;
    }

    /**
     * Level 1 makes delete act on the selected detail row instead of the access row.
     */
    public void onLogDetailRowSelect(SelectEvent event) throws Exception {
        //this event is raised when user select on data table detail
        miLogLevel = 1;
    }

    public void onAppChange() throws Exception {
        //we need retrieve list module for selected App, if no App selected return all module
        if (mlogAccessGUI.getEttFilterCond().getAppId()== 0)
        //get list of all module
        {
            // An app id of 0 means no app is chosen, so every module is listed.
            mlistModule = mmoduleGuiModel.getListModuleTree(); 
            } else{
            //get list of module of App
            mlistModule = mmoduleGuiModel.getListModuleByApp(-1* mlogAccessGUI.getEttFilterCond().getAppId());
            }
        //reset received value of selected module property
        mlogAccessGUI.getEttFilterCond().setFunctionPath("0");
    }

    public void handSearch() throws Exception{ 
        //handle when user click search button

        //save value on model filter edition
        mfilterEdition.setDateFrom(copyDate(mlogAccessGUI.getEttFilterCond().getDateFrom()));
        mfilterEdition.setDateTo(copyDate(mlogAccessGUI.getEttFilterCond().getDateTo()));
        mfilterEdition.setUserName(mlogAccessGUI.getEttFilterCond().getUserName());
        mfilterEdition.setFunctionPath(mlogAccessGUI.getEttFilterCond().getFunctionPath());
        mfilterEdition.setAppId(mlogAccessGUI.getEttFilterCond().getAppId());
        mfilterEdition.setNumberAccess(mlogAccessGUI.getEttFilterCond().getNumberAccess());

        //load log access data for the current filter condition
        mlogAccessGUI= mlogAccessGuiModel.getByCondition(mlogAccessGUI.getEttFilterCond());

        //clear log access detail gid
        mlogAccessGUI.getListDetail().clear();
        // Reloads using the saved copy, which replaces the result loaded just before and selects
        // the first access row.
        refresh();
        //if exist record the set log level = 0
        if (!mlogAccessGUI.getListAccess().isEmpty()) {
            // The level is left unchanged when nothing is found, so a delete after an empty search
            // acts on the previous selection.
            miLogLevel = 0;
        }
        

    }
      
    /**
     * Runs the query again with the last saved condition; with no access rows the detail list
     * stays as the query returned it and the old selection is kept.
     */
    private void refresh() throws Exception {  
        //this is sub method, it get log again and then render UI, it is used for handsearch and log delete
        mlogAccessGUI = mlogAccessGuiModel.getByCondition(mfilterEdition);
        //set first item of list access data as selected item of Access gui
        if(mlogAccessGUI.getListAccess().size()> 0){
            mselectedLogAccess = mlogAccessGUI.getListAccess().get(0);  
            //clear & rebuild list detail
            mlogAccessGUI.getListDetail().clear();   
             LogAccessGuiModel data = new LogAccessGuiModel();       
            mlogAccessGUI.getListDetail().addAll(data.getDetail(mselectedLogAccess,mfilterEdition) );
            }
    }

   /**
    * Gives back a new Date with the same instant, so the input and the result are separate
    * objects.
    */
   private Date copyDate(Date date){
       Calendar calendar= Calendar.getInstance();
       calendar.setTime(date);
       return calendar.getTime();
   }
     
    /**
     * Deletes the access row when the level is 0 and the detail row when it is 1; at -1 nothing is
     * deleted, but the list is still refreshed and the delete message is still shown.
     */
    public void handDelete() throws Exception {
        //this is event raise when user click delete file log button
        if(miLogLevel==0) mlogAccessGuiModel.deleteByListAccess(mselectedLogAccess);
                else if(miLogLevel==1)
        mlogAccessGuiModel.deleteByLogDetail(mselectedLogDetail);
        //re-render UI
         refresh(); 
         ClientMessage.logDelete();
        
    }
    
    //GETTER AND SETTERS METHODS 
    public List<AppGUI> getMlistApp() {
        return mlistApp;
    }

    public LogAccessGUI getMlogAccessGUI() {
        return mlogAccessGUI;
    }
    
    public List<UserGUI> getMlistUser() {
        return mlistUser;
    }

    public List<ModuleGUI> getMlistModule() {
        
        return mlistModule;
    }

    public LogAccessDetail getMselectedLogDetail() {
        return mselectedLogDetail;
    }

    public void setMselectedLogDetail(LogAccessDetail mselectedLogDetail) {
        this.mselectedLogDetail = mselectedLogDetail;
    }

    public LogAccessListAccess getMselectedLogAccess() {
        return mselectedLogAccess;
    }

    public void setMselectedLogAccess(LogAccessListAccess mselectedLogAccess) {
        this.mselectedLogAccess = mselectedLogAccess;
    }

    public int getMiLogLevel() {
        return miLogLevel;
    }  
    
    /**
     * Delete is allowed only when the rights string contains "D"; a null rights string throws,
     * which is logged and treated as no right.
     */
    public boolean getBlIsDelete() {
        try {
            return this.mstrAuth.contains("D");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
            return false;
            
        }

    }

    public List<LogAccessListAccess> getMlistAccessFiltered() {
        return mlistAccessFiltered;
    }

    public void setMlistAccessFiltered(List<LogAccessListAccess> mlistAccessFiltered) {
        this.mlistAccessFiltered = mlistAccessFiltered;
    }

    public List<LogAccessDetail> getMlistDetailFilterd() {
        return mlistDetailFilterd;
    }

    public void setMlistDetailFilterd(List<LogAccessDetail> mlistDetailFilterd) {
        this.mlistDetailFilterd = mlistDetailFilterd;
    }        
   

}
