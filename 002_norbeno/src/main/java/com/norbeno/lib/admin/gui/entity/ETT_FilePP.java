package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One changed key of a properties file, with its value before and after the save, for the change
 * log.
 */
public class ETT_FilePP implements Serializable {

    private static final long serialVersionUID = 1L;

    private String strKey;
    private String strOldValue;
    /**
     * Kept beside the old value so both can be logged; neither is checked against the other here.
     */
    private String strNewValue;

    public String getStrKey() {
        return strKey;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
    }

    public String getStrOldValue() {
        return strOldValue;
    }

    public void setStrOldValue(String strOldValue) {
        this.strOldValue = strOldValue;
    }

    public String getStrNewValue() {
        return strNewValue;
    }

    public void setStrNewValue(String strNewValue) {
        this.strNewValue = strNewValue;
    }
}
