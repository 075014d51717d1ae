package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * The access log's search conditions: the date range, the user name, the module (its object id in
 * strFunctionPath), the app id (empty or null: every one) and the least number of visits.
 */
public class ETT_LogAccessFilterCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Either date may be null. The setters keep the Date passed in rather than a copy, so a later
     * change to it shows here.
     */
    private Date dateFrom;
    private Date dateTo;
    private String strUserName;
    private String strFunctionPath;
    private String strAppId;
    /**
     * Read with Integer.parseInt, so it always holds a number.
     */
    private String strNumberAccess = "1";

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

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrFunctionPath() {
        return strFunctionPath;
    }

    public void setStrFunctionPath(String strFunctionPath) {
        this.strFunctionPath = strFunctionPath;
    }

    public String getStrAppId() {
        return strAppId;
    }

    public void setStrAppId(String strAppId) {
        this.strAppId = strAppId;
    }

    public String getStrNumberAccess() {
        return strNumberAccess;
    }

    /**
     * Must be digits. A value such as "" or "2a" makes Integer.parseInt throw
     * NumberFormatException where it is read. The default "1" lets any entry with at least one
     * visit match.
     */
    public void setStrNumberAccess(String strNumberAccess) {
        this.strNumberAccess = strNumberAccess;
    }
}
