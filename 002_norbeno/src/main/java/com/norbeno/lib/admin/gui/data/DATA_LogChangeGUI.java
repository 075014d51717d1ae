/*
 * Reads and deletes change-log data held at three levels: AM_LOG_OBJECT entries keyed by log_id,
 * AM_DATA_HISTORY rows tied to a log_id and carrying a change_id, and AM_SUB_DATA_HISTORY column
 * rows with old and new values keyed by change_id. The three getters walk down this chain: a log
 * id from getListAllLogObject selects data-history rows, whose change id selects the column rows.
 * The delete methods take comma-separated id lists, split by parseIdList, turned into placeholders
 * by buildPlaceholders and bound by bindIds. The two multi-table deletes remove child rows before
 * parents in one transaction and roll back on failure. Every delete logs its error and returns it
 * as text, with an empty string meaning success.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_LogDataHistoryDTL;
import com.norbeno.lib.admin.gui.entity.ETT_LogObjectDTL;
import com.norbeno.lib.admin.gui.entity.ETT_LogSubDataHistoryDTL;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.ObjectUtils;

public class DATA_LogChangeGUI extends AMDataPreprocessor implements Serializable
{

    public DATA_LogChangeGUI()
    {
    }

    /**
     * objData must be a String[] or the cast throws ClassCastException. With fewer than six
     * entries no query runs and an empty list is returned, although the connection is still opened
     * and closed. Any entry equal to "all" disables its filter.
     */
    public List<ETT_LogObjectDTL> getListAllLogObject(Object objData) throws Exception
    {
        List<ETT_LogObjectDTL> lstlogObject = new ArrayList();
        String[] strData = (String[]) objData;
        // a.object_name is joined to c.object_id, so that column holds an object id and the
        // readable name comes from AM_OBJECT.
        String strSQL = "SELECT DATE_FORMAT(a.log_date, '%d/%m/%Y %H:%i:%s') log_date,"
                + " b.user_name, b.full_name,"
                + " a.client_addr,"
                + " c.NAME object_name,"
                + " a.action_type,"
                + " a.log_id"
                + " FROM AM_LOG_OBJECT a,"
                + " AM_USER b,"
                + " AM_OBJECT c"
                + " WHERE a.user_id = b.user_id"
                + " AND a.object_name=c.object_id";
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            open();

            // Six filter values are read: from date, to date, user, action type, object, app
            if (strData.length >= 6) {
                Vector vtParameter = new Vector();
                String strFromDate = strData[0];
                String strToDate = strData[1];
                String strUserId = strData[2];
                String strActionType = strData[3];
                String strObjectId = strData[4];
                String strAppId = strData[5];

                if (!strFromDate.equals("all")) {
                    // The from date is day-only dd/mm/yyyy, so it starts at midnight of that day
                    // and is inclusive.
                    strSQL += " AND a.log_date>=STR_TO_DATE(?,'%d/%m/%Y')";
                    vtParameter.addElement(strFromDate);
                }

                if (!strToDate.equals("all")) {
                    // Adding one day and using < includes the whole "to" day. For a to date of day
                    // D, rows up to, but not including, midnight at the start of D + 1 are kept.
                    strSQL += " AND a.log_date<DATE_ADD(STR_TO_DATE(?,'%d/%m/%Y'),INTERVAL 1 DAY)";
                    vtParameter.addElement(strToDate);
                }

                // A leading "g" marks a group id instead of a user id
                if (strUserId.startsWith("g")) {
                    strSQL += " AND a.user_id IN (SELECT user_id FROM AM_GROUP_USER WHERE group_id = ?)";
                    // The prefix is dropped before binding, so "g12" binds group id "12". The
                    // check runs before the "all" test, and "all" never starts with "g".
                    vtParameter.addElement(strUserId.substring(1, strUserId.length()));
                } else if (!strUserId.equals("all")) {
                    strSQL += " AND a.user_id=?";
                    vtParameter.addElement(strUserId);
                }

                if (!strActionType.equals("all")) {
                    strSQL += " AND a.action_type=?";
                    vtParameter.addElement(strActionType);
                }

                if (!strObjectId.equals("all")) {
                    strSQL += " AND a.object_name=?";
                    vtParameter.addElement(strObjectId);
                }

                if (!strAppId.equals("all")) {
                    strSQL += " AND a.object_name IN (SELECT obj_id FROM AM_APP_OBJ WHERE app_id = ?)";
                    vtParameter.addElement(strAppId);
                }

                // Newest entries come first, and ties on the same date are ordered by object id.
                strSQL += " ORDER BY a.log_date DESC, a.object_name ASC";
                stmt = mConnection.prepareStatement(strSQL);

                // Values were appended to vtParameter in the same order as their placeholders, so
                // position i binds to parameter i + 1.
                for (int i = 0; i < vtParameter.size(); i++) {
                    stmt.setString(i + 1, ObjectUtils.toString(vtParameter.elementAt(i), ""));
                }

                // Execute query
                rs = stmt.executeQuery();
                ETT_LogObjectDTL logObject;
                while (rs.next()) {
                    logObject = new ETT_LogObjectDTL();
                    // ObjectUtils.toString with "" turns SQL NULLs into empty strings, so no field
                    // of the returned entities is null.
                    logObject.setStrLogDate(ObjectUtils.toString(rs.getString(1), ""));
                    logObject.setStrUserName(ObjectUtils.toString(rs.getString(2), ""));
                    logObject.setStrFullName(ObjectUtils.toString(rs.getString(3), ""));
                    logObject.setStrClientAddress(ObjectUtils.toString(rs.getString(4), ""));
                    logObject.setStrObjectName(ObjectUtils.toString(rs.getString(5), ""));
                    logObject.setStrActionType(ObjectUtils.toString(rs.getString(6), ""));
                    logObject.setStrLogId(ObjectUtils.toString(rs.getString(7), ""));
                    lstlogObject.add(logObject);
                }
            }
        }
        finally {
            close(rs, stmt);
            close();
        }
        return lstlogObject;
    }

    /**
     * Returns the changed rows recorded under one log id. Each row's change id is the key that
     * getListAllLogSubDataHistory expects.
     */
    public List<ETT_LogDataHistoryDTL> getListAllLogDataHistory(String strLogId) throws Exception
    {
        List<ETT_LogDataHistoryDTL> lstlogDataHistory = new ArrayList();
        String strSQL = "SELECT NAME, row_id, action_type, change_id"
                + " FROM AM_DATA_HISTORY"
                + " WHERE log_id = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            open();
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strLogId);

            // Execute query
            rs = stmt.executeQuery();
            ETT_LogDataHistoryDTL logDataHistory;
            while (rs.next()) {
                logDataHistory = new ETT_LogDataHistoryDTL();
                logDataHistory.setStrTableName(ObjectUtils.toString(rs.getString(1), ""));
                logDataHistory.setStrRowId(ObjectUtils.toString(rs.getString(2), ""));
                logDataHistory.setStrAction(ObjectUtils.toString(rs.getString(3), ""));
                logDataHistory.setStrChangeId(ObjectUtils.toString(rs.getString(4), ""));
                lstlogDataHistory.add(logDataHistory);
            }
        }
        finally {
            close(rs, stmt);
            close();
        }
        return lstlogDataHistory;
    }

    /**
     * Returns the per-column old and new values for one change id, with NULL values read as empty
     * strings.
     */
    public List<ETT_LogSubDataHistoryDTL> getListAllLogSubDataHistory(String strChangeId) throws Exception
    {
        List<ETT_LogSubDataHistoryDTL> lstlogSubDataHistory = new ArrayList();
        String strSQL = "SELECT NAME, old_value, new_value"
                + " FROM AM_SUB_DATA_HISTORY"
                + " WHERE change_id = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            open();
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strChangeId);

            // Execute query
            rs = stmt.executeQuery();
            ETT_LogSubDataHistoryDTL logSubDataHistory;
            while (rs.next()) {
                logSubDataHistory = new ETT_LogSubDataHistoryDTL();
                logSubDataHistory.setStrColunmName(ObjectUtils.toString(rs.getString(1), ""));
                logSubDataHistory.setStrOldValue(ObjectUtils.toString(rs.getString(2), ""));
                logSubDataHistory.setStrNewValue(ObjectUtils.toString(rs.getString(3), ""));
                lstlogSubDataHistory.add(logSubDataHistory);
            }
        }
        finally {
            close(rs, stmt);
            close();
        }
        return lstlogSubDataHistory;
    }

    /**
     * Deletes whole log entries together with their history. Auto-commit is turned off so that the
     * three deletes commit or roll back as one unit.
     */
    public String deleteLogObject(String strLogIds) throws Exception
    {
        PreparedStatement stmt = null;
        try {
            open();
            mConnection.setAutoCommit(false);
            // For example, "'5','7'" becomes ["5", "7"] and then the placeholder text "?,?". The
            // same placeholder text and values are reused for all three statements.
            List<String> lstLogIds = parseIdList(strLogIds);
            String strPlaceholders = buildPlaceholders(lstLogIds.size());
            // Column rows are removed first through a subquery on AM_DATA_HISTORY. Their link to
            // the log ids exists only through those rows, which the next statement deletes.
            String strSQL = "DELETE FROM AM_SUB_DATA_HISTORY WHERE change_id IN (SELECT b.change_id FROM AM_DATA_HISTORY b WHERE b.log_id IN (" + strPlaceholders + "))";
            stmt = mConnection.prepareStatement(strSQL);
            bindIds(stmt, 1, lstLogIds);
            stmt.execute();
            // Each statement is closed before stmt is reassigned; the last one is closed in
            // finally.
            close(stmt);

            strSQL = "DELETE FROM AM_DATA_HISTORY WHERE log_id IN (" + strPlaceholders + ")";
            stmt = mConnection.prepareStatement(strSQL);
            bindIds(stmt, 1, lstLogIds);
            stmt.execute();
            close(stmt);

            strSQL = "DELETE FROM am_log_object WHERE log_id IN (" + strPlaceholders + ")";
            stmt = mConnection.prepareStatement(strSQL);
            bindIds(stmt, 1, lstLogIds);
            stmt.execute();
            // The commit happens only after all three deletes succeed, so a failure part-way
            // leaves nothing removed once the catch rolls back.
            mConnection.commit();
        }
        catch (Exception ex) {
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            return ex.toString();

        }
        finally {
            close(stmt);
            close();
        }
        return "";
    }

    /**
     * Deletes data-history rows and their column rows by change id, child table first, inside one
     * transaction.
     */
    public String deleteLogDataHistory(String strChangeIds) throws Exception
    {
        PreparedStatement stmt = null;
        try {
            open();
            mConnection.setAutoCommit(false);
            List<String> lstChangeIds = parseIdList(strChangeIds);
            String strPlaceholders = buildPlaceholders(lstChangeIds.size());
            String strSQL = "DELETE FROM AM_SUB_DATA_HISTORY WHERE change_id  IN (" + strPlaceholders + ")";
            stmt = mConnection.prepareStatement(strSQL);
            bindIds(stmt, 1, lstChangeIds);
            stmt.execute();
            close(stmt);

            strSQL = "DELETE FROM AM_DATA_HISTORY WHERE change_id IN (" + strPlaceholders + ")";
            stmt = mConnection.prepareStatement(strSQL);
            bindIds(stmt, 1, lstChangeIds);
            stmt.execute();
            mConnection.commit();
        }
        catch (Exception ex) {
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            return ex.toString();
        }
        finally {
            close(stmt);
            close();
        }
        return "";
    }

    /**
     * Removes named column rows of one change. This runs as a single statement without changing
     * auto-commit. The change id is parameter 1, and the names are bound from parameter 2 onward.
     */
    public String deleteLogSubDataHistory(String strChangeId, String strLogSubDataIds) throws Exception
    {
        PreparedStatement stmt = null;
        try {
            open();
            List<String> lstNames = parseIdList(strLogSubDataIds);
            String strSQL = "DELETE FROM AM_SUB_DATA_HISTORY WHERE change_id=? AND name IN (" + buildPlaceholders(lstNames.size()) + ")";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strChangeId);
            bindIds(stmt, 2, lstNames);
            stmt.execute();
        }
        catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            return ex.toString();
        }
        finally {
            close(stmt);
            close();
        }
        return "";
    }

    /**
     * Splits on commas, trims each part, strips one enclosing pair of single quotes and turns
     * doubled quotes into one. Parts left empty are dropped, and null input gives an empty list.
     * For example, " 'a''b' , 7,," yields ["a'b", "7"]. Splitting happens before unquoting, so a
     * comma inside quotes still splits.
     */
    private static List<String> parseIdList(String strIds)
    {
        List<String> lstIds = new ArrayList<String>();
        if (strIds != null) {
            for (String strId : strIds.split(",")) {
                String strValue = strId.trim();
                if (strValue.length() >= 2 && strValue.startsWith("'") && strValue.endsWith("'")) {
                    strValue = strValue.substring(1, strValue.length() - 1).replace("''", "'");
                }
                if (!strValue.isEmpty()) {
                    lstIds.add(strValue);
                }
            }
        }
        return lstIds;
    }

    private static String buildPlaceholders(int iCount)
    {
        // An empty list yields "NULL", so IN (NULL) stays valid SQL and matches no rows.
        if (iCount == 0) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iCount; i++) {
            // For example, a count of 3 produces "?,?,?".
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * iStart is the index of the first parameter to fill. Values are bound as strings in list
     * order.
     */
    private static void bindIds(PreparedStatement stmt, int iStart, List<String> lstIds) throws Exception
    {
        for (int i = 0; i < lstIds.size(); i++) {
            stmt.setString(iStart + i, lstIds.get(i));
        }
    }
}
