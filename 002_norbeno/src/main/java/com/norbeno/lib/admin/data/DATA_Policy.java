/*
 * Reads and writes the name/value rows of AM_GLOBAL_PROPERTY, using the connection, statement and
 * result-set fields inherited from AMDataPreprocessor. getPolicy looks up one value, handing the
 * lookup to the web-service client when Config enables it. update first calls logChange, which
 * snapshots the stored values through getAll and writes audit rows for each differing value. Only
 * then does update overwrite the table. logChange leaves mConnection open for update to reuse, and
 * update closes it.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.admin.security.User;
import com.norbeno.lib.Session;
import com.norbeno.lib.admin.gui.entity.ETT_PolicyGUI;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.util.StringUtil;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;

public class DATA_Policy extends AMDataPreprocessor {

    public String getPolicy(String strPolicy) throws Exception {
        if (Config.isWSEnabled()) {
            return ClientRequestProcessor.getPolicy(strPolicy);
        }
        // Neu khong chay o WS thi lay truc tiep trong db ra
        String returnValue = "";
        try {
            open();
            mStmt = mConnection.prepareStatement(
                    "SELECT a.VALUE FROM AM_GLOBAL_PROPERTY a WHERE UPPER(a.NAME)=UPPER(?)");
            mStmt.setString(1, strPolicy);
            mRs = mStmt.executeQuery();
            if (mRs.next()) {
                returnValue = mRs.getString(1);
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }

    public List<ETT_PolicyGUI> getAll() throws Exception {
        List<ETT_PolicyGUI> returnValue = new ArrayList<ETT_PolicyGUI>();
        try {
            open();
            String strSQL = "SELECT a.NAME, a.VALUE FROM AM_GLOBAL_PROPERTY a";
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_PolicyGUI policy = new ETT_PolicyGUI();
                policy.setName(mRs.getString(1));
                policy.setValue(StringUtil.fix(mRs.getString(2)));
                returnValue.add(policy);

            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }

    private void logChange(List<ETT_PolicyGUI> listData) throws Exception {
        // Must run before any write, since these stored values become OLD_VALUE in the history
        // rows.
        List<ETT_PolicyGUI> listTMP = getAll();
        String strSQL = "INSERT INTO AM_LOG_OBJECT(LOG_ID, OBJECT_NAME, USER_ID, "
                + "LOG_DATE, ACTION_TYPE, CLIENT_ADDR) VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,SYSDATE(),'D',?)";
        try {
            open();
            // One log row is created per update, and every history row below hangs off its LOG_ID.
            String strLogID = SQLUtil.getSequenceValue(mConnection, "OBJECT_LOG_SEQ", "AM_LOG_OBJECT", "LOG_ID");
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strLogID);
            mStmt.setString(2, Config.getCurrentPath());
            mStmt.setString(3, User.getUserLogged().getUserId());
            mStmt.setString(4, Session.getIPClient(FacesContext.getCurrentInstance()));
            mStmt.execute();

            // Only the statement is closed, because the same connection is reused for the history
            // inserts and later by update.
            close(mStmt);
            String strChangeID = SQLUtil.getSequenceValue(getConnection(), "DATA_LOG_SEQ", "AM_DATA_HISTORY", "CHANGE_ID");
            strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE) VALUES(?,?,'AM_GLOBAL_PROPERTY','0','Delete')";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strChangeID);
            mStmt.setString(2, strLogID);
            mStmt.execute();

            close(mStmt);
            strSQL = "INSERT INTO AM_SUB_DATA_HISTORY(CHANGE_ID,NAME,OLD_VALUE,NEW_VALUE) VALUES(?,?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < listData.size(); i++) {
                // Entries are paired by position, so listData must hold the properties in the
                // order getAll returned them and be no longer than that list. revert makes null
                // and "" compare equal, e.g. a stored null against a submitted "" adds no row.
                if (!revert(listTMP.get(i).getValue()).equals(revert(listData.get(i).getValue()))) {
                    mStmt.setString(1, strChangeID);
                    mStmt.setString(2, listData.get(i).getName());
                    mStmt.setString(3, listTMP.get(i).getValue());
                    mStmt.setString(4, listData.get(i).getValue());
                    mStmt.addBatch();
                }
            }
            // Runs even when no value changed, in which case the batch is empty.
            mStmt.executeBatch();
        } finally {
            close(mStmt);
        }
    }

    private String revert(String strRevert) {
        if (strRevert == null) {
            return "";
        }
        return strRevert;
    }

    public void update(List<ETT_PolicyGUI> list) throws Exception {
        try {
            // Relies on logChange leaving mConnection open, since this method never calls open
            // itself.
            logChange(list);
            // Blanks every row first, so any property missing from list ends up with an empty
            // value rather than its old one.
            String strSQL = "UPDATE AM_GLOBAL_PROPERTY SET VALUE = ''";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.execute();

            close(mStmt);
            strSQL = "UPDATE AM_GLOBAL_PROPERTY SET VALUE = ? WHERE NAME = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_PolicyGUI policy : list) {
                mStmt.setString(1, policy.getValue());
                mStmt.setString(2, policy.getName());
                mStmt.addBatch();
            }
            mStmt.executeBatch();
        } finally {
            // Also closes the connection that logChange opened and left open.
            close(mStmt, mConnection);
        }
    }
}
