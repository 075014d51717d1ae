/*
 * Records an audit trail of inserts, updates and deletes on any table, either into AM_LOG_OBJECT,
 * AM_DATA_HISTORY and AM_SUB_DATA_HISTORY or through a web-service client when
 * Config.isWSEnabled() is true. Each public log method finds the table's primary key column with
 * SHOW KEYS, selects the matching row ids and snapshots every column of each row as name/value
 * pairs in the one shared amLogObject. Inserts and deletes are written at once. Updates need
 * logBeforeUpdate before the change and logAfterUpdate after it, on the same instance, so new
 * values can be filled in before writing.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.admin.security.User;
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
     * Shared state for every log call on this instance: logHeader overwrites its header fields and
     * each log method replaces its data history list, so a logBeforeUpdate/logAfterUpdate pair
     * must not be interleaved with another log call.
     */
    private EttAmLogObject amLogObject = new EttAmLogObject();

    /**
     * Connection used for key lookups, row snapshots and the audit inserts; it can be swapped with
     * setConnection between calls.
     */
    private Connection mcn;

    public DataLogger(Connection cn) {
        mcn = cn;
    }

    public void setConnection(Connection cn) {
        mcn = cn;
    }

    public Connection getConnection() {
        return mcn;
    }

    /**
     * Writes one log header, one AM_DATA_HISTORY row per item and one AM_SUB_DATA_HISTORY row per
     * column pair, then prunes pairs and items that show no change. On any failure it logs the
     * exception through SystemLogger and rethrows it.
     */
    private void insertLogs(EttAmLogObject logObject) throws Exception {
        if(Config.isWSEnabled()) {
            // With the web service enabled, the whole log object is sent with the logged-in user's
            // numeric id and password, and nothing is written through the local connection.
            ClientRequestProcessor.insertLogs(Long.parseLong(User.getUserLogged().getUserId()), User.getUserLogged().getPassword(), amLogObject);
        } else {
            PreparedStatement stmtLogHeader = null;
            PreparedStatement stmtDataHistory = null;
            PreparedStatement stmtSubDataHistory = null;
            try {
                // The header key comes from the OBJECT_LOG_SEQ sequence and is stored on the
                // object, so every data history row below can reference it.
                logObject.setLogId(SQLUtil.getSequenceValue(getConnection(), "OBJECT_LOG_SEQ"));
                // SYSDATE() stamps the log with the database server's time rather than the
                // caller's clock.
                String strSQL = "INSERT INTO AM_LOG_OBJECT"
                        + "(LOG_ID, OBJECT_NAME, USER_ID, LOG_DATE, ACTION_TYPE, CLIENT_ADDR)"
                        + " VALUES"
                        + "(?,?,?,SYSDATE(),?,?)";

                stmtLogHeader = getConnection().prepareStatement(strSQL);
                stmtLogHeader.setLong(1, logObject.getLogId());
                stmtLogHeader.setString(2, logObject.getObjectName());
                stmtLogHeader.setLong(3, logObject.getUserId());
                stmtLogHeader.setString(4, logObject.getActionType());
                stmtLogHeader.setString(5, logObject.getClientAddr());
                // The header is executed on its own, before the batches, so it exists before any
                // detail row that carries its LOG_ID.
                stmtLogHeader.execute();

                // Insert the data log history
                strSQL = "INSERT INTO AM_DATA_HISTORY"
                        + "(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE)"
                        + " VALUES"
                        + "(?,?,?,?,?)";
                // Both detail statements are prepared once and reused for every item through
                // addBatch.
                stmtDataHistory = getConnection().prepareStatement(strSQL);

                // Insert the sub-data log history
                strSQL = "INSERT INTO AM_SUB_DATA_HISTORY"
                        + "(CHANGE_ID,NAME,OLD_VALUE,NEW_VALUE)"
                        + " VALUES"
                        + "(?,?,?,?)";
                stmtSubDataHistory = getConnection().prepareStatement(strSQL);

                // Each item gets its own DATA_LOG_SEQ value, which is stored back on the item as a
                // string. The pruning loop further down reuses it, so the two loops must walk the
                // same list in the same order.
                for (EttAmDataHistory item : logObject.getDataHistory()) {
                    item.setChangeId(String.valueOf(SQLUtil.getSequenceValue(getConnection(), "DATA_LOG_SEQ")));
                    stmtDataHistory.setString(1, item.getChangeId());
                    stmtDataHistory.setLong(2, logObject.getLogId());
                    stmtDataHistory.setString(3, item.getName());
                    stmtDataHistory.setString(4, item.getRowId());
                    stmtDataHistory.setString(5, item.getActionType());
                    stmtDataHistory.addBatch();

                    // All column pairs of an item share that item's change id. An item with an
                    // empty sub-history still gets a data history row, which the pruning step
                    // later deletes.
                    for (EttAmSubDataHistory subItem : item.getSubDataHistory()) {
                        stmtSubDataHistory.setString(1, item.getChangeId());
                        stmtSubDataHistory.setString(2, subItem.getName());
                        stmtSubDataHistory.setString(3, subItem.getOldValue());
                        stmtSubDataHistory.setString(4, subItem.getNewValue());

                        stmtSubDataHistory.addBatch();
                    }
                }

                // Data history rows are sent before their column pairs.
                stmtDataHistory.executeBatch();
                stmtSubDataHistory.executeBatch();
                // Both statements are closed here because the variables are reused for the DELETE
                // statements; the finally block then closes only the current ones.
                stmtDataHistory.close();
                stmtSubDataHistory.close();

                // Delete sub-data rows whose value did not change
                strSQL = "DELETE FROM AM_SUB_DATA_HISTORY "
                        + " WHERE "
                        + "  change_id = ? "
                        + " AND (old_value = new_value "
                        + " OR (ISNULL(old_value) AND ISNULL(new_value)))";
                // The ISNULL branch is needed because NULL = NULL is not true in SQL. Example: old
                // 'A', new 'A' is deleted, both NULL is deleted, but old NULL and new '' is kept.
                stmtDataHistory = getConnection().prepareStatement(strSQL);

                // Delete data rows that have no sub-data rows left
                strSQL = "DELETE FROM AM_DATA_HISTORY "
                        + " WHERE "
                        + "  change_id = ? "
                        + " AND NOT EXISTS (SELECT "
                        + "  1 "
                        + " FROM "
                        + "  AM_SUB_DATA_HISTORY asdh "
                        + " WHERE "
                        + "  asdh.change_id = ? "
                        + " AND "
                        + "  AM_DATA_HISTORY.change_id = asdh.change_id)";
                // The change id is bound twice, once for the subquery and once through the
                // correlation to the outer row. A data row is removed only when all its column
                // pairs were pruned.
                stmtSubDataHistory = getConnection().prepareStatement(strSQL);

                for (EttAmDataHistory item : logObject.getDataHistory()) {
                    stmtDataHistory.setString(1, item.getChangeId());
                    stmtSubDataHistory.setString(1, item.getChangeId());
                    stmtSubDataHistory.setString(2, item.getChangeId());

                    stmtDataHistory.addBatch();
                    stmtSubDataHistory.addBatch();
                }

                // Column pairs are pruned first, so the NOT EXISTS check in the second batch sees
                // the reduced set. Example: an update that changed no column loses all its pairs
                // here and then its data row.
                stmtDataHistory.executeBatch();
                stmtSubDataHistory.executeBatch();
            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
                throw ex;
            } finally {
                DbUtils.closeQuietly(stmtLogHeader);
                DbUtils.closeQuietly(stmtDataHistory);
                DbUtils.closeQuietly(stmtSubDataHistory);
            }
        }
    }

    /**
     * Fills the shared header from the current module id, the logged-in user's id parsed as a
     * long, the given action code and the client IP. Every log method calls it first, so the last
     * call decides the header that gets written.
     */
    public void logHeader(String strActionType) throws Exception {
        amLogObject.setObjectName(Config.getModuleId());
        amLogObject.setUserId(Long.parseLong(User.getUserLogged().getUserId()));
        amLogObject.setActionType(strActionType);
        amLogObject.setClientAddr(Session.getIPClient());
    }

    /** This method log changes data before update. */
    public List logBeforeUpdate(String strTableName, String strCondition) throws Exception {
        // Holds one String[]{tableName, rowId} per selected row; logAfterUpdate expects exactly
        // this shape.
        List listReturn = new ArrayList();

        PreparedStatement stmt = null;
        ResultSet rsRowID = null;
        try{
            // "U" is the header action code, while each data history item gets the longer label
            // "Update".
            logHeader("U");

            // Only the first key row returned is read, so for a multi-column primary key just its
            // first column is used as the row id.
            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                // Tables without a primary key cannot be logged, because rows are later found
                // again by that single key value.
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }

            // strCondition is raw SQL appended after WHERE; null or empty selects every row of the
            // table. The key is aliased ROWID but read by index 1.
            strSQL = "SELECT " + colName + " ROWID FROM " + strTableName;
            if(strCondition != null && strCondition.length() > 0) {
                strSQL = strSQL + " WHERE " + strCondition;
            }
            // The SHOW KEYS statement is closed before the variable is reused for the row query.
            stmt.close();
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();

            List<EttAmDataHistory> listDataHistory = new ArrayList<>();
            while(rsRowID.next()) {
                String strRowID = rsRowID.getString(1);

                EttAmDataHistory dataHistory = new EttAmDataHistory();
                dataHistory.setActionType("Update");
                dataHistory.setName(strTableName);
                dataHistory.setRowId(strRowID);
                listReturn.add(new String[]{strTableName, strRowID});

                // Captures the current column values as old values. New values stay unset until
                // logAfterUpdate runs updateNewValue.
                dataHistory.setSubDataHistory(updateOldValue(getConnection(), strTableName, strRowID));
                listDataHistory.add(dataHistory);
            }

            // Replaces any history from an earlier call. Nothing is written here; the data stays
            // in memory until logAfterUpdate.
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
     * This method log changes data after update. This needs the list of
     * table name and row id pairs returned by logBeforeUpdate().
     */
    public void logAfterUpdate(List listChangeID) throws Exception {
        // Get each log detail
        for (Object change : listChangeID) {
            // Each element must be a String[] of table name and row id, as built by
            // logBeforeUpdate; any other type fails the cast.
            String[] data = (String[]) change;
            String strTableName = data[0];
            String strRowID = data[1];

            // Rereads each row after the change and copies its values into the matching pairs of
            // the shared log object.
            updateNewValue(getConnection(), strTableName, strRowID);
        }

        // Writes the whole log even if the list is empty; in that case only the header survives
        // pruning.
        insertLogs(amLogObject);
    }

    /** This method log changes data detail on table. */
    public void logAfterInsert(String strTableName, String strCondition) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rsRowID = null;
        String strChangeID = null;
        try{
            // "I" is the header action code for inserts.
            logHeader("I");

            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }

            strSQL = "SELECT " + colName + " ROWID FROM " + strTableName;
            if(strCondition != null && strCondition.length() > 0) {
                strSQL = strSQL + " WHERE " + strCondition;
            }
            stmt.close();
            stmt = getConnection().prepareStatement(strSQL);
            // Asks the driver to fetch 5000 rows at a time, since an insert condition may match
            // many rows.
            stmt.setFetchSize(5000);
            rsRowID = stmt.executeQuery();

            List<EttAmDataHistory> listDataHistory = new ArrayList<>();
            while(rsRowID.next()) {
                String strRowID = rsRowID.getString(1);

                EttAmDataHistory dataHistory = new EttAmDataHistory();
                dataHistory.setActionType("Insert");
                // strChangeID is never assigned, so this is null here; insertLogs assigns the real
                // change id.
                dataHistory.setChangeId(strChangeID);
                dataHistory.setName(strTableName);
                dataHistory.setRowId(strRowID);

                // Each column is stored as a new value with an empty old value. Pruning then
                // removes only columns whose new value is the empty string.
                dataHistory.setSubDataHistory(logNewValue(strTableName, strRowID));
                listDataHistory.add(dataHistory);
            }

            amLogObject.setDataHistory(listDataHistory);
            // Inserts are written straight away, because there is no earlier state to compare
            // with.
            insertLogs(amLogObject);
        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsRowID);
            DbUtils.closeQuietly(stmt);
        }
    }

    /** This method log changes data detail on table. */
    public void logBeforeDelete(String strLogID, String strTableName, String strCondition) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rsRowID = null;
        String strChangeID = null;
        try{
            // "D" is the header action code; this must run before the rows are deleted, because
            // their values are read now.
            logHeader("D");

            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }
            
            strSQL = "SELECT " + colName + " ROWID FROM " + strTableName;
            if(strCondition != null && strCondition.length() > 0) {
                strSQL = strSQL + " WHERE " + strCondition;
            }
            stmt.close();
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();

            List<EttAmDataHistory> listDataHistory = new ArrayList<>();
            while(rsRowID.next()) {
                String strRowID = rsRowID.getString(1);

                EttAmDataHistory dataHistory = new EttAmDataHistory();
                dataHistory.setActionType("Delete");
                dataHistory.setChangeId(strChangeID);
                dataHistory.setName(strTableName);
                dataHistory.setRowId(strRowID);

                // Each column is stored as an old value with new value "". Example: old 'X'
                // against '' is kept, old '' is pruned, old NULL is kept.
                dataHistory.setSubDataHistory(logOldValue(strTableName, strRowID));
                listDataHistory.add(dataHistory);
            }

            amLogObject.setDataHistory(listDataHistory);
            // Deletes are written immediately, while the rows still exist.
            insertLogs(amLogObject);
        } catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsRowID);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Builds one pair per column of the given row, with the current value as old value and "" as
     * new value.
     */
    private List<EttAmSubDataHistory> logOldValue(String strTableName, String strRowID)
            throws Exception{
        PreparedStatement stmt = null;
        PreparedStatement stmtOldValue = null;
        ResultSet rsOldValue = null;

        List<EttAmSubDataHistory> returnVal = null;
        try {
            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            stmt = getConnection().prepareStatement(strSQL);
            ResultSet rsRowID = stmt.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }
            
            // The row is found by the primary key column with the id bound as a string.
            strSQL = "SELECT * FROM " + strTableName + " WHERE " + colName + "=?";
            stmtOldValue = getConnection().prepareStatement(strSQL);
            stmtOldValue.setString(1, strRowID);
            rsOldValue = stmtOldValue.executeQuery();
            
            if(!rsOldValue.next()) {
                // A row that vanished between the id query and this lookup stops the whole log
                // with an SQLException.
                throw new SQLException("Row with rowid='" + strRowID + " does not exist");
            }

            ResultSetMetaData rsmOldValueInfo = rsOldValue.getMetaData();
            int iColumnCount = rsmOldValueInfo.getColumnCount();

            // Get old value
            returnVal = new ArrayList<>();
            for(int iColumnIndex = 1 ; iColumnIndex <= iColumnCount; iColumnIndex++ ) {
                EttAmSubDataHistory subDataHistory = new EttAmSubDataHistory();
                subDataHistory.setName(rsmOldValueInfo.getColumnName(iColumnIndex));
                subDataHistory.setOldValue(rsOldValue.getString(iColumnIndex));
                subDataHistory.setNewValue("");

                returnVal.add(subDataHistory);
            }
        }  catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsOldValue);
            DbUtils.closeQuietly(stmtOldValue);
            DbUtils.closeQuietly(stmt);
        }

        return returnVal;
    }

    /**
     * Mirror of logOldValue: the current value goes into the new value and "" into the old value.
     */
    private List<EttAmSubDataHistory> logNewValue(String strTableName, String strRowID)
            throws Exception{
        PreparedStatement stmt = null;
        PreparedStatement stmtNewValue = null;
        ResultSet rsNewValue = null;

        List<EttAmSubDataHistory> returnVal = null;
        try {
            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            stmt = getConnection().prepareStatement(strSQL);
            ResultSet rsRowID = stmt.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }
            
            strSQL = "SELECT * FROM " + strTableName + " WHERE " + colName + "=?";
            stmtNewValue = getConnection().prepareStatement(strSQL);
            stmtNewValue.setString(1, strRowID);
            rsNewValue = stmtNewValue.executeQuery();
            
            if(!rsNewValue.next()) {
                throw new SQLException("Row with rowid='" + strRowID + " does not exist");
            }

            ResultSetMetaData rsmNewValueInfo = rsNewValue.getMetaData();
            int iColumnCount = rsmNewValueInfo.getColumnCount();

            // Get new value
            returnVal = new ArrayList<EttAmSubDataHistory>();
            for(int iColumnIndex = 1 ; iColumnIndex <= iColumnCount; iColumnIndex++ ) {
                EttAmSubDataHistory subDataHistory = new EttAmSubDataHistory();
                subDataHistory.setName(rsmNewValueInfo.getColumnName(iColumnIndex));
                subDataHistory.setNewValue(rsNewValue.getString(iColumnIndex));
                subDataHistory.setOldValue("");

                returnVal.add(subDataHistory);
            }
        }  catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsNewValue);
            DbUtils.closeQuietly(stmtNewValue);
            DbUtils.closeQuietly(stmt);
        }

        return returnVal;
    }

    /**
     * Takes no list and returns nothing; it finds pairs already in amLogObject and sets their new
     * values in place.
     */
    private void updateNewValue(Connection cn, String strTableName, String strRowID)
            throws Exception{
        PreparedStatement stmtTableName = null;
        PreparedStatement stmtNewValue = null;
        PreparedStatement stmtLogColumn = null;
        ResultSet rsNewValue = null;
        try {
            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            // The key lookup runs on the field connection, while the row query uses the cn
            // argument; callers pass the same connection.
            stmtTableName = getConnection().prepareStatement(strSQL);
            ResultSet rsRowID = stmtTableName.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }
            
            strSQL = "SELECT * FROM " + strTableName + " WHERE " + colName + "=?";
            stmtNewValue = cn.prepareStatement(strSQL);
            stmtNewValue.setString(1, strRowID);
            rsNewValue = stmtNewValue.executeQuery();
            
            if(!rsNewValue.next()) {
                throw new SQLException("Row with rowid='" + strRowID + "' does not exist");
            }

            ResultSetMetaData rsmNewValueInfo = rsNewValue.getMetaData();
            int iColumnCount = rsmNewValueInfo.getColumnCount();

            // Get new value
            for(int iColumnIndex = 1 ; iColumnIndex <= iColumnCount; iColumnIndex++ ) {
                for (EttAmDataHistory data : amLogObject.getDataHistory()) {
                    if (data.getRowId().equals(strRowID)) {
                        for(EttAmSubDataHistory subData: data.getSubDataHistory()) {
                            if(subData.getName().equals(rsmNewValueInfo.getColumnName(iColumnIndex))) {
                                subData.setNewValue(rsNewValue.getString(iColumnIndex));
                            }
                        }
                    }
                }
            }
        }  catch (Exception ex) {
            throw ex;
        } finally {
            DbUtils.closeQuietly(rsNewValue);
            DbUtils.closeQuietly(stmtTableName);
            DbUtils.closeQuietly(stmtNewValue);
            DbUtils.closeQuietly(stmtLogColumn);
        }
    }

    /**
     * Snapshot used before an update: one pair per column with only the old value set, leaving the
     * new value for updateNewValue.
     */
    private List<EttAmSubDataHistory> updateOldValue(Connection cn, String strTableName, String strRowID)
            throws Exception{
        PreparedStatement stmtTableName = null;
        PreparedStatement stmtNewValue = null;
        PreparedStatement stmtLogColumn = null;
        ResultSet rsNewValue = null;
        List<EttAmSubDataHistory> returnVal = null;
        try {
            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            stmtTableName = getConnection().prepareStatement(strSQL);
            ResultSet rsRowID = stmtTableName.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }
            
            strSQL = "SELECT * FROM " + strTableName + " WHERE " + colName + "=?";
            stmtNewValue = cn.prepareStatement(strSQL);
            stmtNewValue.setString(1, strRowID);
            rsNewValue = stmtNewValue.executeQuery();
            
            if(!rsNewValue.next()) {
                throw new SQLException("Row with rowid='" + strRowID + "' does not exist");
            }

            ResultSetMetaData rsmNewValueInfo = rsNewValue.getMetaData();
            int iColumnCount = rsmNewValueInfo.getColumnCount();

            // Get old value
            returnVal = new ArrayList<>();
            for(int iColumnIndex = 1 ; iColumnIndex <= iColumnCount; iColumnIndex++ ) {
                EttAmSubDataHistory subDataHistory = new EttAmSubDataHistory();
                subDataHistory.setName(rsmNewValueInfo.getColumnName(iColumnIndex));
                subDataHistory.setOldValue(rsNewValue.getString(iColumnIndex));

                returnVal.add(subDataHistory);
            }
        }  catch (Exception ex) {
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
     * Returns the key value of the first row matching strCondition, or "" when no row matches;
     * null or empty strCondition reads the first row of the whole table.
     */
    public String getRowId(String strTableName, String strCondition) throws Exception{
        PreparedStatement stmt = null;
        try {
            String strSQL = "SHOW KEYS FROM " + strTableName + " "
                 + "WHERE Key_name = 'PRIMARY'";
            stmt = getConnection().prepareStatement(strSQL);
            ResultSet rsRowID = stmt.executeQuery();

            String colName;
            if(rsRowID.next()) {
                colName = rsRowID.getString("Column_name");
            } else {
                throw new Exception("[ERROR in DataLogger] Table `" + strTableName + "` have NO PRIMARY KEY !");
            }
            
            strSQL = "SELECT " + colName + " ROWID FROM " + strTableName;
            if(strCondition != null && strCondition.length() > 0) {
                strSQL = strSQL + " WHERE " + strCondition;
            }
            // The key-lookup statement is closed before the variable is reused, so the finally
            // block closes the row query.
            stmt.close();
            stmt = getConnection().prepareStatement(strSQL);
            rsRowID = stmt.executeQuery();

            // Only the first row is read, so with several matches the result depends on the order
            // the database returns rows in.
            if(rsRowID.next()) {
                return rsRowID.getString(1);
            }
            rsRowID.close();
        } finally {
            DbUtils.closeQuietly(stmt);
        }

        return "";
    }
}
