package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One key of a properties file and its value, as the file properties screen shows and edits it.
 */
public class ETT_PropertiesEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String strKey;
    /**
     * Null until set. The entry keeps no link to the file, so editing it changes only this object.
     */
    private String strValue;

    public String getStrKey() {
        return strKey;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }
}
