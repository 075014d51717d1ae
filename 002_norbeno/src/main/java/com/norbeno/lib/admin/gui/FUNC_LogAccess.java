/*
 * Searches the access log by date range, user, function path, application and access count, and
 * deletes entries from it. A search copies the form's filter into filterEdition. That copy, not
 * the live form, drives every later reload and detail query, so later edits to the form have no
 * effect until the next search. The first access row's details load on their own, and choosing
 * another row reloads them. miLogLevel records which grid the delete acts on: -1 none, 0 the
 * access row, 1 a detail row.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.data.DATA_AppGUI;
import com.norbeno.lib.admin.gui.data.DATA_LogAccessGUI;
import com.norbeno.lib.admin.gui.data.DATA_ModuleGUI;
import com.norbeno.lib.admin.gui.data.DATA_UserGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessDetail;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessFilterCondition;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessListAccess;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.DataUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.primefaces.event.SelectEvent;

@ManagedBean (name = "logaccess")
@ViewScoped    
public class FUNC_LogAccess implements Serializable
{

    private static final long            serialVersionUID = 1L;
    private ETT_LogAccessGUI       ettLogAccessGUI;
    private List<ETT_UserGUI>      listUser;
    private List<ETT_ModuleGUI>       listModule;
    private ETT_LogAccessDetail    selectedLogDetail;
    private ETT_LogAccessListAccess   selectedLogAccess;
    // Snapshot of the filter from the last search; only handSearch writes to it.
    private ETT_LogAccessFilterCondition filterEdition;
    private List<ETT_LogAccessListAccess> mlistAccessFiltered;
    private List<ETT_LogAccessDetail>  mlistDetailFilterd;
    private int                    miLogLevel;
    private String                 mstrAuth;
    private List<ETT_AppGUI> mlistApp;   

    // The bundle is reloaded first so this page's messages are available. Level -1 means delete
    // has no target until a search finds rows or a row is selected.
    public FUNC_LogAccess() throws Exception
    {
        Session.reloadBundle("PP_LOGACCESS");
        mlistApp = DataUtil.getData(DATA_AppGUI.class, "getListApp");
        ettLogAccessGUI = new ETT_LogAccessGUI();
        listUser = DataUtil.getData(DATA_UserGUI.class, "getListUserInf");
        listModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleTree");
        miLogLevel = -1;
        mstrAuth = Authorizator.checkAuthorizator();
        filterEdition = new ETT_LogAccessFilterCondition();
    }

    // Details are queried with the snapshot filter, so they match the search shown. The old detail
    // selection is dropped and delete moves to the access row.
    public void onLogAccessRowSelect(SelectEvent event) throws Exception
    {
        selectedLogAccess = (ETT_LogAccessListAccess) event.getObject();
        ettLogAccessGUI.getListDetail().clear();
        DATA_LogAccessGUI data = new DATA_LogAccessGUI();
        ettLogAccessGUI.getListDetail().addAll(data.getDetail(selectedLogAccess,filterEdition));
        selectedLogDetail = null;
        miLogLevel = 0;
    }

    // Only the level changes here; this method does not assign selectedLogDetail.
    public void onLogDetailRowSelect(SelectEvent event) throws Exception
    {
        miLogLevel = 1;
    }
 public void onAppChange()
    {
          try
          {
               // With no application chosen, the full module tree is loaded; otherwise the id gets
               // an "app" prefix, so id "5" is passed as "app5".
               if(ettLogAccessGUI.getEttFilterCond().getStrAppId()==null)
                    listModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleTree");
               else
                 listModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleByApp","app"+ettLogAccessGUI.getEttFilterCond().getStrAppId());
               // Clears the function path, so a path chosen under another application is not kept.
               ettLogAccessGUI.getEttFilterCond().setStrFunctionPath("");
          }
        catch (Exception ex)
          {
               SystemLogger.getLogger().error(ex);
          }
    }

    public void handSearch() throws Exception
    {
        // A start date after the end date shows the "vdate" message and leaves results and
        // snapshot unchanged. Both dates must be set, or compareTo throws out of the method.
        if (ettLogAccessGUI.getEttFilterCond().getDateFrom().compareTo(
                ettLogAccessGUI.getEttFilterCond().getDateTo()) > 0)
        {
            ClientMessage.logPErr("PP_LOGACCESS", "vdate");
            return;
        }
        // Copying gives the snapshot its own Date objects with the same time, so a later change to
        // the form's dates cannot alter it.
        filterEdition.setDateFrom(copyDate(ettLogAccessGUI.getEttFilterCond().
                getDateFrom()));
        filterEdition.setDateTo(copyDate(ettLogAccessGUI.getEttFilterCond().
                getDateTo()));
        filterEdition.setStrUserName(ettLogAccessGUI.getEttFilterCond().
                getStrUserName());
        filterEdition.setStrFunctionPath(ettLogAccessGUI.getEttFilterCond().
                getStrFunctionPath());
        filterEdition.setStrAppId(ettLogAccessGUI.getEttFilterCond().
                   getStrAppId());
        filterEdition.setStrNumberAccess(ettLogAccessGUI.getEttFilterCond().
                getStrNumberAccess());
        // This result is replaced at once by refresh(), which runs the same query again using the
        // snapshot. The form stays bound to the filter searched.
        ETT_LogAccessFilterCondition ettFilterCond = ettLogAccessGUI.getEttFilterCond();
        ettLogAccessGUI = (ETT_LogAccessGUI) DataUtil.performAction(
                DATA_LogAccessGUI.class,
                "getByCondition",
                ettFilterCond);
        ettLogAccessGUI.setEttFilterCond(ettFilterCond);
        ettLogAccessGUI.getListDetail().clear();
        refresh();
        if (!ettLogAccessGUI.getListAccess().isEmpty())
        {
            miLogLevel = 0;
        }
        else
        {
            // Nothing found: the row selected before is no longer shown, so delete has no target.
            miLogLevel = -1;
        }
    }

    // Keeps the form's filter object on the new result and queries again with the snapshot.
    private void refresh() throws Exception
    {
        ETT_LogAccessFilterCondition ettFilterCond = ettLogAccessGUI.getEttFilterCond();
        ettLogAccessGUI = (ETT_LogAccessGUI) DataUtil.performAction(DATA_LogAccessGUI.class, "getByCondition", filterEdition);
        ettLogAccessGUI.setEttFilterCond(ettFilterCond);
        // When rows exist, the first one becomes the selection and its details are loaded. When
        // none exist, selectedLogAccess keeps its previous value.
        if (ettLogAccessGUI.getListAccess().size() > 0)
        {
            selectedLogAccess = ettLogAccessGUI.getListAccess().get(0);
            ettLogAccessGUI.getListDetail().clear();
            DATA_LogAccessGUI data = new DATA_LogAccessGUI();
            ettLogAccessGUI.getListDetail().addAll(data.getDetail(
                    selectedLogAccess, filterEdition));
        }
    }

    // Calendar round trip: setTime then getTime returns a new Date with the same milliseconds.
    private Date copyDate(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTime();
    }

    // Level 0 deletes the whole selected access row and level 1 deletes the selected detail. At -1
    // neither runs, but refresh and the delete message still follow.
    public void handDelete()
    {
        try
        {
            if (miLogLevel == 0)
            {
                DataUtil.performAction(DATA_LogAccessGUI.class,
                                       "deleteByListAccess",
                                       selectedLogAccess);
            }
            else
            {
                if (miLogLevel == 1)
                {
                    DataUtil.performAction(DATA_LogAccessGUI.class,
                                           "deleteByLogDetail",
                                           selectedLogDetail);
                }
            }
            // Reloads with the snapshot, so the grids show the same search minus the deleted
            // entry, with the first remaining row selected. miLogLevel is not changed here.
            refresh();
            ClientMessage.logDelete();
        }
        catch (Exception ex)
        {
            // Errors are only shown to the user here, not written to the system log.
            ClientMessage.logErr(ex.toString());
        }
    }

    public List<ETT_AppGUI> getMlistApp()
    {
        return mlistApp;
    }

    public ETT_LogAccessGUI getEttLogAccessGUI()
    {
        return ettLogAccessGUI;
    }

    public List<ETT_UserGUI> getListUser()
    {
        return listUser;
    }

    public List<ETT_ModuleGUI> getListModule()
    {
        return listModule;
    }

    public ETT_LogAccessDetail getSelectedLogDetail()
    {
        return selectedLogDetail;
    }

    public void setSelectedLogDetail(ETT_LogAccessDetail selectedLogDetail)
    {
        this.selectedLogDetail = selectedLogDetail;
    }

    public ETT_LogAccessListAccess getSelectedLogAccess()
    {
        return selectedLogAccess;
    }

    public void setSelectedLogAccess(ETT_LogAccessListAccess selectedLogAccess)
    {
        this.selectedLogAccess = selectedLogAccess;
    }

    public int getMiLogLevel()
    {
        return miLogLevel;
    }

    // Deleting is allowed only when the authorization string contains "D"; a null string throws
    // inside the try and yields false.
    public boolean getBlIsDelete()
    {
        try
        {
            return (mstrAuth.contains("D"));
        }
        catch (Exception ex)
        {
            SystemLogger.getLogger().error(ex);
            return false;
        }
    }

    public List<ETT_LogAccessListAccess> getMlistAccessFiltered()
    {
        return mlistAccessFiltered;
    }

    public void setMlistAccessFiltered(List<ETT_LogAccessListAccess> mlistAccessFiltered)
    {
        this.mlistAccessFiltered = mlistAccessFiltered;
    }

    public List<ETT_LogAccessDetail> getMlistDetailFilterd()
    {
        return mlistDetailFilterd;
    }

    public void setMlistDetailFilterd(List<ETT_LogAccessDetail> mlistDetailFilterd)
    {
        this.mlistDetailFilterd = mlistDetailFilterd;
    }

}
