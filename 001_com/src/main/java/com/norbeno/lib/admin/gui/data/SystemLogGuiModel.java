/*
 * Records one deletion in two audit tables. The first is a log row naming the current module, the
 * logged-in admin user and the client address. The second is a history row carrying the deleted
 * object's name under the same log id.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.Session;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;

import javax.faces.context.FacesContext;

/**
 * Luu logic xoa
 */
public class SystemLogGuiModel extends AMDataPreprocessor implements Serializable {
	public SystemLogGuiModel() {

	}

	/**
	 * Ghi lai lich su xoa
	 *
	 * @param strFileName ten doi tuong duoc xoa
	 * @throws Exception
	 */
	public void logChange(String strFileName) throws Exception {
		// OBJECT_NAME is filled by a subquery on AM_OBJECT.PATH: no match stores NULL, and more
		// than one match makes the insert fail.
		String strSQL = "INSERT INTO AM_LOG_OBJECT(LOG_ID, OBJECT_NAME, USER_ID, LOG_DATE, ACTION_TYPE, CLIENT_ADDR) "
				+ "VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,SYSDATE,'D',?)";
		try {
			this.open();
			// The log id comes from OBJECT_LOG_SEQ and is bound again in the second insert, so the
			// history row shares it with the log row.
			long logId = SQLUtil.getSequenceValue(mConnection, "OBJECT_LOG_SEQ");
			mStmt = mConnection.prepareStatement(strSQL);
			mStmt.setLong(1, logId);
			mStmt.setString(2, Config.getCurrentModule());
			mStmt.setLong(3, AdminUser.getUserLogged().getUserId());
			mStmt.setString(4, Session.getIPClient(FacesContext.getCurrentInstance()));
			mStmt.execute();
			this.close(mStmt);
			long changeId = SQLUtil.getSequenceValue(getConnection(), "DATA_LOG_SEQ");
			strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE) VALUES(?,?,?,'0','Delete')";
			mStmt = mConnection.prepareStatement(strSQL);
			mStmt.setLong(1, changeId);
			mStmt.setLong(2, logId);
			mStmt.setString(3, strFileName);
			mStmt.execute();
		} finally {
			close(mStmt, mConnection);
		}
	}
}
