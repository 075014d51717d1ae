/*
 * Holds one right of a module as a plain serializable bean: a right code, its display name, an
 * integer access type and whether the module has it.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One right code (I, U, D, S) of a module: whether the module has it and its access type.
 */
public class ETT_AccessRight implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rightCode;
    private String name;
    private int access;
    private boolean active;

    public ETT_AccessRight() {
    }

    /**
     * Copies all four fields one by one; each is a String, int or boolean, so later edits to the
     * copy never reach the source right.
     */
    public ETT_AccessRight(ETT_AccessRight accessRight) {
        this.rightCode = accessRight.rightCode;
        this.name = accessRight.name;
        this.access = accessRight.access;
        this.active = accessRight.active;
    }

    public String getRightCode() {
        return rightCode;
    }

    public void setRightCode(String rightCode) {
        this.rightCode = rightCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
