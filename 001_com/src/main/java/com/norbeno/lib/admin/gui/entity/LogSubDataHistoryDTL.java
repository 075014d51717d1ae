/*
 * Carries one changed column of a logged row, filled through its setters or copied from another.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_SUB_DATA_HISTORY row of the change log: a column with its old and new value.
 */
public class LogSubDataHistoryDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnName;
    private String oldValue;
    private String newValue;

    public LogSubDataHistoryDTL() {
    }

    /**
     * Copies the three strings; since strings are immutable, the copy and the original can be
     * changed apart.
     */
    public LogSubDataHistoryDTL(LogSubDataHistoryDTL logSubDataHistory) {
        columnName = logSubDataHistory.columnName;
        oldValue = logSubDataHistory.oldValue;
        newValue = logSubDataHistory.newValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }
}
