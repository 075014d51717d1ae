/*
 * Holds one application with its modules, either built empty with status "1" or copied from an
 * EttAppGUI. Status is kept as the string "1" or "0" and is also exposed as a boolean through
 * getBstatus and setBstatus.
 */
package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.EttAppGUI;
import com.norbeno.ws.thread.EttModuleGUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppGUI implements Serializable {

    private static final long serialVersionUID = 1L;
    private long appId;
    private String code;
    private String name;
    private String status;
    private long ord;
    private List<ModuleGUI> mlistModule;

    public AppGUI() {
        status = "1";
        mlistModule = new ArrayList<>();
    }

    /**
     * Copies fields directly, so the code keeps its case instead of passing through setCode's
     * upper-casing. Each module becomes a new ModuleGUI in the same order, and a null module list
     * would throw here.
     */
    public AppGUI(EttAppGUI appGUI) {
        this.appId = appGUI.getAppId();
        this.code = appGUI.getCode();
        this.name = appGUI.getName();
        this.status = appGUI.getStatus();
        this.ord = appGUI.getOrd();
        this.mlistModule = new ArrayList<>();
        for (EttModuleGUI module : appGUI.getMlistModule()) {
            this.mlistModule.add(new ModuleGUI(module));
        }

    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        // Upper-cases the code, for example "ab1" becomes "AB1"; null is stored as null.
        this.code = (code != null) ? code.toUpperCase() : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True only for "1"; "0" or any other value gives false, and a null status throws
     * NullPointerException.
     */
    public boolean getBstatus() {
        return status.equals("1");
    }

    public void setBstatus(boolean status) {
        this.status = status ? "1" : "0";
    }

    public List<ModuleGUI> getMlistModule() {
        return mlistModule;
    }

    public void setMlistModule(List<ModuleGUI> mlistModule) {
        this.mlistModule = mlistModule;
    }

    public long getOrd() {
        return ord;
    }

    public void setOrd(long ord) {
        this.ord = ord;
    }
}
