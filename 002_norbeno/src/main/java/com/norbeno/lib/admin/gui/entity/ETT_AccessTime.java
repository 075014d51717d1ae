package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * An access-time rule (AM_ACCESS_TIME): its id, name, status (>0 active) and order. A new rule
 * has no AT_ID until it is saved.
 */
public class ETT_AccessTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private String AT_ID;
    private String name;
    private String status;
    /**
     * Held as text, so sorting by it without parsing compares strings: "10" sorts before "9".
     */
    private String ORD;

    public String getAT_ID() {
        return AT_ID;
    }

    public void setAT_ID(String aT_ID) {
        AT_ID = aT_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getORD() {
        return ORD;
    }

    public void setORD(String oRD) {
        ORD = oRD;
    }
}
