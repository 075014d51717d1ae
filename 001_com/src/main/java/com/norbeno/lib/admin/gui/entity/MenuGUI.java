/*
 * Holds one menu entry; each setter stores its value unchecked, so unset numbers stay 0 and unset
 * texts stay null.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_OBJECT row of the menu with long ids.
 */
public class MenuGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    private long objectId;
    private long parentId;
    private String objType;
    private String name;
    private String description;
    /**
     * Status and order are numbers here, while GroupDTL keeps status as text and AccessTime keeps
     * both status and order as text.
     */
    private long status;
    private long ord;
    private String path;

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setOrd(long ord) {
        this.ord = ord;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
