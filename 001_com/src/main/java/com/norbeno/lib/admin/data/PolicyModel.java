/*
 * Reads and rewrites the name/value rows of AM_GLOBAL_PROPERTY through the connection, statement
 * and result-set fields inherited from AMDataPreprocessor. getPolicy either asks the web-service
 * client or looks up one name in the database, and getAll returns every row. update replaces all
 * values in one transaction, after logChange has recorded on the same connection which values
 * differ. Each method calls open() before using mConnection and closes what it used in finally,
 * reassigning the shared mStmt and mRs fields for each statement in turn.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.Session;
import com.norbeno.lib.admin.gui.entity.PolicyGUI;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.util.StringUtil;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Tác nhân sử dụng dịch vụ quản trị thông tin hệ thống.
 */
public class PolicyModel extends AMDataPreprocessor {

    /**
     * Lấy data của 1 field: value
     *
     * @param strPolicy Tên field cần lấy value
     * @return Trả về String: value của field strPolicy
     * @throws Exception Exception
     */
    public String getPolicy(String strPolicy) throws Exception {
        // When web services are enabled, the lookup goes to ClientRequestProcessor and the
        // database is not touched.
        if (Config.isWSEnabled())
            return ClientRequestProcessor.getPolicy(strPolicy);
        else {
            // Stays an empty string when no row matches the name.
            String returnValue = "";
            try {
                open();

                // UPPER on both sides makes the match ignore case, so "abc" finds a row named
                // "ABC"; only the first returned row is read.
                mStmt = mConnection.prepareStatement("SELECT VALUE FROM AM_GLOBAL_PROPERTY WHERE UPPER(NAME)=UPPER(?)");
                mStmt.setString(1, strPolicy);
                mRs = mStmt.executeQuery();
                if (mRs.next()) {
                    returnValue = mRs.getString(1);
                }
            }
            finally {
                // The result set and statement are closed first, then the connection.
                close(mRs, mStmt);
                close();
            }

            return returnValue;
        }
    }

    /**
     * Lay gia tri cua tat ca Name
     *
     * @return List PolicyGUI: Mang gia tri cua cac fields
     * @throws Exception Exception
     */
    public List<PolicyGUI> getAll() throws Exception {
        List<PolicyGUI> returnValue = new ArrayList<>();
        try {
            open();
            String strSQL = "SELECT NAME, VALUE FROM AM_GLOBAL_PROPERTY";

            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                PolicyGUI policy = new PolicyGUI();
                policy.setName(mRs.getString(1));
                // Values pass through StringUtil.fix, the same step logChange applies when it
                // reads the old values.
                policy.setValue(StringUtil.fix(mRs.getString(2)));
                returnValue.add(policy);
            }
        }
        finally {
            close(mConnection, mStmt, mRs);
        }

