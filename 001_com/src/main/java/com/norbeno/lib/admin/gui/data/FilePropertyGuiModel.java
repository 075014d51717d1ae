/*
 * Writes an audit trail for edited file properties. First it adds one AM_LOG_OBJECT row for the
 * current module, user and client address. Next comes one AM_DATA_HISTORY row naming the file.
 * Last, one batched AM_SUB_DATA_HISTORY row per changed key records its old and new values.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.Session;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.FilePP;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;
import java.util.List;

import javax.faces.context.FacesContext;

public class FilePropertyGuiModel extends AMDataPreprocessor implements Serializable {

    public void logChange(String strFileName, List<FilePP> listData) throws Exception {
        // The object is resolved by matching AM_OBJECT.PATH against the current module, so if no
        // path matches, the subquery supplies null.
        String strSQL = "INSERT INTO AM_LOG_OBJECT(LOG_ID, OBJECT_NAME, USER_ID, LOG_DATE, ACTION_TYPE, CLIENT_ADDR) VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,SYSDATE,'U',?)";
        long logID;
        try {
            open();
            logID = SQLUtil.getSequenceValue(mConnection, "OBJECT_LOG_SEQ");
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, logID);
            mStmt.setString(2, Config.getCurrentModule());
            mStmt.setLong(3, AdminUser.getUserLogged().getUserId());
            mStmt.setString(4, Session.getIPClient(FacesContext.getCurrentInstance()));
            mStmt.execute();
            close(mStmt);

            // The change id ties the history row to every sub-row inserted below.
            long changeID = SQLUtil.getSequenceValue(getConnection(), "DATA_LOG_SEQ");
            strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE) VALUES(?,?,?,'0','Update')";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, changeID);
            mStmt.setLong(2, logID);
            mStmt.setString(3, strFileName);
            mStmt.execute();
            close(mStmt);

            strSQL = "INSERT INTO AM_SUB_DATA_HISTORY(CHANGE_ID,NAME,OLD_VALUE,NEW_VALUE) VALUES(?,?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            // Every property entry is added as a separate batch row, each carrying the same change
            // id.
            for (FilePP ettFilePP : listData) {
                mStmt.setLong(1, changeID);
                mStmt.setString(2, ettFilePP.getStrKey());
                mStmt.setString(3, ettFilePP.getStrOldValue());
                mStmt.setString(4, ettFilePP.getStrNewValue());
                mStmt.addBatch();
            }
            mStmt.executeBatch();
            close(mStmt);
        } catch (Exception ex) {
            throw ex;
        } finally {
            close();
        }
    }
}
