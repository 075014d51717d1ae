/*
 * Carries one module together with its place in two trees: parentId points to the parent module
 * and parentAppId to its node in the app tree. AppGuiModel.getListAll sets the app link and, for
 * top modules, parentAppId; an EttModuleGUI can be turned into one through its constructor. The
 * setters store values unchecked, and the rights list stays null until it is set.
 */
package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.EttModuleGUI;

import java.io.Serializable;
import java.util.List;

/**
 * One AM_OBJECT row with long ids.
 */
public class ModuleGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    private long objectId;
    private String name;
    private String path;
    private boolean isOnlyMobile;
    private long parentId;
    private long parentAppId;
    private String objType;
    private String namePadding;
    private String description;
    private long status;
    private long order;
    private String icon;
    private boolean render;
    private AppGUI app;
    private List<AccessRight> listAccessRight;

    public ModuleGUI() {
    }

    /**
     * Sets only the id and name; every other field keeps its default, 0, false or null.
     */
    public ModuleGUI(long objectId, String name) {
        this.objectId = objectId;
        this.name = name;
    }

    /**
     * Copies the id, name, path and mobile flag; parents, status, order, icon, app and rights keep
     * their defaults.
     */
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

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** "1" means the module is shown on mobile devices only. */
    public void setIsOnlyMobile(String strIsOnlyMobile) {
        // Any other text, null included, gives false; calling equals on the literal avoids a null
        // dereference.
        this.isOnlyMobile = "1".equals(strIsOnlyMobile);
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * AppGuiModel.getListAll treats 0 here as a top module of its app.
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /** The object id of the node above in the app tree: the parent module, or -appId for a top module. */
    public long getParentAppId() {
        return parentAppId;
    }

    /**
     * AppGuiModel.getListAll sets the negated app id for modules whose parentId is 0, so a top
     * module of app 3 gets -3.
     */
    public void setParentAppId(long parentAppId) {
        this.parentAppId = parentAppId;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setNamePadding(String namePadding) {
        this.namePadding = namePadding;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isRender() {
        return render;
    }

    public void setRender(boolean render) {
        this.render = render;
    }

    public AppGUI getApp() {
        return app;
    }

    /**
     * AppGuiModel.getListAll sets this and also adds the module to the app's module list, so the
     * module and its app refer to each other.
     */
    public void setApp(AppGUI app) {
        this.app = app;
    }

    public List<AccessRight> getListAccessRight() {
        return listAccessRight;
    }

    public void setListAccessRight(List<AccessRight> listAccessRight) {
        this.listAccessRight = listAccessRight;
    }
}
