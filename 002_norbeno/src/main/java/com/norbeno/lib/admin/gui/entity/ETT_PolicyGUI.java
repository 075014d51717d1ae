/*
 * Holds one policy as a name and a value, both nullable strings; the value is text, so whoever
 * reads a numeric policy must parse it, as Authenticator does with MAX_LOGIN_FAILURE.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_GLOBAL_PROPERTY row: a policy name and its value.
 */
public class ETT_PolicyGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
