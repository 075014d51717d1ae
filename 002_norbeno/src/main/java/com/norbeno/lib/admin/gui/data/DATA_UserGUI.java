/*
 * Each public method runs its statements on the inherited mConnection, mStmt and mRs fields,
 * opening first and closing in a finally block, so calls on one instance must not overlap. Reads
 * map SELECT_USER rows through readUser, which turns every null column into "". The writers add,
 * update and delete switch off auto-commit and run all their table changes as one transaction.
 * They log each change through the inherited logBefore and logAfter helpers, and roll back and
 * rethrow on any failure. Ids that go into log conditions first pass through toIdList, which
 * accepts only numbers.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_GroupDTL;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleRightGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.admin.gui.entity.ETT_UserGUI;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AM_USER: the users, their sign-in state and their config; with AM_GROUP_USER and
 * AM_USER_OBJECT, their groups and their own rights (the user editor of FUNC_SystemGroup).
 */
public class DATA_UserGUI extends AMDataPreprocessor implements Serializable {

    /**
     * Ends in WHERE so each caller appends its own condition. Its seventeen columns match the
     * positions that readUser reads.
     */
    private static final String SELECT_USER = "SELECT USER_ID, USER_NAME, PASSWORD, FULL_NAME, STATUS,"
            + " EXPIRE_STATUS, MODIFIED_PASSWORD, LOCKED_DATE, FAILURE_COUNT, CONFIG, EMAIL, PHONE, MOBILE,"
            + " FAX, ADDRESS, BRANCH_CODE, DISTRICT_CODE FROM AM_USER WHERE ";

    /**
     * The user whose name is the given one in upper case, or null.
     */
    public ETT_UserDTL getInfByUserName(String strUserName) throws Exception {
        // add and update store USER_NAME upper-cased, and the given name is upper-cased here to
        // match.
        return getInf("USER_NAME=UPPER(?)", strUserName);
    }

    public ETT_UserDTL getInfByUserId(String strUserId) throws Exception {
        return getInf("USER_ID=?", strUserId);
    }

