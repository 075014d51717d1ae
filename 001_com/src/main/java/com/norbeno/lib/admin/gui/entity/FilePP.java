package com.norbeno.lib.admin.gui.entity;

/**
 * ETT_FilePP under the newer version's name: one changed key of a properties file, with its old
 * and new value.
 */
public class FilePP extends ETT_FilePP {

    /**
     * Adds no fields to ETT_FilePP; only the class name differs.
     */
    private static final long serialVersionUID = 1L;
}
