/*
 * Records one user's change to a named file as audit rows: a log header in AM_LOG_OBJECT, one
 * AM_DATA_HISTORY row for the file, and one AM_SUB_DATA_HISTORY row per changed key with its old
 * and new values.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.User;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_FilePP;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;
import java.util.List;

import javax.faces.context.FacesContext;

public class DATA_FilePPGUI extends AMDataPreprocessor implements Serializable {

    public DATA_FilePPGUI() {
    }

    public void logChange(String strFileName, List<ETT_FilePP> listData) throws Exception {
        // OBJECT_NAME is filled by a subquery that looks up the object id for
        // Config.getCurrentPath(), and the row is stamped with the database's SYSDATE() and action
        // 'U'.
        String strSQL = "INSERT INTO AM_LOG_OBJECT(LOG_ID, OBJECT_NAME, USER_ID, LOG_DATE, ACTION_TYPE, CLIENT_ADDR)"
                + " VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,SYSDATE(),'U',?)";
        try {
            open();
            String strLogID = SQLUtil.getSequenceValue(mConnection, "OBJECT_LOG_SEQ", "AM_LOG_OBJECT", "LOG_ID");
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strLogID);
            mStmt.setString(2, Config.getCurrentPath());
            mStmt.setString(3, User.getUserLogged().getUserId());
            // The client IP is read through FacesContext.getCurrentInstance(), so this call
            // depends on running during a JSF request.
            mStmt.setString(4, Session.getIPClient(FacesContext.getCurrentInstance()));
            mStmt.execute();
            close(mStmt);

            // The history row is tied to the log row through strLogID, with ROW_ID fixed at '0'
            // and action 'Update'.
            String strChangeID = SQLUtil.getSequenceValue(getConnection(), "DATA_LOG_SEQ", "AM_DATA_HISTORY", "CHANGE_ID");
            strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE) VALUES(?,?,?,'0','Update')";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strChangeID);
            mStmt.setString(2, strLogID);
            mStmt.setString(3, strFileName);
            mStmt.execute();
            close(mStmt);

            strSQL = "INSERT INTO AM_SUB_DATA_HISTORY(CHANGE_ID,NAME,OLD_VALUE,NEW_VALUE) VALUES(?,?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            // Each ETT_FilePP becomes one batched row under the same CHANGE_ID. An empty listData
            // inserts no detail rows, but the two header rows above are still written.
            for (ETT_FilePP ettFilePP : listData) {
                mStmt.setString(1, strChangeID);
                mStmt.setString(2, ettFilePP.getStrKey());
                mStmt.setString(3, ettFilePP.getStrOldValue());
                mStmt.setString(4, ettFilePP.getStrNewValue());
                mStmt.addBatch();
            }
            mStmt.executeBatch();
            close(mStmt);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close();
        }
    }
}
