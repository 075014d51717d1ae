package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.EttModuleGUI;

import java.io.Serializable;

/**
 * One AM_OBJECT row with long ids.
 */
public class ModuleGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    private long objectId;
    private String name;
    private String path;
    private boolean isOnlyMobile;

    public ModuleGUI(EttModuleGUI module) {
        this.objectId = module.getObjectId();
        this.name = module.getName();
        this.path = module.getPath();
        this.isOnlyMobile = module.isIsOnlyMobile();
    }

    public long getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isIsOnlyMobile() {
        return isOnlyMobile;
    }
}
