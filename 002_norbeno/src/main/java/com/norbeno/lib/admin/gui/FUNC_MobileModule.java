/*
 * A view-scoped page bean that lets the user pick an app and split its modules into an available
 * list and a mobile list, then save the mobile list. The constructor loads the apps, selects the
 * first one and calls onChangeApp, which fills both module lists and drops from the available list
 * any module already on the mobile list. The add, remove and drop handlers move one module between
 * the two lists, and handUpdateMobileModule sends the mobile list with the selected app id. Most
 * handlers log a failure and report it to the client instead of throwing.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.data.DATA_AppGUI;
import com.norbeno.lib.admin.gui.data.DATA_MobileModule;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.util.DataUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.primefaces.event.DragDropEvent;

@ManagedBean(name = "func_mobile_module")
@ViewScoped
public class FUNC_MobileModule implements Serializable {

    /**
     * mlistModule holds modules not yet on the mobile list. mlistModuleFiltered is set back to
     * null after every move or app change, so it never keeps rows from before the change.
     */
    private List<ETT_ModuleGUI> mlistModule, mlistModuleFiltered, mlistMobileModule;
    private List<ETT_AppGUI> mlistApp;
    private String mselectedAppId;

    public FUNC_MobileModule() {
        try {
            mlistApp = DataUtil.getData(DATA_AppGUI.class, "getListApp");
            // With no apps, mselectedAppId and both module lists stay null.
            if (!mlistApp.isEmpty()) {
                mselectedAppId = mlistApp.get(0).getAppId();
                // onChangeApp reads mselectedAppId, so the id must be set before this call.
                onChangeApp();
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR, ex.toString());
        }
    }

    public void handUpdateMobileModule() {
        try {
            // The whole mobile list is sent in one call; the lists are not reloaded after saving.
            DataUtil.performAction(DATA_MobileModule.class, "updateMobileModule", mlistMobileModule, mselectedAppId);
            ClientMessage.logUpdate();
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR, ex.toString());
        }
    }

    public void onAddMobileModule(ETT_ModuleGUI ett) {
        try {
            // remove matches by ETT_ModuleGUI equality; if nothing matches, the module is still
            // added to the mobile list.
            mlistMobileModule.add(ett);
            mlistModule.remove(ett);
            mlistModuleFiltered = null;
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR, ex.toString());
        }
    }

    public void onRemoveMobileModule(ETT_ModuleGUI ett) {
        try {
            // This is the reverse of onAddMobileModule: the module goes back to the available
            // list.
            mlistModule.add(ett);
            mlistMobileModule.remove(ett);
            mlistModuleFiltered = null;
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR, ex.toString());
        }
    }

    public final void onChangeApp() {
        try {
            mlistModule = DataUtil.getData(DATA_MobileModule.class, "getListModuleByApp", mselectedAppId);
            mlistMobileModule = DataUtil.getData(DATA_MobileModule.class, "getListMobileModuleByApp", mselectedAppId);
            // remove some modules which are already added
            Map mapMobileModule = new HashMap();
            for (ETT_ModuleGUI tmpModule : mlistMobileModule) {
                mapMobileModule.put(tmpModule.getObjectId(), null);
            }
            
            for (int i=0; i<mlistModule.size(); i++) {
                if (mapMobileModule.containsKey(mlistModule.get(i).getObjectId())) {
                    // i-- makes the loop recheck the same index after the shift: with ids [A,B,C]
                    // and mobile {B}, B is removed at i=1, i drops to 0, the loop steps to 1 and
                    // checks C.
                    mlistModule.remove(i--);
                }
            }
            mlistModuleFiltered = null;
            
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR, ex.toString());
        }
    }

    public void onModuleDrop(DragDropEvent ddEvent) {
        // The dragged data is cast to ETT_ModuleGUI. Unlike the other handlers, this one has no
        // try block, so a failure reaches the caller.
        ETT_ModuleGUI module = (ETT_ModuleGUI) ddEvent.getData();

        mlistMobileModule.add(module);
        mlistModule.remove(module);
        mlistModuleFiltered = null;
    }

    public List<ETT_AppGUI> getMlistApp() {
        return mlistApp;
    }

    public List<ETT_ModuleGUI> getMlistModule() {
        return mlistModule;
    }

    public void setMlistModule(List<ETT_ModuleGUI> mlistModule) {
        this.mlistModule = mlistModule;
    }

    public List<ETT_ModuleGUI> getMlistMobileModule() {
        return mlistMobileModule;
    }

    public void setMlistMobileModule(List<ETT_ModuleGUI> mlistMobileModule) {
        this.mlistMobileModule = mlistMobileModule;
    }

    public String getMselectedAppId() {
        return mselectedAppId;
    }

    public void setMselectedAppId(String mselectedAppId) {
        this.mselectedAppId = mselectedAppId;
    }

    public List<ETT_ModuleGUI> getMlistModuleFiltered() {
        return mlistModuleFiltered;
    }

    public void setMlistModuleFiltered(List<ETT_ModuleGUI> mlistModuleFiltered) {
        this.mlistModuleFiltered = mlistModuleFiltered;
    }
}
