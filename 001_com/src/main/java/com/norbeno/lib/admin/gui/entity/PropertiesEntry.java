/*
 * Carries a key and its value as plain strings, null until set; nothing here checks or trims them.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One key and its value in a properties file.
 */
public class PropertiesEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
