package com.norbeno.lib.admin.gui.entity;

/**
 * ETT_PolicyGUI under the newer version's name: one AM_GLOBAL_PROPERTY row.
 */
public class PolicyGUI extends ETT_PolicyGUI {

    /**
     * Adds no fields to ETT_PolicyGUI; only the class name differs.
     */
    private static final long serialVersionUID = 1L;
}
