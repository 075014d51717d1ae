/*
 * Records a file deletion in the audit tables: a log row for the current page, then a history row
 * naming the file and linked to it by the log id.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.User;
import com.norbeno.lib.Session;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;

import javax.faces.context.FacesContext;

/**
 * Data class ghi log he thong
 */
public class DATA_SystemLogGUI extends AMDataPreprocessor implements Serializable {

    /**
     * Ghi log xoa file
     *
     * @param strFileName
     */
    public void logChange(String strFileName) throws Exception {
        // The object column takes the OBJECT_ID of the AM_OBJECT row whose path is the current
        // page path; the date comes from SYSDATE() and the action is fixed to 'D'.
        String strSQL = "INSERT INTO AM_LOG_OBJECT(LOG_ID, OBJECT_NAME, USER_ID, LOG_DATE, ACTION_TYPE, CLIENT_ADDR) "
                + "VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,SYSDATE(),'D',?)";
        try {
            open();

            // The log id is drawn first because the history row below stores it.
            String strLogID = SQLUtil.getSequenceValue(mConnection, "OBJECT_LOG_SEQ", "AM_LOG_OBJECT", "LOG_ID");
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strLogID);
            mStmt.setString(2, Config.getCurrentPath());
            mStmt.setString(3, User.getUserLogged().getUserId());
            mStmt.setString(4, Session.getIPClient(FacesContext.getCurrentInstance()));
            mStmt.execute();

            // The first statement is closed before mStmt is reused for the second insert.
            close(mStmt);

            String strChangeID = SQLUtil.getSequenceValue(getConnection(), "DATA_LOG_SEQ", "AM_DATA_HISTORY", "CHANGE_ID");

            // ROW_ID is always '0' and the action 'Delete'; the file name goes in NAME.
            strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE)"
                    + " VALUES(?,?,?,'0','Delete')";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strChangeID);
            mStmt.setString(2, strLogID);
            mStmt.setString(3, strFileName);
            mStmt.execute();
        } finally {
            // Closes the last statement and the connection even when either insert fails.
            close(mStmt, mConnection);
        }
    }
}