    private ETT_UserDTL getInf(String strCondition, String strValue) throws Exception {
        try {
            open();
            mStmt = mConnection.prepareStatement(SELECT_USER + strCondition);
            mStmt.setString(1, strValue);
            mRs = mStmt.executeQuery();
            // No matching row gives null rather than an empty user, and the finally block still
            // closes.
            if (!mRs.next()) {
                return null;
            }
            return readUser(mRs);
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
     * Stores the user's new password hash, changed now: the expiry check starts again.
     */
    public void updatePassword(String strUserId, String strPassword) throws Exception {
        // SYSDATE() is taken from the database server's clock, not the JVM's.
        update("UPDATE AM_USER SET PASSWORD=?, MODIFIED_PASSWORD=SYSDATE() WHERE USER_ID=?", strPassword, strUserId);
    }

    /**
     * Counts one more failed sign-in and returns the count.
     */
    public int addLoginFailure(String strUserId) throws Exception {
        // IFNULL lets a NULL count start at 1, and a count of 2 becomes 3. The count is then read
        // back by a second query on its own connection. An unknown id makes that read return null
        // and throws NullPointerException.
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

    /**
     * Closes only the statement and the connection, since no result set is opened; every value
     * binds as a string.
     */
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

    /**
     * Reads by position only, so it fits any query that begins with the SELECT_USER columns. The
     * cursor must already be on a row.
     */
    private ETT_UserDTL readUser(ResultSet rs) throws Exception {
        ETT_UserDTL user = new ETT_UserDTL();
        user.setUserId(StringUtil.fix(rs.getString(1)));
        user.setUserName(StringUtil.fix(rs.getString(2)));
        user.setPassword(StringUtil.fix(rs.getString(3)));
        user.setFullName(StringUtil.fix(rs.getString(4)));
        user.setStatus(StringUtil.fix(rs.getString(5)));
        user.setExpireStatus(StringUtil.fix(rs.getString(6)));
        user.setModifiedPassword(StringUtil.fix(rs.getString(7)));
        user.setLockedDate(StringUtil.fix(rs.getString(8)));
        user.setFailureCount(StringUtil.fix(rs.getString(9)));
        user.setConfig(StringUtil.fix(rs.getString(10)));
        user.setEmail(StringUtil.fix(rs.getString(11)));
        user.setPhone(StringUtil.fix(rs.getString(12)));
        user.setMobile(StringUtil.fix(rs.getString(13)));
        user.setFax(StringUtil.fix(rs.getString(14)));
        user.setAddress(StringUtil.fix(rs.getString(15)));
        user.setBranchCode(StringUtil.fix(rs.getString(16)));
        user.setDistrictCode(StringUtil.fix(rs.getString(17)));
        return user;
    }

    /**
     * Every user, by name.
     */
    public List<ETT_UserGUI> getListUserInf() throws Exception {
        return getListUser(SELECT_USER + "1=1 ORDER BY USER_NAME");
    }

    /**
     * The users of the group and, when asked, of all the groups below it, by name.
     */
    public List<ETT_UserGUI> getListInfByGroupId(String strGroupId, boolean bIncludeChild) throws Exception {
        // With children, a recursive CTE starts at the given group and adds each group whose
        // PARENT_ID is already in t. For group 5 with child 7 and grandchild 9, it yields 5, 7, 9,
        // and UNION drops rows already found. Without children, the single id is used as is.
        String strGroups = bIncludeChild
                ? "WITH RECURSIVE t (GROUP_ID) AS (SELECT CAST(? AS SIGNED) UNION SELECT g.GROUP_ID FROM AM_GROUP g, t WHERE g.PARENT_ID = t.GROUP_ID) SELECT GROUP_ID FROM t"
                : "SELECT ?";
        // Both forms take the group id as their only parameter.
        return getListUser(SELECT_USER + "USER_ID IN (SELECT USER_ID FROM AM_GROUP_USER WHERE GROUP_ID IN ("
                + strGroups + ")) ORDER BY USER_NAME", strGroupId);
    }

    private List<ETT_UserGUI> getListUser(String strSQL, String... values) throws Exception {
        List<ETT_UserGUI> returnValue = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            for (int i = 0; i < values.length; i++) {
                mStmt.setString(i + 1, values[i]);
            }
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_UserGUI userGUI = new ETT_UserGUI();
                userGUI.setUser(readUser(mRs));
                returnValue.add(userGUI);
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }

    /**
     * The user's groups, branch and district.
     */
    public ETT_UserGUI getUserGroupById(String strUserId) throws Exception {
        ETT_UserGUI returnValue = new ETT_UserGUI();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT g.GROUP_ID, g.NAME FROM AM_GROUP g, AM_GROUP_USER gu"
                    + " WHERE g.GROUP_ID = gu.GROUP_ID AND gu.USER_ID = ? ORDER BY g.GROUP_ID");
            mStmt.setString(1, strUserId);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                returnValue.getListGroup().add(new ETT_GroupDTL(mRs.getString(1), StringUtil.fix(mRs.getString(2))));
            }
            // Closes the first result set and statement but keeps the connection open for the
            // second query, which reuses the same fields.
            close(mRs, mStmt);
            mStmt = mConnection.prepareStatement("SELECT BRANCH_CODE, DISTRICT_CODE FROM AM_USER WHERE USER_ID = ?");
            mStmt.setString(1, strUserId);
            mRs = mStmt.executeQuery();
            if (mRs.next()) {
                // An unknown user leaves branch and district unset and the group list empty.
                returnValue.setBranch(mRs.getString(1));
                returnValue.setDistrict(mRs.getString(2));
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }

    /**
     * "1" when another user has this e-mail (any user when adding), else "0". No e-mail is never
     * taken.
     */
    public String isExistEmail(String strUserId, String strEmail, boolean bIsEdit) throws Exception {
        // Text of whitespace only also counts as no e-mail. Otherwise the trimmed address is
        // compared case-insensitively.
        if (StringUtil.fix(strEmail).trim().isEmpty()) {
            return "0";
        }
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT COUNT(*) FROM AM_USER WHERE UPPER(EMAIL) = UPPER(?)"
                    + (bIsEdit ? " AND USER_ID <> ?" : ""));
            mStmt.setString(1, strEmail.trim());
            if (bIsEdit) {
                mStmt.setString(2, strUserId);
            }
            mRs = mStmt.executeQuery();
            return mRs.next() && mRs.getInt(1) > 0 ? "1" : "0";
        } finally {
            close(mConnection, mStmt, mRs);
        }
    }

