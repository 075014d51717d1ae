package com.norbeno.lib.admin.gui.entity;

/**
 * ETT_AccessRight under the newer version's name: one right code of a module.
 */
public class AccessRight extends ETT_AccessRight {

    private static final long serialVersionUID = 1L;

    public AccessRight() {
    }

    /**
     * Copies through ETT_AccessRight's copy constructor.
     */
    public AccessRight(AccessRight accessRight) {
        super(accessRight);
    }
}
