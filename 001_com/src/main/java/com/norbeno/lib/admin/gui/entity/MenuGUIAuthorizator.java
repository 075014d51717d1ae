/*
 * Carries one menu entry's authorization data: its path, right code, access type, id and parent
 * id. The values are copied from a MenuObject or filled through setters.
 */
package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.MenuObject;

import java.io.Serializable;

public class MenuGUIAuthorizator implements Serializable{
    
    private static final long serialVersionUID = 1L;
    private String path;
    private String rightCode;
    private String accessType;
    
    private long id;
    private long parentId;
    
    /**
     * Leaves the three strings null and both ids zero until setters fill them.
     */
    public MenuGUIAuthorizator(){}
    
    /**
     * Copies each field from objMenu one by one, so objMenu must not be null. Strings are
     * immutable and the ids are primitives, so later changes to objMenu do not show here.
     */
    public MenuGUIAuthorizator(MenuObject objMenu){
        this.id = objMenu.getId();
        this.parentId = objMenu.getParentId();
        this.path = objMenu.getPath();
        this.rightCode = objMenu.getRightCode();
        this.accessType = objMenu.getAccessType();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRightCode() {
        return rightCode;
    }

    public void setRightCode(String rightCode) {
        this.rightCode = rightCode;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
    
}
