package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.admin.gui.entity.ETT_UserGUI;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AM_USER: the users, their sign-in state and their config.
 */
public class DATA_UserGUI extends AMDataPreprocessor implements Serializable {

    private static final String SELECT_USER = "SELECT USER_ID, USER_NAME, PASSWORD, FULL_NAME, STATUS,"
            + " EXPIRE_STATUS, MODIFIED_PASSWORD, LOCKED_DATE, FAILURE_COUNT, CONFIG, EMAIL, PHONE, MOBILE,"
            + " FAX, ADDRESS, BRANCH_CODE, DISTRICT_CODE FROM AM_USER WHERE ";

    /**
     * The user whose name is the given one in upper case, or null.
     */
    public ETT_UserDTL getInfByUserName(String strUserName) throws Exception {
        return getInf("USER_NAME=UPPER(?)", strUserName);
    }

    public ETT_UserDTL getInfByUserId(String strUserId) throws Exception {
        return getInf("USER_ID=?", strUserId);
    }

    /**
     * Every user, in user name order.
     */
    public List<ETT_UserGUI> getListUserInf() throws Exception {
        List<String> listUserId = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT USER_ID FROM AM_USER ORDER BY USER_NAME");
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                listUserId.add(mRs.getString(1));
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        List<ETT_UserGUI> returnValue = new ArrayList<>();
        for (String strUserId : listUserId) {
            ETT_UserGUI user = new ETT_UserGUI();
            user.setUser(getInfByUserId(strUserId));
            returnValue.add(user);
        }
        return returnValue;
    }

    private ETT_UserDTL getInf(String strCondition, String strValue) throws Exception {
        try {
            open();
            mStmt = mConnection.prepareStatement(SELECT_USER + strCondition);
            mStmt.setString(1, strValue);
            mRs = mStmt.executeQuery();
            if (!mRs.next()) {
                return null;
            }
            ETT_UserDTL user = new ETT_UserDTL();
            user.setUserId(StringUtil.fix(mRs.getString(1)));
            user.setUserName(StringUtil.fix(mRs.getString(2)));
            user.setPassword(StringUtil.fix(mRs.getString(3)));
            user.setFullName(StringUtil.fix(mRs.getString(4)));
            user.setStatus(StringUtil.fix(mRs.getString(5)));
            user.setExpireStatus(StringUtil.fix(mRs.getString(6)));
            user.setModifiedPassword(StringUtil.fix(mRs.getString(7)));
            user.setLockedDate(StringUtil.fix(mRs.getString(8)));
            user.setFailureCount(StringUtil.fix(mRs.getString(9)));
            user.setConfig(StringUtil.fix(mRs.getString(10)));
            user.setEmail(StringUtil.fix(mRs.getString(11)));
            user.setPhone(StringUtil.fix(mRs.getString(12)));
            user.setMobile(StringUtil.fix(mRs.getString(13)));
            user.setFax(StringUtil.fix(mRs.getString(14)));
            user.setAddress(StringUtil.fix(mRs.getString(15)));
            user.setBranchCode(StringUtil.fix(mRs.getString(16)));
            user.setDistrictCode(StringUtil.fix(mRs.getString(17)));
            return user;
        } finally {
            close(mConnection, mStmt, mRs);
        }
    }

    /**
     * Stores the user's "key=value;" config.
     */
    public void updateUserConfg(String strUserId, String strConfig) throws Exception {
        update("UPDATE AM_USER SET CONFIG=? WHERE USER_ID=?", strConfig, strUserId);
    }

    /**
     * Counts one more failed sign-in and returns the count.
     */
    public int addLoginFailure(String strUserId) throws Exception {
        update("UPDATE AM_USER SET FAILURE_COUNT=IFNULL(FAILURE_COUNT,0)+1 WHERE USER_ID=?", strUserId);
        return Integer.parseInt(getInfByUserId(strUserId).getFailureCount());
    }

    public void resetLoginFailure(String strUserId) throws Exception {
        update("UPDATE AM_USER SET FAILURE_COUNT=0 WHERE USER_ID=?", strUserId);
    }

    /**
     * Locks the user (status 0) from now on.
     */
    public void lockUser(String strUserId) throws Exception {
        update("UPDATE AM_USER SET STATUS='0', LOCKED_DATE=SYSDATE() WHERE USER_ID=?", strUserId);
    }

    private void update(String strSQL, String... values) throws Exception {
        try {
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < values.length; i++) {
                mStmt.setString(i + 1, values[i]);
            }
            mStmt.executeUpdate();
        } finally {
            close(mStmt, mConnection);
        }
    }
}
