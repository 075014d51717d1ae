/*
 * Holds the values of one access-log search; each field is stored unchecked, so a bound or text
 * that was never set stays null.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * The search of the access log: dates, user, module (object id), app (0 = all) and the least number of accesses.
 */
public class LogAccessFilterCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both bounds are java.util.Date, so a time of day travels with each date.
     */
    private Date dateFrom;
    private Date dateTo;
    private String userName;
    private String functionPath;
    /**
     * A new condition has appId 0, so it starts on all apps without any call to the setter.
     */
    private long appId;
    /**
     * Kept as text, so an empty input stays a String and turning it into a number is left to the
     * code that reads it.
     */
    private String numberAccess;

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFunctionPath() {
        return functionPath;
    }

    public void setFunctionPath(String functionPath) {
        this.functionPath = functionPath;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getNumberAccess() {
        return numberAccess;
    }

    public void setNumberAccess(String numberAccess) {
        this.numberAccess = numberAccess;
    }
}
