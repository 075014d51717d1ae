/*
 * Reads and writes access-time rules across four tables: a header row in AM_ACCESS_TIME, per-day
 * time windows in AM_ACCESS_TIME_DTL, and user and group links in AM_USER_ACCESS_TIME and
 * AM_GROUP_ACCESS_TIME. The connection, statement and result-set fields, open/close and the
 * audit-log helpers all come from AMDataPreprocessor and are shared by each method here.
 * getAccessTime loads the headers for a list of owners and then fills in each header's days and
 * links. add, edit and delete change the four tables inside one transaction per call, committing
 * at the end and rolling back and rethrowing on any exception. Audit calls run before deletes and
 * updates and after inserts.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.AccessTimeDTL;
import com.norbeno.lib.admin.gui.entity.AccessTimeGUI;
import com.norbeno.lib.admin.gui.entity.UserDTL;
import com.norbeno.lib.admin.gui.entity.UserGroupObject;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each method reassigns the same mStmt and mRs fields rather than locals, so one instance should
 * run only one of these methods at a time.
 */
public final class AccessTimeGuiModel
    extends AMDataPreprocessor
    implements Serializable {

  /**
   * Returns a raw list of AccessTimeGUI, grouped in the order of listUser and then ordered by ORD
   * and AT_ID within each user; an empty listUser gives an empty list and runs no detail queries.
   */
  public List getAccessTime(List<UserDTL> listUser) throws Exception {
    List returnData = new ArrayList();
    String strSQL = "";
    AccessTimeGUI accessTime;
    try {
      open();
      // USER_ID here is the owner column that add fills from the logged-in admin, not the
      // user-link table.
      strSQL = "SELECT AT_ID, NAME, STATUS, ORD FROM AM_ACCESS_TIME WHERE USER_ID = ? ORDER BY ORD ASC, AT_ID";
      // One prepared statement serves every user; only the bound id changes, and each result set
      // is closed before the next execute.
      mStmt = mConnection.prepareStatement(strSQL);
      for (UserDTL userDTL : listUser) {
        mStmt.setLong(1, userDTL.getUserId());
        mRs = mStmt.executeQuery();

        while (mRs.next()) {
          accessTime = new AccessTimeGUI();
          accessTime.getAccessTime().setAccessTimeId(mRs.getLong(1));
          accessTime.getAccessTime().setName(mRs.getString(2));
          accessTime.getAccessTime().setStatus(mRs.getString(3));
          accessTime.getAccessTime().setORD(mRs.getString(4));
          returnData.add(accessTime) ;
        }
        close(mRs);
      }
      // Closed before the second phase because mStmt is reassigned there for each header.
      close(mStmt);

      // GET DAY
      for (int i = 0; i < returnData.size(); i++) {
        accessTime = (AccessTimeGUI)returnData.get(i);
        strSQL = "SELECT DAY_ID, START_TIME, END_TIME FROM AM_ACCESS_TIME_DTL WHERE AT_ID= ? ";
        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
        mRs = mStmt.executeQuery();

        while (mRs.next()) {
          AccessTimeDTL acctimeDTL = new AccessTimeDTL();
          // The detail query does not select AT_ID, so the id is copied from the header.
          acctimeDTL.setAccessTimeId(accessTime.getAccessTime().getAccessTimeId());
          acctimeDTL.setDayId(mRs.getLong(1));
          acctimeDTL.setStartTime(mRs.getString(2));
          acctimeDTL.setEndTime(mRs.getString(3));
          accessTime.getListAccessTimeDTL().add(acctimeDTL);
        }
        close(mRs);
        close(mStmt);

        // users assigned to this access time
        strSQL = "SELECT u.user_id, u.user_name\n" +
            "  FROM am_user_access_time a, am_user u\n" +
            " WHERE a.at_id = ? AND u.user_id = a.user_id";
        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
        mRs = mStmt.executeQuery();

        while (mRs.next()) {
          UserGroupObject tree = new UserGroupObject();
          tree.setId(mRs.getLong(1));
          // Type 0 marks a user entry and type 1 a group entry; add and edit read this same list
          // back and split it on these two values.
          tree.setType(0);
          tree.setName(mRs.getString(2));
          accessTime.getListUserGroupObject().add(tree);
        }
        close(mRs);
        close(mStmt);

        // groups assigned to this access time
        strSQL = "SELECT g.GROUP_ID, g.name, g.parent_id\n" +
            "  FROM am_group_access_time a, am_group g\n" +
            " WHERE a.at_id = ? AND g.GROUP_ID = a.GROUP_ID";
        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
        mRs = mStmt.executeQuery();

        while (mRs.next()) {
          UserGroupObject tree = new UserGroupObject();
          tree.setId(mRs.getLong(1));
          tree.setName(mRs.getString(2));
          tree.setType(1);
          accessTime.getListUserGroupObject().add(tree);
        }
        close(mRs);
        close(mStmt);
      }
    }
    finally {
      // Releases whatever statement and result set are still open when a query throws mid-loop; on
      // the normal path they were already closed above.
      close(mConnection, mStmt, mRs);
    }

    return returnData;
  }

  /**
   * Only the id of each item is read. For each id the links, then the day rows, then the header
   * are deleted, and the whole list is one transaction, so a failure on the third item also undoes
   * the first two.
   */
  public void delete(List <AccessTimeGUI> listAtt) throws Exception {
    String strSQL = "";
    try {
      open();
      // Auto-commit is turned off so all deletes for all items commit or roll back together.
      mConnection.setAutoCommit(false);
      for (AccessTimeGUI accessTimeGUI : listAtt) {
        long accessTimeID = accessTimeGUI.getAccessTime().getAccessTimeId();

        // The log gets the condition as concatenated text, while the delete itself binds the id as
        // a parameter.
        logBeforeDelete("AM_GROUP_ACCESS_TIME", "AT_ID =" + accessTimeID);
        strSQL = "DELETE FROM AM_GROUP_ACCESS_TIME WHERE AT_ID = ? ";
        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, accessTimeID);
        mStmt.execute();
        close(mStmt);

        logBeforeDelete("AM_USER_ACCESS_TIME", "AT_ID =" + accessTimeID);
        strSQL = "DELETE FROM AM_USER_ACCESS_TIME WHERE AT_ID = ? ";
        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, accessTimeID);
        mStmt.execute();
        close(mStmt);

        logBeforeDelete("AM_ACCESS_TIME_DTL", "AT_ID =" + accessTimeID);
        strSQL = "DELETE FROM AM_ACCESS_TIME_DTL WHERE AT_ID = ? ";
        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, accessTimeID);
        mStmt.execute();
        close(mStmt);

        logBeforeDelete("AM_ACCESS_TIME", "AT_ID =" + accessTimeID);
        strSQL = "DELETE FROM AM_ACCESS_TIME WHERE AT_ID = ? ";
        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, accessTimeID);
        mStmt.execute();
        close(mStmt);
      }
      mConnection.commit();
    } catch (Exception e) {
      // The original exception is rethrown after rollback, so callers see the real cause.
      mConnection.rollback();
      throw e;
    } finally {
      close(mStmt);
      close();
    }

  }

  /**
   * Inserts a new header owned by the logged-in admin, then user links, group links and day rows.
   * For example, a list with types 0, 1, 0 yields two user-link rows and one group-link row.
   */
  public void add(AccessTimeGUI accessTime) throws Exception {
    String strSQL = "";
    try {
      open();
      mConnection.setAutoCommit(false);
      strSQL = "INSERT INTO AM_ACCESS_TIME(AT_ID, NAME, STATUS, ORD, USER_ID) VALUES (?,?,?,?,?) ";
      mStmt = mConnection.prepareStatement(strSQL);
      // The sequence value is written back into the caller's object and reused for every child
      // insert; it stays set on the object even if the transaction later rolls back.
      accessTime.getAccessTime().setAccessTimeId(SQLUtil.getSequenceValue(mConnection, "SEQ_AM_ACCESS_TIME"));
      mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
      mStmt.setString(2, accessTime.getAccessTime().getName());
      mStmt.setString(3, accessTime.getAccessTime().getStatus());
      mStmt.setString(4, accessTime.getAccessTime().getORD());
      // Storing the logged-in admin as owner is what makes the row show up in getAccessTime for
      // that user.
      mStmt.setLong(5, AdminUser.getUserLogged().getUserId());
      mStmt.execute();
      mStmt.close();
      logAfterInsert("AM_ACCESS_TIME", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId());
      //GAN CAP CHO USER
      strSQL = "INSERT INTO AM_USER_ACCESS_TIME(AT_ID, USER_ID) VALUES (?,?)";
      mStmt = mConnection.prepareStatement(strSQL);
      for (UserGroupObject treeTN : accessTime.getListUserGroupObject()) {
        if (treeTN.getType() == 0) {
          mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.addBatch();
        }
      }
      // Each audit entry is written only after its batch has executed, one entry per inserted row.
      mStmt.executeBatch();
      close(mStmt);

      for (UserGroupObject ug : accessTime.getListUserGroupObject()) {
        if (ug.getType() == 0) {
          logAfterInsert("AM_USER_ACCESS_TIME", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId() + " AND USER_ID=" + ug.getId());
        }
      }

      // GAN CAP CHO GROUP
      strSQL = "INSERT INTO AM_GROUP_ACCESS_TIME(AT_ID, GROUP_ID) VALUES (?,?)";
      mStmt = mConnection.prepareStatement(strSQL);
      for (UserGroupObject treeTN : accessTime.getListUserGroupObject()) {
        if (treeTN.getType() == 1) {
          mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.addBatch();
        }
      }
      mStmt.executeBatch();
      close(mStmt);

      for (UserGroupObject ug : accessTime.getListUserGroupObject()) {
        if (ug.getType() == 1) {
          logAfterInsert("AM_GROUP_ACCESS_TIME", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId() + " AND GROUP_ID=" + ug.getId());
        }
      }

      //Add DAY
      strSQL = "INSERT INTO AM_ACCESS_TIME_DTL(AT_ID, DAY_ID, START_TIME, END_TIME) VALUES (?,?,?,?)";
      mStmt = mConnection.prepareStatement(strSQL);
      for (AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
        mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
        mStmt.setLong(2, atdtl.getDayId());
        mStmt.setString(3, atdtl.getStartTime());
        mStmt.setString(4, atdtl.getEndTime());
        mStmt.addBatch();
      }
      // This statement is left open here and closed by the finally block.
      mStmt.executeBatch();
      for (AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
        logAfterInsert("AM_ACCESS_TIME_DTL", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId() + " AND DAY_ID=" + atdtl.getDayId());
      }

      mConnection.commit();
    }
    catch (Exception e) {
      mConnection.rollback();
      throw e;
    } finally {
      close(mStmt);
      close();
    }
  }

  /**
   * Updates name, status and ORD but never USER_ID, then replaces each child set by deleting every
   * row for the id and reinserting from the object's lists. An empty list therefore removes all
   * links or days of that kind.
   */
  public void edit(AccessTimeGUI accessTime) throws Exception {
    String strSQL = "";
    List listChage=null;
    try {
      open();
      mConnection.setAutoCommit(false);
      // Must run before the UPDATE: it returns the captured change list that logAfterUpdate
      // consumes once the update has executed.
      listChage = logBeforeUpdate("AM_ACCESS_TIME", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId());
      strSQL =  "UPDATE AM_ACCESS_TIME SET NAME = ?, STATUS = ?, ORD = ? WHERE AT_ID = ? ";
      mStmt = mConnection.prepareStatement(strSQL);
      mStmt.setString(1, accessTime.getAccessTime().getName());
      mStmt.setString(2, accessTime.getAccessTime().getStatus());
      mStmt.setString(3, accessTime.getAccessTime().getORD());
      mStmt.setLong(4, accessTime.getAccessTime().getAccessTimeId());
      mStmt.execute();
      mStmt.close();
      logAfterUpdate(listChage);
      // AM_USER_ACCESS_TIME
      logBeforeDelete("AM_USER_ACCESS_TIME", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId());
      strSQL = "DELETE FROM AM_USER_ACCESS_TIME WHERE AT_ID = ? ";
      mStmt = mConnection.prepareStatement(strSQL);
      mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
      mStmt.execute();
      close(mStmt);
      //user
      strSQL = "INSERT INTO AM_USER_ACCESS_TIME(AT_ID, USER_ID) VALUES (?,?)";
      mStmt = mConnection.prepareStatement(strSQL);
      for (UserGroupObject treeTN : accessTime.getListUserGroupObject()) {
        if (treeTN.getType() == 0) {
          mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.addBatch();
        }
      }
      mStmt.executeBatch();
      close(mStmt);

      for (UserGroupObject treeTN : accessTime.getListUserGroupObject()) {
        if (treeTN.getType() == 0) {
          logAfterInsert("AM_USER_ACCESS_TIME", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId() + " AND USER_ID=" + treeTN.getId());
        }
      }


      // AM_GROUP_ACCESS_TIME
      logBeforeDelete("AM_GROUP_ACCESS_TIME", "AT_ID = " + accessTime.getAccessTime().getAccessTimeId());
      strSQL = "DELETE FROM AM_GROUP_ACCESS_TIME WHERE AT_ID = ? ";
      mStmt = mConnection.prepareStatement(strSQL);
      mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
      mStmt.execute();
      close(mStmt);

      //group
      strSQL = "INSERT INTO AM_GROUP_ACCESS_TIME(AT_ID, GROUP_ID) VALUES (?,?)";
      mStmt = mConnection.prepareStatement(strSQL);
      for (UserGroupObject treeTN : accessTime.getListUserGroupObject()) {
        if (treeTN.getType() == 1) {
          mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.addBatch();
        }
      }
      mStmt.executeBatch();
      close(mStmt);

      for (UserGroupObject treeTN : accessTime.getListUserGroupObject()) {
        if (treeTN.getType() == 1) {
          logAfterInsert("AM_GROUP_ACCESS_TIME", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId() + " AND GROUP_ID=" + treeTN.getId());
        }
      }

      // AM_ACCESS_TIME_DTL
      logBeforeDelete("AM_ACCESS_TIME_DTL", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId());
      strSQL = "DELETE FROM AM_ACCESS_TIME_DTL WHERE AT_ID = ? ";
      mStmt = mConnection.prepareStatement(strSQL);
      mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
      mStmt.execute();
      close(mStmt);
      // ADD DAY
      strSQL = "INSERT INTO AM_ACCESS_TIME_DTL(AT_ID, DAY_ID, START_TIME, END_TIME) VALUES (?,?,?,?)";
      mStmt = mConnection.prepareStatement(strSQL);
      for (AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
        mStmt.setLong(1, accessTime.getAccessTime().getAccessTimeId());
        mStmt.setLong(2, atdtl.getDayId());
        mStmt.setString(3, atdtl.getStartTime());
        mStmt.setString(4, atdtl.getEndTime());
        mStmt.addBatch();
      }
      // As in add, this last statement is closed only by the finally block.
      mStmt.executeBatch();
      for (AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
        logAfterInsert("AM_ACCESS_TIME_DTL", "AT_ID=" + accessTime.getAccessTime().getAccessTimeId() + " AND DAY_ID=" + atdtl.getDayId());
      }
      mConnection.commit();
    }
    catch (Exception e) {
      mConnection.rollback();
      throw e;
    } finally {
      close(mStmt);
      close();
    }
  }
}
