package com.norbeno.lib.admin.gui.entity;

/**
 * ETT_PayAreaGUI under the newer version's name: one PAY_AREA row, a district of a branch.
 */
public class PayAreaGUI extends ETT_PayAreaGUI {

    /**
     * Adds no fields to ETT_PayAreaGUI; only the class name differs.
     */
    private static final long serialVersionUID = 1L;
}
