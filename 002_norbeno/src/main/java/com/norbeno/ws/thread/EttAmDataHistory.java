/*
 * A JAXB bean for the ettAmDataHistory schema type. It carries string identifiers for one record
 * of change history plus a nested list of EttAmSubDataHistory entries. Fields are bound directly,
 * and propOrder fixes the XML element order. These records are collected in
 * EttAmLogObject.dataHistory, which travels with the insertLogs call.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettAmDataHistory complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettAmDataHistory", propOrder = {
        "actionType",
        "changeId",
        "logId",
        "name",
        "rowId",
        "subDataHistory"
})
public class EttAmDataHistory {

    protected String actionType;
    protected String changeId;
    protected String logId;
    protected String name;
    protected String rowId;
    // With nillable set, null entries in this list are written as elements marked xsi:nil rather
    // than left out.
    @XmlElement(nillable = true)
    protected List<EttAmSubDataHistory> subDataHistory;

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
    public String getChangeId() {
        return changeId;
    }

    /**
     * @param value
     */
    public void setChangeId(String value) {
        this.changeId = value;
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
    public String getName() {
        return name;
    }

    /**
     * @param value
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * @return String
     */
    public String getRowId() {
        return rowId;
    }

    /**
     * @param value
     */
    public void setRowId(String value) {
        this.rowId = value;
    }

    /**
     * @return List<EttAmSubDataHistory>
     */
    public List<EttAmSubDataHistory> getSubDataHistory() {
        // The list is created lazily, so this getter never returns null; callers add entries
        // through the list it returns.
        if (subDataHistory == null) {
            subDataHistory = new ArrayList<EttAmSubDataHistory>();
        }
        return subDataHistory;
    }

    /**
     * @param subDataHistory
     */
    public void setSubDataHistory(List<EttAmSubDataHistory> subDataHistory) {
        // Replaces the whole list; passing null makes the next getSubDataHistory call start a new
        // empty list.
        this.subDataHistory = subDataHistory;
    }

}
