/*
 * Records which user opened which object (looked up by its path) and lets the log be queried and
 * pruned. Recording goes through ClientRequestProcessor when web services are enabled; otherwise,
 * like every other method here, it uses JDBC on the inherited connection. Dates travel as text in
 * the form dd/MM/yyyy HH:mm:ss, which matches the Oracle mask 'dd/MM/yyyy hh24:mi:ss' used in the
 * SQL. getDetail returns its timestamps in that same text form, so deleteByLogDetail can match one
 * of its rows exactly. Each method closes the shared mStmt, mRs and the connection in finally, and
 * none of them sets up a transaction.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccess;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessDetail;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessFilterCondition;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessListAccess;
import com.norbeno.lib.config.Config;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DATA_LogAccessGUI extends AMDataPreprocessor implements Serializable {

    public void add(ETT_LogAccess logAccess) throws Exception {
        // With web services enabled, nothing is written locally and the record is handed to
        // ClientRequestProcessor.
        if (Config.isWSEnabled()) {
            ClientRequestProcessor.logAccess(logAccess);
        } else {
            try {
                open();
                // The object id is looked up by path in a scalar subquery, so a path that matches
                // no object gives NULL for OBJECT_ID.
                String strSQL = "INSERT INTO AM_LOG_ACCESS(USER_ID,OBJECT_ID,CLIENT_ADDR,ACCESS_DATE) VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,to_date(?,'dd/MM/yyyy hh24:mi:ss'))";
                mStmt = mConnection.prepareStatement(strSQL);
                // HH in Java and hh24 in Oracle are both 24-hour, so a time such as 14:05:09
                // converts the same way in both.
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                mStmt.setString(1, logAccess.getUser_id());
                mStmt.setString(2, logAccess.getObject_path());
                mStmt.setString(3, logAccess.getClient_addr());
                mStmt.setString(4, df.format(logAccess.getAccess_date()));
                mStmt.execute();
            } finally {
                close(mStmt);
                close();
            }
        }
    }

    /**
     * Removes every entry for the pair of user name and object path, whatever its date.
     */
    public void deleteByListAccess(ETT_LogAccessListAccess listAccess) throws Exception {

        try {
            open();
            String strSQL = "DELETE FROM AM_LOG_ACCESS WHERE USER_ID IN "
                    + "             ("
                    + "                 SELECT USER_ID FROM AM_USER WHERE USER_NAME = ?"
                    + "             )"
                    + "             AND OBJECT_ID IN "
                    + "             ("
                    + "                 SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?"
                    + "             )";

            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, listAccess.getUserName());
            mStmt.setString(2, listAccess.getMfPath());
            mStmt.execute();

        } finally {
            close(mStmt);
            close();
        }
    }

    public void deleteByLogDetail(ETT_LogAccessDetail logAccess) throws Exception {
        try {
            open();
            // The timestamp is matched to the second by comparing formatted text, so the value
            // must be in the form that getDetail's fourth column returns.
            String strSQL = "DELETE FROM AM_LOG_ACCESS WHERE USER_ID = ? AND OBJECT_ID = ? AND to_char(ACCESS_DATE,'dd/MM/yyyy hh24:mi:ss') = ? ";

            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, logAccess.getStrUserID());
            mStmt.setString(2, logAccess.getStrObjectID());
            mStmt.setString(3, logAccess.getStrDateAccess());
            mStmt.execute();

        } finally {
            close(mStmt);
            close();
        }
    }

    public List<ETT_LogAccessDetail> getDetail(ETT_LogAccessListAccess access, ETT_LogAccessFilterCondition filter) throws Exception {
        try {
            open();
            // Starts at 2 because the user name and path always take the first two bind positions.
            int count = 2;
            List<String> tmpList = new ArrayList<>();

            String strSQL = "SELECT a.user_id,a.object_id,a.client_addr,to_char(a.access_date,'dd/MM/yyyy hh24:mi:ss') "
                    + " FROM AM_USER u, AM_LOG_ACCESS a, AM_OBJECT o "
                    + " WHERE  u.user_id = a.user_id "
                    + " AND u.user_name= ? "
                    + " AND o.object_id = a.object_id "
                    + " AND o.path = ?";
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            if (filter.getDateFrom() != null) {
                strSQL = strSQL + " AND a.access_date >= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                count++;
                tmpList.add(df.format(filter.getDateFrom()));
            }
            if (filter.getDateTo() != null) {
                strSQL = strSQL + " AND a.access_date <= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                count++;
                tmpList.add(df.format(filter.getDateTo()));
            }

            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, access.getUserName());
            mStmt.setString(2, access.getMfPath());
            // Optional dates are bound after the fixed two. With both dates set, count is 4, and
            // positions 3 and 4 take tmpList entries 0 and 1.
            for (int i = 2; i < count; i++) {
                mStmt.setString(i + 1, tmpList.get(i - 2));
            }

            mRs = mStmt.executeQuery();

            List<ETT_LogAccessDetail> returnValue = new ArrayList<>();
            while (mRs.next()) {
                ETT_LogAccessDetail entity = new ETT_LogAccessDetail();
                entity.setStrUserID(mRs.getString(1));
                entity.setStrObjectID(mRs.getString(2));
                entity.setStrIP(mRs.getString(3));
                entity.setStrDateAccess(mRs.getString(4));
                returnValue.add(entity);
            }
            return returnValue;
        } finally {
            close(mRs, mStmt);
            close();
        }
    }

    /**
     * Returns one entry per user and object with its access count, keeping only pairs accessed at
     * least the given number of times. Each filter applies only when it is set.
     */
    public ETT_LogAccessGUI getByCondition(ETT_LogAccessFilterCondition filter) throws Exception {

        try {
            open();
            String strSQL = "SELECT u.USER_NAME, u.FULL_NAME,o.name, o.path, count(a.user_id) "
                    + "FROM AM_USER u, AM_LOG_ACCESS a, AM_OBJECT o "
                    + "WHERE  u.user_id = a.user_id "
                    + "AND a.object_id=o.object_id";

            int count = 0;
            List<String> tmpList = new ArrayList<>();
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            if (filter.getDateFrom() != null) {
                strSQL = strSQL + " AND a.access_date >= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                count++;
                tmpList.add(df.format(filter.getDateFrom()));
            }
            if (filter.getDateTo() != null) {
                strSQL = strSQL + " AND a.access_date <= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                count++;
                tmpList.add(df.format(filter.getDateTo()));
            }
            if ((filter.getStrUserName() != null) && (!filter.getStrUserName().isEmpty())) {
                strSQL = strSQL + " AND u.user_name = ?";
                count++;
                tmpList.add(filter.getStrUserName());
            }
            if ((filter.getStrFunctionPath() != null) && (!filter.getStrFunctionPath().isEmpty())) {
                // The value from getStrFunctionPath is compared with o.object_id, not with the
                // path.
                strSQL = strSQL + " AND o.object_id = ?";
                count++;
                tmpList.add(filter.getStrFunctionPath());
            }
            if ((filter.getStrAppId() != null) && (!filter.getStrAppId().isEmpty())) {
                strSQL = strSQL + " AND o.object_id IN (SELECT obj_id FROM am_app_obj WHERE app_id = ?)";
                count++;
                tmpList.add(filter.getStrAppId());
            }
            // The HAVING threshold is always the last bind, at position count + 1. For example,
            // with a start date and a user name set, count is 2 and the threshold goes to position
            // 3.
            strSQL = strSQL + " GROUP BY u.USER_NAME, u.FULL_NAME,o.name, o.path HAVING count(a.user_id) >= ?";

            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < count; i++) {
                mStmt.setString(i + 1, tmpList.get(i));
            }
            // A null or non-numeric access number makes parseInt throw before the query runs, and
            // finally still closes the statement and the connection.
            mStmt.setInt(count + 1, Integer.parseInt(filter.getStrNumberAccess()));

            mRs = mStmt.executeQuery();
            ETT_LogAccessGUI returnData = new ETT_LogAccessGUI();
            returnData.setListAccess(new ArrayList<ETT_LogAccessListAccess>());
            int iKey = 0;
            while (mRs.next()) {
                ETT_LogAccessListAccess ettAccess = new ETT_LogAccessListAccess();
                ettAccess.setUserName(mRs.getString(1));
                ettAccess.setUserFName(mRs.getString(2));
                ettAccess.setMfName(mRs.getString(3));
                ettAccess.setMfPath(mRs.getString(4));
                ettAccess.setNumber(mRs.getInt(5));
                // Keys are zero-based row positions in result order: "0", "1", and so on.
                ettAccess.setStrKey(String.valueOf(iKey));
                iKey++;
                returnData.getListAccess().add(ettAccess);
            }

            return returnData;
        } finally {
            close(mRs, mStmt);
            close();
        }

    }
}
