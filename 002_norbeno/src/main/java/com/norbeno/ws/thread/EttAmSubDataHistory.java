/*
 * A JAXB bean for the ettAmSubDataHistory schema type, the innermost level of the log tree. Each
 * instance records one named value with its old and new text and a changeId. All fields are
 * strings, and propOrder fixes their XML order. Nothing here checks or compares the values.
 */
package com.norbeno.ws.thread;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettAmSubDataHistory complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettAmSubDataHistory", propOrder = {
        "changeId",
        "name",
        "newValue",
        "oldValue"
})
public class EttAmSubDataHistory {

    protected String changeId;
    protected String name;
    // Old and new values are kept as text of any kind, so a value that did not change simply has
    // two equal strings.
    protected String newValue;
    protected String oldValue;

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
    public String getNewValue() {
        return newValue;
    }

    /**
     * @param value
     */
    public void setNewValue(String value) {
        this.newValue = value;
    }

    /**
     * @return String
     */
    public String getOldValue() {
        return oldValue;
    }

    /**
     * @param value
     */
    public void setOldValue(String value) {
        this.oldValue = value;
    }

}