    /**
     * Deletes the users of the comma-separated ids, with their groups and rights.
     */
    public String delete(String strUserIds) throws Exception {
        // Checks every id before any connection opens: "3, 8" becomes "3,8", and an id that is not
        // a number throws NumberFormatException.
        String strIds = toIdList(strUserIds);
        try {
            open();
            mConnection.setAutoCommit(false);
            // Rows that refer to the user are removed before the AM_USER row itself, all inside
            // the one transaction.
            for (String strTable : new String[]{"AM_USER_OBJECT", "AM_GROUP_USER", "AM_USER"}) {
                // The log gets the checked id list in its condition text, while the DELETE binds
                // each id as its own parameter.
                logBeforeDelete(strTable, "user_id IN (" + strIds + ")");
                String[] ids = strIds.split(",");
                mStmt = mConnection.prepareStatement("DELETE FROM " + strTable + " WHERE user_id IN ("
                        + String.join(",", Collections.nCopies(ids.length, "?")) + ")");
                setValues(ids);
                mStmt.execute();
                // Closed inside the loop because mStmt is reassigned for the next table.
                close(mStmt);
            }
            mConnection.commit();
        } catch (Exception ex) {
            // Rollback undoes all three tables together, and the original exception is rethrown.
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt, mConnection);
        }
        return "";
    }

    /**
     * Stores a new user (an id of SEQ_AM_USER_ID) with its groups and own rights; a copy ("copy")
     * also takes the copied user's rights on the modules not in the list. Returns the new id.
     */
    public String add(ETT_UserGUI userGUI, List<ETT_ModuleRightGUI> listModuleRight, String strBranch, String strDistrict,
            String strType) throws Exception {
        ETT_UserDTL user = userGUI.getUser();
        try {
            open();
            mConnection.setAutoCommit(false);
            // The id is taken on the same connection, inside the open transaction.
            String strUserId = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_USER_ID", "AM_USER", "user_id");
            // USER_NAME is stored upper-cased. MODIFIED_PASSWORD and LOCKED_DATE get the current
            // time only when the entity holds the text "sysdate", and NULL otherwise.
            // FAILURE_COUNT starts at 0 and CONFIG starts empty.
            mStmt = mConnection.prepareStatement("INSERT INTO AM_USER (USER_ID, USER_NAME, PASSWORD, FULL_NAME, STATUS,"
                    + " EXPIRE_STATUS, MODIFIED_PASSWORD, LOCKED_DATE, FAILURE_COUNT, CONFIG, EMAIL, PHONE, MOBILE, FAX,"
                    + " ADDRESS, BRANCH_CODE, DISTRICT_CODE) VALUES (?, UPPER(?), ?, ?, ?, ?, IF(?='sysdate', SYSDATE(), NULL),"
                    + " IF(?='sysdate', SYSDATE(), NULL), 0, '', ?, ?, ?, ?, ?, ?, ?)");
            // Fifteen values fill the placeholders in order, with branch and district taken from
            // the arguments rather than from the entity.
            setValues(strUserId, user.getUserName(), user.getPassword(), user.getFullName(), user.getStatus(),
                    user.getExpireStatus(), user.getModifiedPassword(), user.getLockedDate(), user.getEmail(),
                    user.getPhone(), user.getMobile(), user.getFax(), user.getAddress(), strBranch, strDistrict);
            mStmt.execute();
            close(mStmt);
            logAfterInsert("AM_USER", "user_id=" + strUserId);
            insertGroups(strUserId, userGUI.getListGroup());
            insertRights(strUserId, listModuleRight);
            // user.getUserId() still holds the copied user's id, because the new id lives only in
            // strUserId. That user's rights on modules outside the list are copied over, while the
            // listed modules take the rights just inserted.
            if ("copy".equals(strType)) {
                List<String> listModuleId = new ArrayList<>();
                for (ETT_ModuleRightGUI moduleRight : listModuleRight) {
                    listModuleId.add(moduleRight.getModuleId());
                }
                mStmt = mConnection.prepareStatement("INSERT INTO AM_USER_OBJECT (USER_ID, OBJECT_ID, RIGHT_CODE, ACCESS_TYPE)"
                        + " SELECT ?, OBJECT_ID, RIGHT_CODE, ACCESS_TYPE FROM AM_USER_OBJECT WHERE USER_ID = ?"
                        + " AND OBJECT_ID NOT IN (" + String.join(",", Collections.nCopies(listModuleId.size(), "?")) + ")");
                // The two ids are pushed to the front in reverse, so the order becomes new id,
                // copied id, then module ids, matching the placeholders. With modules 4 and 6, the
                // values are new, old, 4, 6.
                listModuleId.add(0, user.getUserId());
                listModuleId.add(0, strUserId);
                setValues(listModuleId.toArray(new String[0]));
                mStmt.execute();
                close(mStmt);
            }
            logAfterInsert("AM_USER_OBJECT", "user_id=" + strUserId);
            mConnection.commit();
            return strUserId;
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt, mConnection);
        }
    }

    /**
     * Stores the user's data, its groups and its rights on the modules of the list; the password
     * and the locked date only when the editor set them ("sysdate").
     */
    public String update(ETT_UserGUI userGUI, List<ETT_ModuleRightGUI> listModuleRight, String strBranch, String strDistrict)
            throws Exception {
        ETT_UserDTL user = userGUI.getUser();
        // Checks the id as a number before it goes into the log conditions, so an id that is not a
        // number fails here before any connection opens.
        String strUserId = toIdList(user.getUserId());
        try {
            open();
            mConnection.setAutoCommit(false);
            // The row's before-image is taken first and handed to logAfterUpdate once the UPDATE
            // has run.
            List listChange = logBeforeUpdate("AM_USER", "user_id=" + strUserId);
            mStmt = mConnection.prepareStatement("UPDATE AM_USER SET USER_NAME=UPPER(?), FULL_NAME=?, STATUS=?, EXPIRE_STATUS=?,"
                    + " EMAIL=?, PHONE=?, MOBILE=?, FAX=?, ADDRESS=?, BRANCH_CODE=?, DISTRICT_CODE=?,"
                    + " PASSWORD=IF(?='sysdate', ?, PASSWORD), MODIFIED_PASSWORD=IF(?='sysdate', SYSDATE(), MODIFIED_PASSWORD),"
                    + " LOCKED_DATE=IF(?='sysdate', SYSDATE(), LOCKED_DATE) WHERE USER_ID=?");
            // The modified-password flag is bound twice. When it is "sysdate", PASSWORD takes the
            // new hash and MODIFIED_PASSWORD takes the current time; otherwise both keep their
            // stored values. The locked-date flag works the same way.
            setValues(user.getUserName(), user.getFullName(), user.getStatus(), user.getExpireStatus(), user.getEmail(),
                    user.getPhone(), user.getMobile(), user.getFax(), user.getAddress(), strBranch, strDistrict,
                    user.getModifiedPassword(), user.getPassword(), user.getModifiedPassword(), user.getLockedDate(), strUserId);
            mStmt.execute();
            close(mStmt);
            logAfterUpdate(listChange);

            // Group memberships are replaced whole: every row of the user is deleted and the given
            // groups are inserted again.
            logBeforeDelete("AM_GROUP_USER", "user_id=" + strUserId);
            mStmt = mConnection.prepareStatement("DELETE FROM AM_GROUP_USER WHERE USER_ID=?");
            setValues(strUserId);
            mStmt.execute();
            close(mStmt);
            insertGroups(strUserId, userGUI.getListGroup());

            List<String> listModuleId = new ArrayList<>();
            for (ETT_ModuleRightGUI moduleRight : listModuleRight) {
                // A missing module id becomes "0", and each id is checked to be a number.
                listModuleId.add(toIdList(StringUtil.evl(moduleRight.getModuleId(), "0")));
            }
            String strCondition = "user_id=" + strUserId + " AND object_id IN (" + String.join(",", listModuleId) + ")";
            logBeforeDelete("AM_USER_OBJECT", strCondition);
            // Joining and splitting again flattens entries that are themselves comma lists, so
            // each id gets its own placeholder.
            String[] ids = String.join(",", listModuleId).split(",");
            mStmt = mConnection.prepareStatement("DELETE FROM AM_USER_OBJECT WHERE USER_ID=? AND OBJECT_ID IN ("
                    + String.join(",", Collections.nCopies(ids.length, "?")) + ")");
            setValues(strUserId);
            // Module ids bind from index 2, after the user id at index 1.
            for (int i = 0; i < ids.length; i++) {
                mStmt.setString(i + 2, ids[i]);
            }
            mStmt.execute();
            close(mStmt);
            // Only the listed modules' rights are replaced; rights on other modules stay as
            // stored.
            insertRights(strUserId, listModuleRight);
            logAfterInsert("AM_USER_OBJECT", "user_id=" + strUserId);
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt, mConnection);
        }
        return "";
    }

    private void insertGroups(String strUserId, List<ETT_GroupDTL> listGroup) throws Exception {
        // An empty group list runs an empty batch and inserts nothing.
        mStmt = mConnection.prepareStatement("INSERT INTO AM_GROUP_USER (GROUP_ID, USER_ID) VALUES (?, ?)");
        for (ETT_GroupDTL group : listGroup) {
            setValues(group.getGroupId(), strUserId);
            mStmt.addBatch();
        }
        mStmt.executeBatch();
        close(mStmt);
        logAfterInsert("AM_GROUP_USER", "user_id=" + strUserId);
    }

    /**
     * Rights other than "none" (access 2) are stored: 1 grants, 0 denies.
     */
    private void insertRights(String strUserId, List<ETT_ModuleRightGUI> listModuleRight) throws Exception {
        mStmt = mConnection.prepareStatement("INSERT INTO AM_USER_OBJECT (USER_ID, OBJECT_ID, RIGHT_CODE, ACCESS_TYPE) VALUES (?, ?, ?, ?)");
        for (ETT_ModuleRightGUI moduleRight : listModuleRight) {
            for (ETT_AccessRight accessRight : moduleRight.getListAccess()) {
                if (accessRight.getAccess() != 2) {
                    setValues(strUserId, moduleRight.getModuleId(), accessRight.getRightCode(), String.valueOf(accessRight.getAccess()));
                    mStmt.addBatch();
                }
            }
        }
        mStmt.executeBatch();
        close(mStmt);
    }

    /**
     * Binds from index 1 on the current mStmt, so it must follow the prepareStatement of the
     * statement it fills.
     */
    private void setValues(String... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            mStmt.setString(i + 1, values[i]);
        }
    }

    /**
     * The comma-separated ids, each checked to be a number, for the change log's conditions.
     */
    private static String toIdList(String strIds) {
        List<String> listId = new ArrayList<>();
        for (String strId : strIds.split(",")) {
            // Trimming and then Long.parseLong both checks and normalizes each id, so " 07"
            // becomes "7". An empty id or a null argument throws.
            listId.add(String.valueOf(Long.parseLong(strId.trim())));
        }
        return String.join(",", listId);
    }
}
