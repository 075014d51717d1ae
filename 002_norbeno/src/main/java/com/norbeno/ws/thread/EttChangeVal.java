/*
 * A JAXB bean for the ettChangeVal schema type. It holds a changeId, a rowId and a tableChange
 * string, plus a list of EttColumnVal entries. Fields are bound directly, and propOrder fixes the
 * XML element order. Only the list has no setter: it is filled through the live list returned by
 * getColumnVal, or by unmarshalling into the field.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettChangeVal complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettChangeVal", propOrder = {
        "changeId",
        "columnVal",
        "rowId",
        "tableChange"
})
public class EttChangeVal {

    protected String changeId;
    // With nillable set, null entries in this list are written as xsi:nil elements instead of
    // being dropped.
    @XmlElement(nillable = true)
    protected List<EttColumnVal> columnVal;
    protected String rowId;
    protected String tableChange;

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
     * @return List<EttColumnVal>
     */
    public List<EttColumnVal> getColumnVal() {
        // Lazily creates the list so callers always receive a usable list, even for a change with
        // no column values.
        if (columnVal == null) {
            columnVal = new ArrayList<EttColumnVal>();
        }
        return columnVal;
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
     * @return String
     */
    public String getTableChange() {
        return tableChange;
    }

    /**
     * @param value
     */
    public void setTableChange(String value) {
        this.tableChange = value;
    }

}
