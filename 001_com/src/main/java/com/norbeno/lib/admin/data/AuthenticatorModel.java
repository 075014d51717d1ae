/*
 * Reads password policy values through PolicyProcessor to check new passwords and password age,
 * and queries the AM_ tables for the time windows and client addresses a user may log in from.
 * Each query method opens a connection from the inherited data-access base, runs one prepared
 * statement, maps rows to AccessTimeAu or AddressDTL, and closes its resources in finally.
 * validatePassword and changePassword throw MeldevelException codes TS-10012 to TS-10014 when a
 * policy is broken.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.admin.gui.entity.AccessTimeAu;
import com.norbeno.lib.admin.gui.entity.AddressDTL;
import com.norbeno.lib.admin.security.PolicyProcessor;
import com.norbeno.lib.config.Constant;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorModel extends AMDataPreprocessor {

    public void validatePassword(String strRealPassword) throws Exception {
        // The empty check applies only when the strong-password policy is exactly "1"; a null
        // password ends in NullPointerException, not in a policy error.
        if (PolicyProcessor.getPolicy(Constant.GP_REQUIRE_STRONG_PASSWORD).equals("1") && strRealPassword.isEmpty())
            throw new MeldevelException("TS-10012", "validatePassword: password empty");
        int iMinPasswordLength = 0;
        try {
            // A blank or non-numeric minimum-length policy makes parseInt throw
            // NumberFormatException, which is passed on unchanged.
            iMinPasswordLength = Integer.parseInt(PolicyProcessor.getPolicy(Constant.GP_MINIMUM_PASSWORD_LENGTH));
        } catch (Exception ex) {
            throw ex;
        }
        // Example: with a minimum of 8, a six-character password fails with TS-10013; a minimum of
        // 0 accepts any length.
        if (strRealPassword.length() < iMinPasswordLength)
            throw new MeldevelException("TS-10013", "ValidatePassword - Password length minimum: " + iMinPasswordLength);
    }

    public void changePassword(String strUserName, String strOldPassword, String strNewPassword) throws Exception {
        // This is the only check made. When strong passwords are required, reusing the old
        // password is rejected with TS-10014, and the user name is not used.
        if (PolicyProcessor.getPolicy(Constant.GP_REQUIRE_STRONG_PASSWORD).equals("1") &&
                strOldPassword.equals(strNewPassword))
            throw new MeldevelException("TS-10014", "validatePassword");
    }

    public boolean isPasswordExpired(String strUserName) throws Exception {
        int iExpireDuration = 0;
        try {
            String strED = PolicyProcessor.getPolicy(Constant.GP_PASSWORD_EXPIRE_DURATION);
            // An empty duration policy counts as 0, which leaves the age test out of the query.
            if (strED.isEmpty())
                strED = "0";
            iExpireDuration = Integer.parseInt(strED);
        } catch (Exception ex) {
            throw ex;
        }
        try {
            open();
            // A row comes back only if EXPIRE_STATUS is 0 or NULL, the password was never changed,
            // or, with a positive duration, the password is at least that many days old. Example:
            // with duration 90 and a password changed 100 days ago, SYSDATE - MODIFIED_PASSWORD is
            // about 100, so the row matches; the duration is an int, so only digits are
            // concatenated.
            String strSQL = "SELECT NVL(EXPIRE_STATUS,0) FROM AM_USER WHERE USER_NAME=? AND (NVL(EXPIRE_STATUS,0)=0 OR MODIFIED_PASSWORD IS NULL";
            if (iExpireDuration > 0) {
                strSQL += " OR SYSDATE - MODIFIED_PASSWORD >= " + iExpireDuration + ")";
            } else
                strSQL += ")";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, strUserName);
            mRs = mStmt.executeQuery();
            String strStatus = "";
            // When no row matches, strStatus stays empty and the method returns false.
            if (mRs.next())
                strStatus = mRs.getString(1);
            mRs.close();
            boolean bReturn = false;
            // Status 1 means the row matched through age or a null change date, so the flag is
            // reset to 0 and true is returned; status 0 returns true without an update.
            if (strStatus.equals("1")) {
                // The select statement is closed before mStmt is reused for the update, because
                // finally only closes the last statement held.
                mStmt.close();
                mStmt = mConnection.prepareStatement("UPDATE AM_USER SET EXPIRE_STATUS=0 WHERE USER_NAME=?");
                mStmt.setString(1, strUserName);
                mStmt.executeUpdate();
                bReturn = true;
            } else if (strStatus.equals("0"))
                bReturn = true;
            return bReturn;
        } finally {
            close(mStmt);
            close();
        }
    }
    
    public List<AccessTimeAu> getAccessTime(long userId) throws Exception {
        List<AccessTimeAu> returnValue = new ArrayList<>();
        try {
            open();
            String strSQL = "";
            // The first branch takes windows from active access-time sets linked to active groups
            // the user belongs to; the second takes sets linked to the user directly. DISTINCT
            // merges windows found in both, ordered by day and then start time.
            strSQL += "  SELECT DISTINCT day_id, start_time, end_time" + "\n";
            strSQL += "    FROM (SELECT aad.day_id, aad.start_time, aad.end_time" + "\n";
            strSQL += "            FROM am_access_time_dtl aad," + "\n";
            strSQL += "                 am_access_time aat," + "\n";
            strSQL += "                 am_group ag," + "\n";
            strSQL += "                 am_group_access_time agat" + "\n";
            strSQL += "           WHERE     NVL (aat.status, 0) > 0" + "\n";
            strSQL += "                 AND NVL (ag.status, 0) > 0" + "\n";
            strSQL += "                 AND aad.at_id = aat.at_id" + "\n";
            strSQL += "                 AND agat.at_id = aat.at_id" + "\n";
            strSQL += "                 AND agat.GROUP_ID = ag.GROUP_ID" + "\n";
            strSQL += "                 AND agat.GROUP_ID IN (SELECT GROUP_ID" + "\n";
            strSQL += "                                         FROM am_group_user" + "\n";
            strSQL += "                                        WHERE user_id = ?)" + "\n";
            strSQL += "          UNION ALL" + "\n";
            strSQL += "          SELECT aad.day_id, aad.start_time, aad.end_time" + "\n";
            strSQL += "            FROM am_access_time_dtl aad," + "\n";
            strSQL += "                 am_access_time aat," + "\n";
            strSQL += "                 am_user_access_time agat" + "\n";
            strSQL += "           WHERE     NVL (aat.status, 0) > 0" + "\n";
            strSQL += "                 AND aad.at_id = aat.at_id" + "\n";
            strSQL += "                 AND agat.at_id = aat.at_id" + "\n";
            strSQL += "                 AND agat.user_id = ?)" + "\n";
            strSQL += "ORDER BY day_id, start_time";
            
            mStmt = mConnection.prepareStatement(strSQL);
            // Both placeholders take the same user id, one for each UNION ALL branch.
            mStmt.setLong(1, userId);
            mStmt.setLong(2, userId);
            
            mRs = mStmt.executeQuery();
            while(mRs.next()){
                AccessTimeAu tmpAT = new AccessTimeAu();
                tmpAT.setDayId(mRs.getLong(1));
                tmpAT.setStartTime(mRs.getString(2));
                tmpAT.setEndTime(mRs.getString(3));
                
                returnValue.add(tmpAT);
            }
            
            return returnValue;
        } finally {
            close(mRs, mStmt);
            close();
        }
    }
    
    public List<AddressDTL> getAddress(long userId) throws Exception{
        List<AddressDTL> returnValue = new ArrayList<>();
        String strSQL = "";
        strSQL += "  SELECT aad.addr_id," + "\n";
        strSQL += "         aad.subnet," + "\n";
        strSQL += "         aad.address," + "\n";
        strSQL += "         auadd.ord," + "\n";
        strSQL += "         auadd.grant_type," + "\n";
        strSQL += "         auadd.addr_type    FROM (  SELECT aad.addr_id," + "\n";
        strSQL += "                   aca.ord," + "\n";
        // MOD(MIN(2 * child_level + grant_type), 2) keeps, for each address, the grant type of the
        // nearest entry. Example with grant types 0 and 1: a direct group (level 1) granting 1
        // gives 3 and its parent (level 2) granting 0 gives 4, so MIN is 3 and the grant is 1.
        // User rows and group rows differ in addr_type, which is in the GROUP BY, so they are
        // never merged.
        strSQL += "                   MOD (MIN (2 * child_level + aca.grant_type), 2) grant_type," + "\n";
        strSQL += "                   addr_type" + "\n";
        strSQL += "              FROM am_client_addr aca," + "\n";
        strSQL += "                   am_addr_dtl aad," + "\n";
        strSQL += "                   (SELECT adu.addr_id, adu.grant_type, 0 child_level, 0 addr_type" + "\n";
        strSQL += "                      FROM am_addr_user adu" + "\n";
        strSQL += "                     WHERE adu.user_id = ?" + "\n";
        strSQL += "                    UNION ALL" + "\n";
        strSQL += "                    SELECT DISTINCT aag.addr_id, aag.grant_type, ag.child_level, 1 addr_type" + "\n";
        strSQL += "                      FROM am_addr_group aag," + "\n";
        // CONNECT BY PRIOR parent_id = GROUP_ID walks from each of the user's groups up to its
        // ancestors, with LEVEL 1 for the direct group. Oracle applies the status filter after the
        // walk, so inactive groups are dropped but their parents are still reached.
        strSQL += "                           (    SELECT ag.GROUP_ID, LEVEL child_level" + "\n";
        strSQL += "                                  FROM am_group ag" + "\n";
        strSQL += "                                 WHERE NVL (status, 0) > 0" + "\n";
        strSQL += "                            START WITH ag.GROUP_ID IN (SELECT agu.GROUP_ID" + "\n";
        strSQL += "                                                         FROM am_group_user agu" + "\n";
        strSQL += "                                                        WHERE agu.user_id = ?)" + "\n";
        strSQL += "                            CONNECT BY PRIOR ag.parent_id = ag.GROUP_ID) ag" + "\n";
        strSQL += "                     WHERE aag.GROUP_ID = ag.GROUP_ID) sir" + "\n";
        strSQL += "             WHERE     aad.addr_id = aca.addr_id" + "\n";
        strSQL += "                   AND aad.addr_id = sir.addr_id" + "\n";
        strSQL += "                   AND NVL (aca.status, 0) > 0" + "\n";
        strSQL += "          GROUP BY aad.addr_id, aca.ord, addr_type" + "\n";
        strSQL += "          ORDER BY addr_type, aca.ord) auadd," + "\n";
        strSQL += "         am_addr_dtl aad" + "\n";
        strSQL += "   WHERE aad.addr_id = auadd.addr_id" + "\n";
        strSQL += "ORDER BY addr_type, auadd.ord";
        
        try{
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, userId);
            mStmt.setLong(2, userId);
            
            mRs = mStmt.executeQuery();
            
            int addrType = 0;
            AddressDTL adt;
            
            // Only the addresses of the first address type returned are kept
            if(mRs.next()){
                // Rows are ordered by addr_type, so any address assigned to the user directly
                // (type 0) hides every group-derived address (type 1); group addresses are used
                // only when the user has none.
                addrType = mRs.getInt("addr_type");
                
                adt = new AddressDTL();
                adt.setSubnet(mRs.getString("subnet"));
                adt.setAddress(mRs.getString("address"));
                adt.setGrantType(mRs.getString("grant_type"));
                
                returnValue.add(adt);
            }
            
            // next() runs first, so getInt reads only a valid row; the first row of another type
            // ends the loop and is discarded. addr_id and ord are selected but not copied into
            // AddressDTL.
            while (mRs.next() && mRs.getInt("addr_type") == addrType) {
                adt = new AddressDTL();
                adt.setSubnet(mRs.getString("subnet"));
                adt.setAddress(mRs.getString("address"));
                adt.setGrantType(mRs.getString("grant_type"));
                
                returnValue.add(adt);
            }
            
            return returnValue;
        } finally{
            close(mRs, mStmt);
            close();
        }
    }
}
