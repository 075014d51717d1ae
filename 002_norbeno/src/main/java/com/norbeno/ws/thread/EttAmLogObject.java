/*
 * A JAXB bean for the ettAmLogObject schema type, which is the payload of the insertLogs
 * operation. It builds a tree with three levels: this object, its dataHistory list of
 * EttAmDataHistory, and the EttAmSubDataHistory entries inside each of those. Every scalar field
 * is a String, so callers turn dates and ids into text before sending. Fields are bound directly,
 * and propOrder fixes the element order.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettAmLogObject complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettAmLogObject", propOrder = {
        "actionType",
        "clientAddr",
        "dataHistory",
        "logDate",
        "logId",
        "objectDesc",
        "objectName",
        "userId"
})
public class EttAmLogObject {

    protected String actionType;
    protected String clientAddr;
    // With nillable set, a null entry in this list is marshalled as an xsi:nil element.
    @XmlElement(nillable = true)
    protected List<EttAmDataHistory> dataHistory;
    // Held as plain text with no format check here, so whoever fills it decides how the date is
    // written.
    protected String logDate;
    protected String logId;
    protected String objectDesc;
    protected String objectName;
    protected String userId;

    /**
     * @return String
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * @param value
     */
    public void setActionType(String value) {
        this.actionType = value;
    }

    /**
     * @return String
     */
    public String getClientAddr() {
        return clientAddr;
    }

    /**
     * @param value
     */
    public void setClientAddr(String value) {
        this.clientAddr = value;
    }

    /**
     * @return List<EttAmDataHistory>
     */
    public List<EttAmDataHistory> getDataHistory() {
        // Creates an empty list on first access, so callers can add history entries without first
        // calling setDataHistory.
        if (dataHistory == null) {
            dataHistory = new ArrayList<EttAmDataHistory>();
        }
        return dataHistory;
    }

    /**
     * @param dataHistory
     */
    public void setDataHistory(List<EttAmDataHistory> dataHistory) {
        // Replaces the whole list; passing null makes the next getter call create a new empty one.
        this.dataHistory = dataHistory;
    }

    /**
     * @return String
     */
    public String getLogDate() {
        return logDate;
    }

    /**
     * @param value
     */
    public void setLogDate(String value) {
        this.logDate = value;
    }

    /**
     * @return String
     */
    public String getLogId() {
        return logId;
    }

    /**
     * @param value
     */
    public void setLogId(String value) {
        this.logId = value;
    }

    /**
     * @return String
     */
    public String getObjectDesc() {
        return objectDesc;
    }

    /**
     * @param value
     */
    public void setObjectDesc(String value) {
        this.objectDesc = value;
    }

    /**
     * @return String
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * @param value
     */
    public void setObjectName(String value) {
        this.objectName = value;
    }

    /**
     * @return String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param value
     */
    public void setUserId(String value) {
        this.userId = value;
    }

}
