package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.EttModuleGUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One AM_OBJECT row: a module (M), a group of modules (G) or a link (H), with its default rights.
 */
public class ETT_ModuleGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectId = "";
    private String parentId = "";
    private String objType = "";
    private String name = "";
    private String description = "";
    private String status = "";
    private String order = "";
    private String path = "";
    private String parentAppId = "";
    private boolean isOnlyMobile;
    private List<ETT_AccessRight> listAccessRight = new ArrayList<>();

    public ETT_ModuleGUI() {
    }

    public ETT_ModuleGUI(String objectId, String name) {
        this.objectId = objectId;
        this.name = name;
    }

    public ETT_ModuleGUI(EttModuleGUI module) {
        this.objectId = String.valueOf(module.getObjectId());
        this.parentId = String.valueOf(module.getParentId());
        this.objType = module.getObjType();
        this.name = module.getName();
        this.description = module.getDescription();
        this.status = String.valueOf(module.getStatus());
        this.order = String.valueOf(module.getOrder());
        this.path = module.getPath();
        this.parentAppId = String.valueOf(module.getParentAppId());
        this.isOnlyMobile = module.isIsOnlyMobile();
    }

    public ETT_ModuleGUI(ModuleGUI module) {
        this.objectId = String.valueOf(module.getObjectId());
        this.name = module.getName();
        this.path = module.getPath();
        this.isOnlyMobile = module.isIsOnlyMobile();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentAppId() {
        return parentAppId;
    }

    public void setParentAppId(String parentAppId) {
        this.parentAppId = parentAppId;
    }

    public boolean isIsOnlyMobile() {
        return isOnlyMobile;
    }

    public void setIsOnlyMobile(boolean isOnlyMobile) {
        this.isOnlyMobile = isOnlyMobile;
    }

    /**
     * The AM_MOBILE_OBJ.IS_ONLY_MOBILE flag: "1" is true.
     */
    public void setIsOnlyMobile(String strIsOnlyMobile) {
        this.isOnlyMobile = "1".equals(strIsOnlyMobile);
    }

    public List<ETT_AccessRight> getListAccessRight() {
        return listAccessRight;
    }

    public void setListAccessRight(List<ETT_AccessRight> listAccessRight) {
        this.listAccessRight = listAccessRight;
    }
}
