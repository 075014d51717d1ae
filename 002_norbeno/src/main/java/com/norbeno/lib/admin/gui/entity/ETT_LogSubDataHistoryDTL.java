/*
 * Holds one column-level change as three strings: the column name, the value before and the value
 * after. The no-argument constructor leaves all three null, so readers of a new instance must
 * allow null values.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_SUB_DATA_HISTORY row: a column of a changed row with its old and new value.
 */
public class ETT_LogSubDataHistoryDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String strColunmName;
    private String strOldValue;
    private String strNewValue;

    public ETT_LogSubDataHistoryDTL() {
    }

    /**
     * Copies the three strings; strings are immutable, so the copy and the source never affect
     * each other.
     */
    public ETT_LogSubDataHistoryDTL(ETT_LogSubDataHistoryDTL logSubDataHistory) {
        this.strColunmName = logSubDataHistory.strColunmName;
        this.strOldValue = logSubDataHistory.strOldValue;
        this.strNewValue = logSubDataHistory.strNewValue;
    }

    public String getStrColunmName() {
        return strColunmName;
    }

    public void setStrColunmName(String strColunmName) {
        this.strColunmName = strColunmName;
    }

    public String getStrOldValue() {
        return strOldValue;
    }

    public void setStrOldValue(String strOldValue) {
        this.strOldValue = strOldValue;
    }

    public String getStrNewValue() {
        return strNewValue;
    }

    public void setStrNewValue(String strNewValue) {
        this.strNewValue = strNewValue;
    }
}
