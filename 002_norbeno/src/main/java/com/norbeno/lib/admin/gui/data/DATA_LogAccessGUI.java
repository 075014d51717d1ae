package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccess;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessDetail;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessFilterCondition;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessListAccess;
import com.norbeno.lib.admin.gui.entity.LogAccess;
import com.norbeno.lib.config.Config;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DATA_LogAccessGUI extends AMDataPreprocessor implements Serializable
{

    public DATA_LogAccessGUI()
    {
        super();
    }

    /**
     * When web services are enabled the entry goes to ClientRequestProcessor and nothing is
     * written locally; the SQL path below runs only when they are off.
     */
    public void add(ETT_LogAccess logAccess) throws Exception
    {
        if (Config.isWSEnabled()) {
            LogAccess wsLogAccess = new LogAccess();
            wsLogAccess.setUserId(Long.parseLong(logAccess.getUser_id()));
            wsLogAccess.setObjectPath(logAccess.getObject_path());
            wsLogAccess.setClientAddr(logAccess.getClient_addr());
            wsLogAccess.setAccessDate(logAccess.getAccess_date());
            ClientRequestProcessor.logAccess(wsLogAccess);
            return;
        }
        try {
            open();
            // OBJECT_ID comes from a subquery on PATH, so a path with no AM_OBJECT row inserts a
            // null object id rather than failing here.
            String strSQL = "INSERT INTO AM_LOG_ACCESS(USER_ID,OBJECT_ID,CLIENT_ADDR,ACCESS_DATE) VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,STR_TO_DATE(?,'%d/%m/%Y %H:%i:%s'))";
            mStmt = mConnection.prepareStatement(strSQL);
            // This Java pattern and the MySQL '%d/%m/%Y %H:%i:%s' format must stay in step; for
            // example 3 March 2024 14:05:09 travels as "03/03/2024 14:05:09".
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            mStmt.setString(1, logAccess.getUser_id());
            mStmt.setString(2, logAccess.getObject_path());
            mStmt.setString(3, logAccess.getClient_addr());
            mStmt.setString(4, df.format(logAccess.getAccess_date()));

            mStmt.execute();
        }
        finally {
            close(mStmt);
            close();
        }
    }

    /**
     * Removes every log row for the named user on the given path, across all dates; the name and
     * path are resolved through AM_USER and AM_OBJECT.
     */
    public void deleteByListAccess(ETT_LogAccessListAccess listAccess) throws Exception
    {
        try {
            open();
            String strSQL = "DELETE FROM AM_LOG_ACCESS "
                    + "WHERE USER_ID IN "
                    + "             ( "
                    + "                SELECT USER_ID FROM AM_USER WHERE USER_NAME = ? "
                    + "            ) "
                    + "            AND OBJECT_ID IN "
                    + "            ( "
                    + "                SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ? "
                    + "            )";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, listAccess.getUserName());
            mStmt.setString(2, listAccess.getMfPath());

            mStmt.execute();
        }
        finally {
            close(mStmt);
            close();
        }
    }

    /**
     * Deletes by comparing the formatted access date as text, so getStrDateAccess must be in the
     * same dd/MM/yyyy HH:mm:ss form that getDetail returns; seconds precision means rows logged
     * within the same second for the same user and object go together.
     */
    public void deleteByLogDetail(ETT_LogAccessDetail logAccess) throws Exception
    {
        try {
            open();
            String strSQL = "DELETE FROM AM_LOG_ACCESS "
                    + "WHERE USER_ID = ? AND OBJECT_ID = ? AND DATE_FORMAT(ACCESS_DATE, '%d/%m/%Y %H:%i:%s') = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, logAccess.getStrUserID());
            mStmt.setString(2, logAccess.getStrObjectID());
            mStmt.setString(3, logAccess.getStrDateAccess());

            mStmt.execute();
        }
        finally {
            close(mStmt);
            close();
        }
    }

    /**
     * Lists individual access rows for one user and path, optionally bounded by the filter's
     * dates; both bounds are inclusive.
     */
    public List<ETT_LogAccessDetail> getDetail(ETT_LogAccessListAccess access, ETT_LogAccessFilterCondition filter) throws Exception
    {
        List<ETT_LogAccessDetail> returnValue;
        try {
            open();
            // Parameters 1 and 2 are fixed (user name, path), so count starts at 2 and each date
            // filter adds one; tmpList holds only the extra values.
            int count = 2;
            List<String> tmpList = new ArrayList<String>();
            String strSQL = "SELECT a.user_id,a.object_id,a.client_addr,DATE_FORMAT(a.access_date, '%d/%m/%Y %H:%i:%s') "
                    + " FROM AM_USER u, AM_LOG_ACCESS a, AM_OBJECT o "
                    + " WHERE "
                    + " u.user_id = a.user_id "
                    + " AND u.user_name= ? "
                    + " AND o.object_id = a.object_id "
                    + " AND o.path = ?";

            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            if (filter.getDateFrom() != null) {
                strSQL += " AND a.access_date >= STR_TO_DATE(?,'%d/%m/%Y %H:%i:%s')";
                count++;
                tmpList.add(df.format(filter.getDateFrom()));
            }

            if (filter.getDateTo() != null) {
                strSQL += " AND a.access_date <= STR_TO_DATE(?,'%d/%m/%Y %H:%i:%s')";
                count++;
                tmpList.add(df.format(filter.getDateTo()));
            }

            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, access.getUserName());
            mStmt.setString(2, access.getMfPath());

            // Extra values sit at tmpList index i-2 and bind at position i+1; with both dates set,
            // count is 4 and positions 3 and 4 are bound.
            for (int i = 2; i < count; i++) {
                mStmt.setString(i + 1, tmpList.get(i - 2));
            }

            mRs = mStmt.executeQuery();
            returnValue = new ArrayList<ETT_LogAccessDetail>();
            while (mRs.next()) {
                ETT_LogAccessDetail entity = new ETT_LogAccessDetail();
                entity.setStrUserID(mRs.getString(1));
                entity.setStrObjectID(mRs.getString(2));
                entity.setStrIP(mRs.getString(3));
                entity.setStrDateAccess(mRs.getString(4));
                returnValue.add(entity);
            }
        }
        finally {
            close(mRs, mStmt);
            close();
        }
        return returnValue;
    }

    /**
     * Groups access counts per user and object and keeps only groups at or above the requested
     * number; each row gets a key equal to its position in the result, starting at 0.
     */
    public ETT_LogAccessGUI getByCondition(ETT_LogAccessFilterCondition filter) throws Exception
    {
        ETT_LogAccessGUI returnData = null;
        try {
            open();
            String strSQL = "SELECT u.USER_NAME, u.FULL_NAME,o.name, o.path, count(a.user_id) FROM AM_USER u, AM_LOG_ACCESS a, AM_OBJECT o WHERE "
                    + " u.user_id = a.user_id "
                    + " AND a.object_id=o.object_id";
            // Here every parameter is optional, so count starts at 0; the HAVING value always
            // binds at count+1 after them.
            int count = 0;

            List<String> tmpList = new ArrayList<String>();
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            if (filter.getDateFrom() != null) {
                strSQL += " AND a.access_date >= STR_TO_DATE(?,'%d/%m/%Y %H:%i:%s')";
                count++;
                tmpList.add(df.format(filter.getDateFrom()));
            }

            if (filter.getDateTo() != null) {
                strSQL += " AND a.access_date <= STR_TO_DATE(?,'%d/%m/%Y %H:%i:%s')";
                count++;
                tmpList.add(df.format(filter.getDateTo()));
            }

            if (filter.getStrUserName() != null && !filter.getStrUserName().isEmpty()) {
                strSQL += " AND u.user_name = ?";
                count++;
                tmpList.add(filter.getStrUserName());
            }

            // The function path value is compared against o.object_id, not o.path, so callers must
            // pass an object id here.
            if (filter.getStrFunctionPath() != null && !filter.getStrFunctionPath().isEmpty()) {
                strSQL += " AND o.object_id = ?";
                count++;
                tmpList.add(filter.getStrFunctionPath());
            }

            if (filter.getStrAppId() != null && !filter.getStrAppId().isEmpty()) {
                strSQL += " AND o.object_id IN (SELECT obj_id FROM AM_APP_OBJ WHERE app_id = ?)";
                count++;
                tmpList.add(filter.getStrAppId());
            }

            strSQL += " GROUP BY u.USER_NAME, u.FULL_NAME,o.name, o.path HAVING count(a.user_id) >= ?";

            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < count; i++) {
                mStmt.setString(i + 1, tmpList.get(i));
            }
            // getStrNumberAccess must hold an integer; null or non-numeric text throws
            // NumberFormatException before the query runs.
            mStmt.setInt(count + 1, Integer.parseInt(filter.getStrNumberAccess()));

            mRs = mStmt.executeQuery();

            returnData = new ETT_LogAccessGUI();
            returnData.setListAccess(new ArrayList<ETT_LogAccessListAccess>());
            int iKey = 0;
            while (mRs.next()) {
                ETT_LogAccessListAccess ettAccess = new ETT_LogAccessListAccess();
                ettAccess.setUserName(mRs.getString(1));
                ettAccess.setUserFName(mRs.getString(2));
                ettAccess.setMfName(mRs.getString(3));
                ettAccess.setMfPath(mRs.getString(4));
                ettAccess.setNumber(mRs.getInt(5));
                ettAccess.setStrKey(String.valueOf(iKey));
                iKey++;

                returnData.getListAccess().add(ettAccess);
            }
        }
        finally {
            close(mRs, mStmt);
            close();
        }
        return returnData;
    }
}
