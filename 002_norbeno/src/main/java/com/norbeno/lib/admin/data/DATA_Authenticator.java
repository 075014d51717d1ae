package com.norbeno.lib.admin.data;

import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.admin.entity.ETT_AccessTimeAu;
import com.norbeno.lib.admin.gui.entity.ETT_AddressDTL;
import com.norbeno.lib.admin.security.PolicyProcessor;
import com.norbeno.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for authenticating only
 *
 * Permit validate password, get address, get access time, change password
 */
public class DATA_Authenticator extends AMDataPreprocessor {

    /**
     * Check whether password is acceptable.
     *
     * @param strRealPassword Password used by user
     * @throws Exception Display message code saying non accepting password
     */
    public void validatePassword(String strRealPassword) throws Exception {
        // When strong passwords are required an empty password is rejected before the length
        // check.
        if ((PolicyProcessor.getPolicy("REQUIRE_STRONG_PASSWORD").equals("1")) && (strRealPassword.isEmpty())) {
            throw new MeldevelException("TS-10012", "validatePassword: password empty");
        }
        int iMinPasswordLength = 0;
        try {
            // An empty minimum length policy (the policy screen's "off") counts as 0; a non-numeric
            // one makes parseInt fail and the exception propagates to the caller.
            iMinPasswordLength = Integer.parseInt(StringUtil.evl(PolicyProcessor.getPolicy("MINIMUM_PASSWORD_LENGTH"), "0"));
        } catch (Exception ex) {
            throw ex;
        }
        // With a minimum of 8, a 7-character password fails with TS-10013.
        if (strRealPassword.length() < iMinPasswordLength) {
            throw new MeldevelException("TS-10013", "ValidatePassword - Password length minimum: " + iMinPasswordLength);
        }
    }

    /**
     * Change password. This method not write anything to database.
     *
     * @param strUserName User Name
     * @param strOldPassword Current password
     * @param strNewPassword Password will be changed
     * @throws Exception If password has not acceptable , if password not allow password duplicate in password policy.
     */
    public void changePassword(String strUserName, String strOldPassword, String strNewPassword) throws Exception {
        // Only checks that the new password differs from the old one under the strong password
        // policy; nothing is stored.
        if(PolicyProcessor.getPolicy("REQUIRE_STRONG_PASSWORD").equals("1")){
            if(strOldPassword.equals(strNewPassword)){
                throw new MeldevelException("TS-10014","validatePassword");
            }
        }
    }

