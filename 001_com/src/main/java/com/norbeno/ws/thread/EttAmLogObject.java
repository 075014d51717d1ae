/*
 * Holds one user audit log entry of the kind sent through insertLogs: who acted (userId,
 * clientAddr), what was touched (objectName, objectDesc, actionType), when (logDate) and a list of
 * EttAmDataHistory records. JAXB reads and writes the fields directly and emits them in propOrder
 * sequence.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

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
    // Null items in this list are written as xsi:nil elements rather than dropped, so positions in
    // the list are kept.
    @XmlElement(nillable = true)
    protected List<EttAmDataHistory> dataHistory;
    protected Date logDate;
    // Primitive longs are always written; an unset id goes out as 0, and the receiver cannot tell
    // it from an explicit zero.
    protected long logId;
    protected String objectDesc;
    protected String objectName;
    protected long userId;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String value) {
        this.actionType = value;
    }

    public String getClientAddr() {
        return clientAddr;
    }

    public void setClientAddr(String value) {
        this.clientAddr = value;
    }

    // Creates an empty list on the first call, so callers never get null and add entries straight
    // to the returned list.
    public List<EttAmDataHistory> getDataHistory() {
        if (dataHistory == null) {
            dataHistory = new ArrayList<EttAmDataHistory>();
        }
        return this.dataHistory;
    }

    public void setDataHistory(List<EttAmDataHistory> dataHistory) {
        this.dataHistory = dataHistory;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date value) {
        this.logDate = value;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long value) {
        this.logId = value;
    }

    public String getObjectDesc() {
        return objectDesc;
    }

    public void setObjectDesc(String value) {
        this.objectDesc = value;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String value) {
        this.objectName = value;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long value) {
        this.userId = value;
    }

}
