/*
 * Records an audit trail of row changes by reading the affected rows by ROWID and saving each
 * column's value as text. The rows are chosen by a table name plus a WHERE condition. Each
 * operation gives one header, one history entry per row and one sub entry per column. Inserts and
 * deletes are captured and written in a single call. Updates take two calls: logBeforeUpdate
 * stores the old values and returns [table, rowid] pairs, and logAfterUpdate, given that list
 * after the UPDATE, fills in the new values and writes. All of this shares the one amLogObject, so
 * each new operation overwrites the last one's header and history, and two operations must not
 * interleave on one instance.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.ws.client.ClientRequestProcessor;
import com.norbeno.ws.thread.EttAmDataHistory;
import com.norbeno.ws.thread.EttAmLogObject;
import com.norbeno.ws.thread.EttAmSubDataHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

public class DataLogger {

    /**
     * Single log object reused by every operation: logHeader and the log* methods overwrite its
     * fields instead of creating a new object, so after a write it still holds the last
     * operation's data and log id.
     */
    private EttAmLogObject amLogObject = new EttAmLogObject();
    /**
     * Connection used for every read and write here; it is only stored, never closed or committed
     * by this class.
     */
    private Connection mcn;

    public DataLogger(Connection connection) {
        mcn = connection;
    }

    public Connection getConnection() {
        return mcn;
    }

    public void setConnection(Connection cn) {
        mcn = cn;
    }

    /**
     * Gives the log id set on the shared object, which insertLogs assigns on a direct database
     * write; it falls back to 0 when reading the id throws.
     */
    public long getLogId() {
        try {
            return amLogObject.getLogId();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Writes nothing when the history list is null or empty, so a condition matching no rows
     * leaves not even a header. With the web service enabled the whole object goes to the client
     * with the logged-in user's id and password. Otherwise it inserts the header, batches the
     * history and sub entries, then batches two cleanup deletes. No commit or rollback is issued,
     * so the writes follow the connection's own transaction settings.
     */
    private void insertLogs(EttAmLogObject logObject) throws Exception {
        if (logObject.getDataHistory() == null || logObject.getDataHistory().isEmpty()) {
            return;
        }
        if (Config.isWSEnabled()) {
            ClientRequestProcessor.insertLogs(AdminUser.getUserLogged().getUserId(), AdminUser.getUserLogged().getPassword(), amLogObject);
        } else {
            // 1. Insert log_header
            PreparedStatement stmtLogHeader = null;
            PreparedStatement stmtDataHistory = null;
            PreparedStatement stmtSubDataHistory = null;
            try {
                // The header id comes from OBJECT_LOG_SEQ and is stored on the object so the
                // history rows below can reference it and getLogId can return it.
                logObject.setLogId(SQLUtil.getSequenceValue(getConnection(), "OBJECT_LOG_SEQ"));
                String strSQL = "INSERT INTO AM_LOG_OBJECT(LOG_ID, OBJECT_NAME, USER_ID, LOG_DATE, ACTION_TYPE, CLIENT_ADDR) VALUES(?,?,?,SYSDATE,?,?)";
                stmtLogHeader = getConnection().prepareStatement(strSQL);
                stmtLogHeader.setLong(1, logObject.getLogId());
                stmtLogHeader.setString(2, logObject.getObjectName());
                stmtLogHeader.setLong(3, logObject.getUserId());
                stmtLogHeader.setString(4, logObject.getActionType());
                stmtLogHeader.setString(5, logObject.getClientAddr());
                stmtLogHeader.execute();

                // INSERT DATA HISTORY
                strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE) VALUES(?,?,?,?,?)";
                stmtDataHistory = getConnection().prepareStatement(strSQL);
                // INSERT SUB DATA HISTORY
                strSQL = "INSERT INTO AM_SUB_DATA_HISTORY(CHANGE_ID,NAME,OLD_VALUE,NEW_VALUE) VALUES(?,?,?,?)";
                stmtSubDataHistory = getConnection().prepareStatement(strSQL);
                for (EttAmDataHistory item : logObject.getDataHistory()) {
                    // Each row gets its own change id from DATA_LOG_SEQ, one sequence query per
                    // row, because its sub entries must be bound with the same id before either
                    // batch runs; the number is turned into a String since change ids are bound as
                    // strings.
                    item.setChangeId(SQLUtil.getSequenceValue(getConnection(), "DATA_LOG_SEQ") + "");
                    stmtDataHistory.setString(1, item.getChangeId());
                    stmtDataHistory.setLong(2, logObject.getLogId());
                    stmtDataHistory.setString(3, item.getName());
                    stmtDataHistory.setString(4, item.getRowId());
                    stmtDataHistory.setString(5, item.getActionType());
                    stmtDataHistory.addBatch();
                    for (EttAmSubDataHistory subItem : item.getSubDataHistory()) {
                        stmtSubDataHistory.setString(1, item.getChangeId());
                        stmtSubDataHistory.setString(2, subItem.getName());
                        stmtSubDataHistory.setString(3, subItem.getOldValue());
                        stmtSubDataHistory.setString(4, subItem.getNewValue());
                        stmtSubDataHistory.addBatch();
                    }
                }
                // Parent history rows are sent before their sub entries.
                stmtDataHistory.executeBatch();
                stmtSubDataHistory.executeBatch();

                // Both statements are closed here because the two variables are reused for the
                // cleanup deletes; the finally block only closes whatever they hold at the end.
                stmtDataHistory.close();
                stmtSubDataHistory.close();

                // Remove sub entries whose value did not change
                strSQL = "/* Formatted on 4-Jan-2014 1:03:21 (QP5 v5.126) */ DELETE   am_sub_data_history  WHERE   change_id = ?          AND (old_value = new_value               OR (old_value IS NULL AND new_value IS NULL))";
                stmtDataHistory = getConnection().prepareStatement(strSQL);

                // Remove history entries left without sub entries
                strSQL = "/* Formatted on 4-Jan-2014 1:04:35 (QP5 v5.126) */ DELETE   am_data_history  WHERE   change_id = ?          AND NOT EXISTS (SELECT   1                            FROM   am_sub_data_history asdh                           WHERE   asdh.change_id = ?                             AND   am_data_history.change_id = asdh.change_id)";
                stmtSubDataHistory = getConnection().prepareStatement(strSQL);

                // Each history entry gets one delete of each kind, keyed by the change id assigned
                // in the first loop.
                for (EttAmDataHistory item : logObject.getDataHistory()) {
                    stmtDataHistory.setString(1, item.getChangeId());

                    stmtSubDataHistory.setString(1, item.getChangeId());
                    stmtSubDataHistory.setString(2, item.getChangeId());

                    stmtDataHistory.addBatch();
                    stmtSubDataHistory.addBatch();
                }
                // Despite their names, stmtDataHistory now holds the sub-entry delete and
                // stmtSubDataHistory the history delete. The sub entries must be removed first so
                // that the NOT EXISTS test sees which entries are left empty.
                stmtDataHistory.executeBatch();
                stmtSubDataHistory.executeBatch();

            } catch (Exception ex) {
                // The failure is logged and rethrown; statements are still closed in finally, but
                // nothing already executed is undone here.
                SystemLogger.getLogger().error(ex, ex);
                throw ex;
            } finally {
                DbUtils.closeQuietly(stmtLogHeader);
                DbUtils.closeQuietly(stmtDataHistory);
                DbUtils.closeQuietly(stmtSubDataHistory);
            }
        }
    }

    /**
     * Fills the header from the configured module id, the logged-in user and the client IP.
     * Callers pass "U", "I" or "D", while history entries use "Update", "Insert" or "Delete". Log
     * id and date are only set when insertLogs writes.
     */
    public void logHeader(String strActionType) throws Exception {
        amLogObject.setObjectName(Config.getModuleId() + "");
        amLogObject.setUserId(AdminUser.getUserLogged().getUserId());
        amLogObject.setActionType(strActionType);
        amLogObject.setClientAddr(Session.getIPClient());
    }

    /**
     * Call before running the UPDATE with the same condition. For each matching row it snapshots
     * every column's old value through updateOldValue and adds a String[]{table, rowid} to the
     * returned raw list. That list must be passed to logAfterUpdate. Nothing is written to the log
     * tables yet.
     */
    public List logBeforeUpdate(String strTableName, String strCondition) throws Exception {

        List listReturn = new ArrayList();
        PreparedStatement stmt = null;
        ResultSet rsRowID = null;

        try {
            logHeader("U");

            // The condition is appended as given after WHERE; a null or empty condition selects
            // every row of the table.
            String strSQL = "SELECT ROWID FROM " + strTableName;
            if (strCondition != null && strCondition.length() > 0) {
                strSQL += " WHERE " + strCondition;
            }
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();
            EttAmDataHistory dataHistory;
            List<EttAmDataHistory> listDataHistory = new ArrayList<EttAmDataHistory>();
            while (rsRowID.next()) {
                String strRowID = rsRowID.getString(1);
                dataHistory = new EttAmDataHistory();
                dataHistory.setActionType("Update");
                dataHistory.setName(strTableName);
                dataHistory.setRowId(strRowID);
                listReturn.add(new String[]{strTableName, strRowID});
                dataHistory.setSubDataHistory(updateOldValue(getConnection(), strTableName, strRowID));
                listDataHistory.add(dataHistory);
            }
            amLogObject.setDataHistory(listDataHistory);

        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsRowID);
            DbUtils.closeQuietly(stmt);
        }
        return listReturn;
    }

    /**
     * Rereads each listed row by ROWID and sets new values on the history kept from
     * logBeforeUpdate, then writes it. Any other log call in between replaces that history. A row
     * that vanished in the meantime makes updateNewValue throw, and then nothing is written.
     */
    public void logAfterUpdate(List listChangeID) throws Exception {
        String[] data;
        String strTableName, strRowID;
        for (Object itemChangeID : listChangeID) {
            data = (String[]) itemChangeID;
            strTableName = data[0];
            strRowID = data[1];
            updateNewValue(this.getConnection(), strTableName, strRowID);
        }
        insertLogs(amLogObject);
    }

    /**
     * Call after the INSERT with a condition selecting the inserted rows. Each row is logged with
     * every column as a new value and "" as the old value, and the log is written within this
     * call.
     */
    public void logAfterInsert(String strTableName, String strCondition) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rsRowID = null;
        String strChangeID = null;
        try {
            logHeader("I");
            String strSQL = "SELECT ROWID FROM " + strTableName;
            if (strCondition != null && strCondition.length() > 0) {
                strSQL += " WHERE " + strCondition;
            }
            stmt = getConnection().prepareStatement(strSQL);
            // A fetch size of 5000 lets large inserted sets be read in few round trips.
            stmt.setFetchSize(5000);
            rsRowID = stmt.executeQuery();
            EttAmDataHistory dataHistory;
            List<EttAmDataHistory> listDataHistory = new ArrayList<EttAmDataHistory>();
            while (rsRowID.next()) {
                String strRowID = rsRowID.getString(1);
                dataHistory = new EttAmDataHistory();
                dataHistory.setActionType("Insert");
                // Left null here; insertLogs assigns the real change id from the sequence when
                // writing directly.
                dataHistory.setChangeId(strChangeID);
                dataHistory.setName(strTableName);
                dataHistory.setRowId(strRowID);
                dataHistory.setSubDataHistory(logNewValue(strTableName, strRowID));
                listDataHistory.add(dataHistory);
            }
            amLogObject.setDataHistory(listDataHistory);
            insertLogs(amLogObject);
        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsRowID);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Must run before the DELETE, since it reads the rows that are about to go. Every column is
     * logged as an old value with "" as the new value, and the log is written within this call,
     * before the caller's delete runs.
     */
    public void logBeforeDelete(String strTableName, String strCondition) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rsRowID = null;
        String strChangeID = null;
        try {
            logHeader("D");
            String strSQL = "SELECT ROWID FROM " + strTableName;
            if (strCondition != null && strCondition.length() > 0) {
                strSQL += " WHERE " + strCondition;
            }
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();
            EttAmDataHistory dataHistory;
            List<EttAmDataHistory> listDataHistory = new ArrayList<EttAmDataHistory>();
            while (rsRowID.next()) {
                String strRowID = rsRowID.getString(1);
                dataHistory = new EttAmDataHistory();
                dataHistory.setActionType("Delete");
                dataHistory.setChangeId(strChangeID);
                dataHistory.setName(strTableName);
                dataHistory.setRowId(strRowID);
                dataHistory.setSubDataHistory(logOldValue(strTableName, strRowID));
                listDataHistory.add(dataHistory);
            }
            amLogObject.setDataHistory(listDataHistory);
            insertLogs(amLogObject);
        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsRowID);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Reads one row by ROWID and builds one sub entry per column, in result-set order, with the
     * column name and its text value. A missing row raises an SQLException.
     */
    private List<EttAmSubDataHistory> logOldValue(String strTableName, String strRowID) throws Exception {
        PreparedStatement stmtOldValue = null;
        ResultSet rsOldValue = null;
        List<EttAmSubDataHistory> returnVal = null;
        try {
            String strSQL = "SELECT * FROM " + strTableName + " WHERE ROWID=?";
            stmtOldValue = this.getConnection().prepareStatement(strSQL);
            stmtOldValue.setString(1, strRowID);
            rsOldValue = stmtOldValue.executeQuery();
            if (!rsOldValue.next()) {
                throw new SQLException("Row with rowid='" + strRowID + " does not exist");
            }

            ResultSetMetaData rsmOldValueInfo = rsOldValue.getMetaData();
            int iColumnCount = rsmOldValueInfo.getColumnCount();
            EttAmSubDataHistory subDataHistory;
            returnVal = new ArrayList<EttAmSubDataHistory>();
            for (int iColumnIndex = 1; iColumnIndex <= iColumnCount; iColumnIndex++) {
                subDataHistory = new EttAmSubDataHistory();
                subDataHistory.setName(rsmOldValueInfo.getColumnName(iColumnIndex));
                subDataHistory.setOldValue(getStringResult(rsOldValue, iColumnIndex));
                subDataHistory.setNewValue("");
                returnVal.add(subDataHistory);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsOldValue);
            DbUtils.closeQuietly(stmtOldValue);
        }
        return returnVal;
    }

    /**
     * Same as logOldValue with the sides swapped: the current value becomes the new value and the
     * old value is "".
     */
    private List<EttAmSubDataHistory> logNewValue(String strTableName, String strRowID) throws Exception {
        PreparedStatement stmtNewValue = null;
        ResultSet rsNewValue = null;
        List<EttAmSubDataHistory> returnVal = null;
        try {
            String strSQL = "SELECT * FROM " + strTableName + " WHERE ROWID = ?";
            stmtNewValue = this.getConnection().prepareStatement(strSQL);
            stmtNewValue.setString(1, strRowID);
            rsNewValue = stmtNewValue.executeQuery();
            if (!rsNewValue.next()) {
                throw new SQLException("Row with rowid='" + strRowID + " does not exist");
            }

            ResultSetMetaData rsmNewValueInfo = rsNewValue.getMetaData();
            int iColumnCount = rsmNewValueInfo.getColumnCount();
            EttAmSubDataHistory subDataHistory;
            returnVal = new ArrayList<EttAmSubDataHistory>();
            for (int iColumnIndex = 1; iColumnIndex <= iColumnCount; iColumnIndex++) {
                subDataHistory = new EttAmSubDataHistory();
                subDataHistory.setName(rsmNewValueInfo.getColumnName(iColumnIndex));
                subDataHistory.setNewValue(getStringResult(rsNewValue, iColumnIndex));
                subDataHistory.setOldValue("");
                returnVal.add(subDataHistory);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsNewValue);
            DbUtils.closeQuietly(stmtNewValue);
        }
        return returnVal;
    }

    /**
     * For each column, scans every history entry with the same row id and sets the new value on
     * the sub entry with the same column name. The cost grows with columns times rows times
     * columns. Matching is by name, so a sub entry whose column no longer appears keeps its unset
     * new value.
     */
    private void updateNewValue(Connection cn, String strTableName, String strRowID) throws Exception {
        PreparedStatement stmtTableName = null;
        PreparedStatement stmtNewValue = null;
        PreparedStatement stmtLogColumn = null;
        ResultSet rsNewValue = null;
        try {
            String strSQL = "SELECT * FROM " + strTableName + " WHERE ROWID = ?";

            stmtNewValue = cn.prepareStatement(strSQL);
            stmtNewValue.setString(1, strRowID);
            rsNewValue = stmtNewValue.executeQuery();

            if (!rsNewValue.next()) {
                throw new SQLException("Row with rowid='" + strRowID + "' does not exist");
            }

            ResultSetMetaData rsmNewValueInfo = rsNewValue.getMetaData();
            int iColumnCount = rsmNewValueInfo.getColumnCount();
            for (int iColumnIndex = 1; iColumnIndex <= iColumnCount; iColumnIndex++) {
                for (EttAmDataHistory data : amLogObject.getDataHistory()) {
                    if (data.getRowId().equals(strRowID)) {
                        for (EttAmSubDataHistory subData : data.getSubDataHistory()) {
                            if (subData.getName().equals(rsmNewValueInfo.getColumnName(iColumnIndex))) {
                                subData.setNewValue(getStringResult(rsNewValue, iColumnIndex));
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsNewValue);
            DbUtils.closeQuietly(stmtTableName);
            DbUtils.closeQuietly(stmtNewValue);
            DbUtils.closeQuietly(stmtLogColumn);
        }
    }

    /**
     * Like logOldValue but leaves the new value unset for updateNewValue to fill later. Rereading
     * with the same SELECT * gives the same column names to match on.
     */
    private List<EttAmSubDataHistory> updateOldValue(Connection cn, String strTableName, String strRowID) throws Exception {
        PreparedStatement stmtTableName = null;
        PreparedStatement stmtNewValue = null;
        PreparedStatement stmtLogColumn = null;
        ResultSet rsNewValue = null;
        List<EttAmSubDataHistory> returnVal;
        try {
            String strSQL = "SELECT * FROM " + strTableName + " WHERE ROWID = ?";

            stmtNewValue = cn.prepareStatement(strSQL);
            stmtNewValue.setString(1, strRowID);
            rsNewValue = stmtNewValue.executeQuery();

            if (!rsNewValue.next()) {
                throw new SQLException("Row with rowid='" + strRowID + "' does not exist");
            }

            ResultSetMetaData rsmNewValueInfo = rsNewValue.getMetaData();
            int iColumnCount = rsmNewValueInfo.getColumnCount();
            EttAmSubDataHistory subDataHistory;
            returnVal = new ArrayList<EttAmSubDataHistory>();
            for (int iColumnIndex = 1; iColumnIndex <= iColumnCount; iColumnIndex++) {
                subDataHistory = new EttAmSubDataHistory();
                subDataHistory.setName(rsmNewValueInfo.getColumnName(iColumnIndex));
                subDataHistory.setOldValue(getStringResult(rsNewValue, iColumnIndex));
                returnVal.add(subDataHistory);
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsNewValue);
            DbUtils.closeQuietly(stmtTableName);
            DbUtils.closeQuietly(stmtNewValue);
            DbUtils.closeQuietly(stmtLogColumn);
        }
        return returnVal;
    }

    /**
     * Returns the ROWID of the first row the query yields, or "" when no row matches.
     */
    public String getRowId(String strTableName, String strCondition) throws Exception {
        PreparedStatement stmt = null;
        try {
            String strSQL = "SELECT ROWID FROM " + strTableName;
            if (strCondition != null && strCondition.length() > 0) {
                strSQL += " WHERE " + strCondition;
            }
            stmt = getConnection().prepareStatement(strSQL);
            ResultSet rsRowID = stmt.executeQuery();
            if (rsRowID.next()) {
                return rsRowID.getString(1);
            }
            rsRowID.close();
        } finally {
            DbUtils.closeQuietly(stmt);
        }
        return "";
    }

    /**
     * Reads any column with getString. A driver error whose message contains "Invalid column type"
     * gives "" instead, so one unreadable column does not stop the whole log. Any other exception
     * is rethrown.
     */
    public String getStringResult(ResultSet rs, int columnIndex) throws Exception {
        try {
            return rs.getString(columnIndex);
        } catch (Exception ex) {
            if (ex.getMessage().contains("Invalid column type")) {
                return "";
            } else {
                throw ex;
            }
        }
    }
}
