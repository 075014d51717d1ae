/*
 * Carries one access-time rule; the setters store what they get with no checks, so an unset id
 * stays 0 and unset texts stay null.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_ACCESS_TIME row: a named access-time rule, its status and order.
 */
public class AccessTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private long accessTimeId;
    private String name;
    private String status;
    /**
     * The order is kept as text, not as a long like the id, under the upper-case name ORD.
     */
    private String ORD;

    public long getAccessTimeId() {
        return accessTimeId;
    }

    public void setAccessTimeId(long accessTimeId) {
        this.accessTimeId = accessTimeId;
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

    public void setORD(String ORD) {
        this.ORD = ORD;
    }
}