    /**
     * This function will return information of expiredness
     *
     * @param strUserName User Name
     * @return true if response from database indicate that password is expired
     * @throws Exception If error occurs at access database.
     */
    public boolean isPasswordExpired(String strUserName) throws Exception {
        int iExpireDuration = 0;
        try {
            String strED = PolicyProcessor.getPolicy("PASSWORD_EXPIRE_DURATION");
            // An empty expire duration policy is treated as 0, meaning no lifetime check.
            if (strED.isEmpty()) {
                strED = "0";
            }
            iExpireDuration = Integer.parseInt(strED);
        } catch (Exception ex) {
            throw ex;
        }
        try {
            open();
            // The query returns a row only when the status is 0, the password was never changed,
            // or its age reaches the lifetime; a status of 1 still passes through the age
            // condition.
            String strSQL = "SELECT IFNULL(EXPIRE_STATUS,0) FROM AM_USER "
                    + "WHERE USER_NAME=?"
                    + " AND (IFNULL(EXPIRE_STATUS,0)=0 OR MODIFIED_PASSWORD IS NULL";
            if (iExpireDuration > 0) {  //Password has a lifetime
                // The duration is an int read from policy and appended to the SQL; with 90 the
                // clause becomes DATEDIFF(SYSDATE(), MODIFIED_PASSWORD) >= 90.
                strSQL = strSQL + " OR DATEDIFF(SYSDATE(), MODIFIED_PASSWORD) >= " + iExpireDuration + ")";
            } else {
                strSQL = strSQL + ")";
            }
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strUserName);
            mRs = mStmt.executeQuery();
            String strStatus = "";
            if (mRs.next()) {
                strStatus = mRs.getString(1);
            }
            mRs.close();
            boolean bReturn = false;
            // A status of 1 counts as expired and is reset to 0 in the same call, so the next
            // check no longer sees that flag.
            if (strStatus.equals("1")) {
                //Reset expire status of the user
                close(mStmt);
                mStmt = mConnection.prepareStatement("UPDATE AM_USER SET EXPIRE_STATUS=0 WHERE USER_NAME=?");
                mStmt.setString(1, strUserName);
                mStmt.executeUpdate();
                bReturn = true;
            } else if (strStatus.equals("0")) {
                // No matching row leaves strStatus empty and the method returns false.
                bReturn = true;
            }
            return bReturn;
        } finally {
            close(mStmt);
            close();
        }
    }

    /**
     * This function return information of access time. User gets information after send request to this function.
     * @param strUserName User Name
     * @return Value is database after carry out to get request of User
     * @throws Exception If access database has error.
     */
    public List<ETT_AccessTimeAu> getAccessTime(String strUserName) throws Exception {
        List<ETT_AccessTimeAu> returnValue = new ArrayList<ETT_AccessTimeAu>();
        try {
            open();
            // Combines access time rows granted through the user's active groups with rows granted
            // directly to the user; DISTINCT removes repeats.
            String strSQL = "SELECT DISTINCT a.DAY_ID, a.START_TIME, a.END_TIME "
                    + "     FROM( "
                    + "                   SELECT AAD.DAY_ID,AAD.START_TIME,AAD.END_TIME "
                    + "                    FROM AM_ACCESS_TIME_DTL AAD,AM_ACCESS_TIME AAT,AM_GROUP AG,AM_GROUP_ACCESS_TIME AGAT"
                    + "                    WHERE IFNULL(AAT.STATUS,0)>0 AND IFNULL(AG.STATUS,0)>0 "
                    + " AND AAD.AT_ID=AAT.AT_ID "
                    + " AND AGAT.AT_ID=AAT.AT_ID AND AGAT.GROUP_ID=AG.GROUP_ID "
                    + " AND AGAT.GROUP_ID IN ("
                    + "                                           SELECT GROUP_ID FROM AM_GROUP_USER "
                    + "                                            WHERE USER_ID IN "
                    + "                                                (SELECT USER_ID FROM AM_USER WHERE USER_NAME=UPPER(?)"
                    + "                                               )"
                    + "                                          )"
                    + "                    UNION ALL " + " "
                    + "                     SELECT AAD.DAY_ID,AAD.START_TIME,AAD.END_TIME "
                    + "                    FROM AM_ACCESS_TIME_DTL AAD,AM_ACCESS_TIME AAT,AM_USER_ACCESS_TIME AGAT"
                    + "                    WHERE IFNULL(AAT.STATUS,0)>0 "
                    + "                    AND AAD.AT_ID=AAT.AT_ID "
                    + " AND AGAT.AT_ID=AAT.AT_ID "
                    + "                    AND AGAT.USER_ID IN (SELECT USER_ID FROM AM_USER WHERE USER_NAME=UPPER(?))"
                    + "                   ) a "
                    + " ORDER BY a.DAY_ID, a.START_TIME";
            mStmt = mConnection.prepareStatement(strSQL);
            // Both placeholders get the same user name, which the query upper-cases before
            // matching.
            mStmt.setString(1, strUserName);
            mStmt.setString(2, strUserName);
            mRs = mStmt.executeQuery();
            ETT_AccessTimeAu tmpAT;
            while (mRs.next()) {
                tmpAT = new ETT_AccessTimeAu();
                tmpAT.setDay_id(mRs.getString(1));
                tmpAT.setStart_time(mRs.getString(2));
                tmpAT.setEnd_time(mRs.getString(3));
                returnValue.add(tmpAT);
            }
        } finally {
            close(mRs, mStmt);
            close();
        }
        return returnValue;
    }

    /**
     * Get address information used for comparing with User address.
     * Only the rows of the first address id found are returned.
     * @param strUserName User Name
     * @return list of address correct with permission of user
     * @throws Exception if error occurs.
     */
    public List<ETT_AddressDTL> getAddress(String strUserName) throws Exception {
        List<ETT_AddressDTL> returnValue = new ArrayList<ETT_AddressDTL>();
        // For each address the minimum of 2 times level plus grant type decides; modulo 2 keeps
        // the grant type of the lowest level. Direct user grants use level 2, group grants use
        // their hierarchy level.
        String strSQL = "SELECT aad.addr_id,aad.SUBNET,aad.ADDRESS,auadd.ORD,auadd.grant_type from "
                + "(SELECT   aad.ADDR_ID,aca.ORD, MOD(MIN(2 * child_level + aca.grant_type), 2) grant_type"
                + "                                                        FROM AM_CLIENT_ADDR aca, AM_ADDR_DTL aad,"
                + "                               (SELECT adu.ADDR_ID, adu.grant_type, 2 child_level "
                + "                                                            FROM AM_ADDR_USER adu WHERE adu.user_id IN ("
                + "                                                            SELECT USER_ID FROM AM_USER WHERE USER_NAME=UPPER(?))"
                + "                UNION ALL "
                + " SELECT DISTINCT aag.ADDR_ID, aag.grant_type, ag.child_level "
                + "                                                            FROM AM_ADDR_GROUP aag, "
                + "                     (SELECT  hi.group_id GROUP_ID, parent_id, LEVEL child_level  "
                + "                        FROM    ( "
                + "                                    SELECT  `getGroupPermission`(group_id) AS id, @level AS LEVEL "
                + "                                    FROM    ( "
                + "                                                SELECT  @start_with := 0, "
                + "                                                @id := @start_with, "
                + "                                                @level := 0 "
                + "                                            ) vars, AM_GROUP "
                + "                                    WHERE   @id IS NOT NULL "
                + "                                ) ho JOIN    AM_GROUP hi ON hi.group_id = ho.id "
                + "                    WHERE hi.group_id IN (SELECT agu.GROUP_ID "
                + "                                               FROM AM_GROUP_USER agu WHERE agu.user_id IN "
                + "                                                                                (SELECT USER_ID FROM AM_USER WHERE USER_NAME=UPPER(?))"
                + "                                            )"
                + " ) ag "
                + "                                                                   WHERE aag.GROUP_ID = ag.GROUP_ID "
                + " ) sir "
                + "                                                       WHERE aad.ADDR_ID = aca.ADDR_ID AND aad.ADDR_ID = sir.ADDR_ID "
                + "                                                           AND IFNULL (aca.status, 0) > 0 "
                + "                                                         GROUP BY aad.ADDR_ID,aca.ORD"
                + " ORDER BY aca.ORD ASC)  auadd, AM_ADDR_DTL aad "
                + "                                                       WHERE aad.addr_id = auadd.addr_id ORDER BY auadd.ORD ASC ";

        try {
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            // Both placeholders take the same user name, used once for direct grants and once for
            // group membership.
            mStmt.setString(1, strUserName);
            mStmt.setString(2, strUserName);
            mRs = mStmt.executeQuery();
            String strAddrID = "";

            // The first row fixes the address id; only rows sharing that id are collected.
            if (mRs.next()) {
                ETT_AddressDTL adt = new ETT_AddressDTL();
                strAddrID = mRs.getString(1);
                adt.setSUBNET(mRs.getString(2));
                adt.setADDRESS(mRs.getString(3));
                adt.setGRANT_TYPE(mRs.getString(5));
                returnValue.add(adt);
            }
            while (mRs.next()) {
                ETT_AddressDTL adt = new ETT_AddressDTL();
                // Rows are ordered by ORD, so the first row of another address id ends the list.
                if (!mRs.getString(1).equals(strAddrID)) {
                    return returnValue;
                }
                adt.setSUBNET(mRs.getString(2));
                adt.setADDRESS(mRs.getString(3));
                adt.setGRANT_TYPE(mRs.getString(5));
                returnValue.add(adt);
            }
        } finally {
            close(mRs, mStmt);
            close();
        }
        return returnValue;
    }
}
