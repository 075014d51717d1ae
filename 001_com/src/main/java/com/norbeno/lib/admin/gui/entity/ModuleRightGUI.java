/*
 * Carries one module line of the rights grid; the setters store values unchecked, so unset ids and
 * level stay 0 and unset texts stay null.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ETT_ModuleRightGUI with long ids: a module of the rights grid, its place in the tree and its
 * rights.
 */
public class ModuleRightGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    private long moduleId;
    private long parentId;
    private String moduleName;
    private String modulePath;
    private String objType;
    /**
     * The level is a long here, where GroupDTL keeps its level as an int.
     */
    private long level;
    /**
     * Null until setListAccess is called, since no list is made here; code that walks it needs the
     * setter called first.
     */
    private List<AccessRight> listAccess;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModulePath() {
        return modulePath;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public List<AccessRight> getListAccess() {
        return listAccess;
    }

    public void setListAccess(List<AccessRight> listAccess) {
        this.listAccess = listAccess;
    }
}
