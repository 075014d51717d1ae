package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_GROUP row, as the group list of ETT_UserGUI holds it.
 */
public class ETT_GroupDTL implements Serializable {

    private static final long serialVersionUID = 1L;
}
