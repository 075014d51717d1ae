package com.norbeno.lib.admin.gui.entity;

/**
 * The newer name of ETT_AccessRight: one right code of a module, whether the signed-in user holds
 * it and its access type.
 */
public class AccessRight extends ETT_AccessRight {

    private static final long serialVersionUID = 1L;
}