        return returnValue;
    }

    /**
     * Writes audit rows for how listData differs from the rows stored now, using the caller's
     * connection cnn. It never commits, so its rows become permanent only with the caller's
     * commit. It must run before the table is updated, because it reads the current values as the
     * old ones.
     */
    private void logChange(Connection cnn, List<PolicyGUI> listData) throws Exception {
        try {
            List<PolicyGUI> listOld = new ArrayList<>();
            String strSQL = "SELECT NAME, VALUE FROM AM_GLOBAL_PROPERTY";

            mStmt = cnn.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();

            while (mRs.next()) {
                PolicyGUI policy = new PolicyGUI();
                policy.setName(mRs.getString(1));
                policy.setValue(StringUtil.fix(mRs.getString(2)));
                listOld.add(policy);
            }
            // The result set is closed here because mStmt is about to be reused for the inserts.
            close(mRs, mStmt);

            // Lưu vào bảng log
            strSQL = "INSERT INTO am_log_object (log_id,\n"
             + "                           object_name,\n"
             + "                           user_id,\n"
             + "                           log_date,\n"
             + "                           action_type,\n"
             + "                           client_addr)\n"
             + "     VALUES (?,\n"
             + "             ?,\n"
             + "             ?,\n"
             + "             SYSDATE,\n"
             + "             'D',\n"
             + "             ?)";

            // Writes one object-log row per call, keyed by the next OBJECT_LOG_SEQ value and
            // stamped with the module id, the logged-in user's id and the client IP.
            long logId = SQLUtil.getSequenceValue(cnn, "OBJECT_LOG_SEQ");
            mStmt = cnn.prepareStatement(strSQL);
            mStmt.setLong(1, logId);
            mStmt.setString(2, Config.getModuleId());
            mStmt.setLong(3, AdminUser.getUserLogged().getUserId());
            mStmt.setString(4, Session.getIPClient());
            mStmt.execute();
            close(mStmt);

            //Lấy sequence cho data_log
            long changeId = SQLUtil.getSequenceValue(cnn, "DATA_LOG_SEQ");

            // Lưu vào bảng log cho table
            strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE) VALUES(?,?,'AM_GLOBAL_PROPERTY','0','Delete')";
            // A single AM_DATA_HISTORY row links changeId to logId, and every column row inserted
            // below shares this changeId.
            mStmt = cnn.prepareStatement(strSQL);
            mStmt.setLong(1, changeId);
            mStmt.setLong(2, logId);
            mStmt.execute();
            close(mStmt);

            // Lưu vào bảng log cho column
            strSQL = "INSERT INTO AM_SUB_DATA_HISTORY(CHANGE_ID,NAME,OLD_VALUE,NEW_VALUE) VALUES(?,?,?,?)";
            // Prepared once and reused for every changed name.
            mStmt = cnn.prepareStatement(strSQL);

            // Each new entry is paired with the old row of the same name; a name with no old row
            // compares with an empty old value.
            for (int i = 0; i < listData.size(); i++) {
                PolicyGUI oldPolicy = new PolicyGUI();
                // There is no break, so if two stored rows share a name, the last one wins.
                for (PolicyGUI tmpOld : listOld) {
                    if (tmpOld.getName().equals(listData.get(i).getName())) {
                        oldPolicy = tmpOld;
                    }
                }
                // Both sides go through StringUtil.fix before comparing, so an unchanged name
                // writes nothing. The old value stored was already passed through fix when it was
                // read; the new value is stored as given.
                if (!StringUtil.fix(oldPolicy.getValue()).equals(StringUtil.fix(listData.get(i).getValue()))) {
                    mStmt.setLong(1, changeId);
                    mStmt.setString(2, listData.get(i).getName());
                    mStmt.setString(3, oldPolicy.getValue());
                    mStmt.setString(4, listData.get(i).getValue());
                    mStmt.execute();
                }
            }
        }
        finally {
            close(mRs, mStmt);
        }
    }

    /**
     * Cập nhật lại mỗi value
     */
    public void update(List<PolicyGUI> list) throws Exception {
        try {
            open();
            // Auto-commit is off, so the log rows, the blanking and the new values all commit
            // together at the end.
            mConnection.setAutoCommit(false);

            // Ghi log khi cập nhật
            logChange(mConnection, list);

            // Every VALUE is blanked first, so any name missing from the list ends up empty
            // instead of keeping its old value.
            String strSQL = "UPDATE AM_GLOBAL_PROPERTY SET VALUE = ''";

            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.execute();

            close(mStmt);

            // NAME is compared here without the UPPER used in getPolicy.
            strSQL = "UPDATE AM_GLOBAL_PROPERTY SET VALUE = ? WHERE NAME = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            for (PolicyGUI policy : list) {
                mStmt.setString(1, policy.getValue());
                mStmt.setString(2, policy.getName());
                mStmt.addBatch();
            }

            // All updates go out as one batch, and the commit follows only if the logging and the
            // batch both succeeded.
            mStmt.executeBatch();
            mConnection.commit();
        }
        finally {
            close(mStmt, mConnection);
        }
    }

}
