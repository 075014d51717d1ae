/*
 * Carries one change-log entry; the fields are filled through the setters or copied from another
 * entry.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One AM_LOG_OBJECT row of the change log: when, who, from where, which module and which action.
 */
public class LogObjectDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A java.sql.Timestamp, so the log time keeps fractions of a second as well as the date.
     */
    private Timestamp logDate;
    private String userName;
    private String fullName;
    private String clientAddress;
    private String objectName;
    private String actionType;
    private long logId;

    public LogObjectDTL() {
    }

    /**
     * Copies all seven fields by reference; the strings cannot change, but the Timestamp can, so a
     * setTime call on one entry's date also changes the other's.
     */
    public LogObjectDTL(LogObjectDTL logObject) {
        logDate = logObject.logDate;
        userName = logObject.userName;
        fullName = logObject.fullName;
        clientAddress = logObject.clientAddress;
        objectName = logObject.objectName;
        actionType = logObject.actionType;
        logId = logObject.logId;
    }

    public void setLogDate(Timestamp logDate) {
        this.logDate = logDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }
}
