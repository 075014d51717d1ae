/*
 * Carries one change-log row; values arrive through the setters or through the copy constructor.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_DATA_HISTORY row of the change log: the table, the row and the action on it.
 */
public class LogDataHistoryDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;
    private String rowId;
    private String action;
    private long changeId;

    public LogDataHistoryDTL() {
    }

    /**
     * Copies all four fields; the strings are immutable, so a later setter call on the copy leaves
     * the original as it was.
     */
    public LogDataHistoryDTL(LogDataHistoryDTL logDataHistory) {
        tableName = logDataHistory.tableName;
        rowId = logDataHistory.rowId;
        action = logDataHistory.action;
        changeId = logDataHistory.changeId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }
}
