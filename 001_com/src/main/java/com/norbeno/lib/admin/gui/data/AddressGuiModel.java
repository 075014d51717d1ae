/*
 * Reads and writes client address records, where each row in AM_CLIENT_ADDR has address and subnet
 * detail rows in AM_ADDR_DTL and is granted to users and groups through AM_ADDR_USER and
 * AM_ADDR_GROUP. buildListGroupUser gathers the logged user's groups, including their descendants,
 * and the active members of those groups. getListAddress loads the addresses owned by given users,
 * together with their details, users and groups. add, edit and delete write all four tables in one
 * transaction and record each change through the inherited log helpers. Every method works through
 * the inherited mConnection, mStmt and mRs fields, opened by open() and released in finally, so an
 * instance runs one method at a time.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.AddressDTL;
import com.norbeno.lib.admin.gui.entity.AddressGUI;
import com.norbeno.lib.admin.gui.entity.GroupDTL;
import com.norbeno.lib.admin.gui.entity.UserDTL;
import com.norbeno.lib.admin.gui.entity.UserGroupObject;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; each query step overwrites the inherited statement and result set
 * fields.
 */
public class AddressGuiModel extends AMDataPreprocessor implements Serializable {

  public AddressGuiModel() {
    super();
  }

  /**
   * fill the groups of the logged user (with their sub groups) and the active users of those groups
   * @param listGroup
   * @param listUser
   * @throws Exception
   */
  public void buildListGroupUser(List <GroupDTL> listGroup, List <UserDTL> listUser) throws Exception {
    // Both lists are only appended to. Groups are read first, then the users of each group, in one
    // transaction committed at the end; any failure rolls back and the exception is rethrown.
    try {
      open();
      // set auto connection false
      mConnection.setAutoCommit(false);

      // get all group of user
      String strSQL = "    SELECT LEVEL lv,\n" +
                    "           a.GROUP_ID,\n" +
                    "           NVL (a.parent_id, -1) parent_id,\n" +
                    "           name,\n" +
                    "           description,\n" +
                    "           status\n" +
                    "      FROM am_group a\n" +
                    "CONNECT BY PRIOR GROUP_ID = parent_id\n" +
                    "START WITH GROUP_ID IN (SELECT GROUP_ID\n" +
                    "                          FROM am_group_user\n" +
                    "                         WHERE user_id = ?)";

      mStmt = mConnection.prepareStatement(strSQL);

      // The walk starts at every group the logged user belongs to directly and follows children by
      // parent_id. If the user is in both a group and one of its descendants, that descendant
      // comes back once per start row, so listGroup can repeat a group. Groups are kept whatever
      // their status, and only the id and name are stored.
      mStmt.setLong(1, AdminUser.getUserLogged().getUserId());

      mRs = mStmt.executeQuery();

      while (mRs.next()) {

        GroupDTL tmpGroup = new GroupDTL();
        tmpGroup.setGroupId(mRs.getLong("group_id"));
        tmpGroup.setName(mRs.getString("name"));
        listGroup.add(tmpGroup);
      }

      close(mRs);
      close(mStmt);

      // build list user

      Map <String, String> mapUser = new HashMap<String, String>();

      // Only users whose status is not 0 are returned, so inactive members of a group are left
      // out.
      strSQL = "SELECT DISTINCT a.user_id, a.user_name\n" +
                    "  FROM am_user a\n" +
                    " WHERE a.status <> 0\n" +
                    "   AND a.user_id IN (SELECT user_id\n" +
                    "                       FROM am_group_user b\n" +
                    "                      WHERE b.GROUP_ID = ?)";

      // Prepared once and re-executed for each group, with only the group id parameter changed.
      mStmt = mConnection.prepareStatement(strSQL);

      for (GroupDTL groupDTL
            : listGroup) {
        mStmt.setLong(1, groupDTL.getGroupId());

        mRs = mStmt.executeQuery();

        // mapUser serves as a set keyed by user_name, with null values. For example, if user "x"
        // is in groups A and B, it is added once, in the position of the first group that lists
        // it, and this also absorbs repeated groups.
        while (mRs.next()) {
          // check if user not exits
          if (mapUser.containsKey(mRs.getString("user_name"))) {
            continue;
          }

          // put to map
          mapUser.put(mRs.getString("user_name"), null);

          UserDTL tmpUser = new UserDTL();
          tmpUser.setUserId(mRs.getLong("user_id"));
          tmpUser.setUserName(mRs.getString("user_name"));
          listUser.add(tmpUser);
        }

        // Each group's result set is closed before the same statement is executed again for the
        // next group.
        close(mRs);
      }

      // commit
      mConnection.commit();

    } catch (Exception ex) {
      // rollback
      mConnection.rollback();
      // throw exception if errror
      throw ex;
    } finally {
      //close
      close(mRs);
      close(mStmt);
      // The statement and result set are closed first, and close() with no argument runs last.
      close();
    }
  }

  /**
   * @return list address contains AddrDTL, UserGroup
   * @throws Exception
   */
  public List <AddressGUI> getListAddress(List <UserDTL> listUser) throws Exception {

    // Addresses are read per owner in listUser order and sorted by ORD only within each owner. For
    // example, if user 1 owns ORD 2 and ORD 1 and user 2 owns ORD 3, the result is user 1's ORD 1,
    // then ORD 2, then user 2's ORD 3. No transaction is set up here because this method only
    // reads.
    List <AddressGUI> returnData = new ArrayList<AddressGUI>();
    String strSQL = "SELECT ADDR_ID, NAME, GRANT_TYPE, STATUS, ORD FROM AM_CLIENT_ADDR WHERE USER_ID = ? ORDER BY ORD";

    try {
      open();

      mStmt = mConnection.prepareStatement(strSQL);

      for (UserDTL userDTL : listUser) {

        mStmt.setLong(1, userDTL.getUserId());

        mRs = mStmt.executeQuery();

        while (mRs.next()) {

          AddressGUI address = new AddressGUI();
          // Values are set on the object returned by getAddress(), and later on the lists from
          // getListAddressDTL() and getListUserGroupObject(). A new AddressGUI must therefore come
          // with these already created.
          address.getAddress().setAddrId(mRs.getLong(1));
          address.getAddress().setName(mRs.getString(2));
          address.getAddress().setGrantType(mRs.getString(3));
          address.getAddress().setStatus(mRs.getString(4));
          address.getAddress().setOrd(mRs.getInt(5));
          returnData.add(address);

        }

        close(mRs);
      }

      // Closed here because the loop below assigns mStmt three times per address.
      close(mStmt);

      // address
      for (int i = 0; i < returnData.size(); i++) {

        // Each address costs three more queries, for details, users and groups, and each statement
        // is prepared and closed inside the loop, so N addresses mean 3N statements.
        AddressGUI address = returnData.get(i);

        strSQL = "SELECT ADDRESS, SUBNET FROM AM_ADDR_DTL WHERE ADDR_ID= ? ";

        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, address.getAddress().getAddrId());
        mRs = mStmt.executeQuery();


        while (mRs.next()) {
          //new address detail
          AddressDTL addressDTL = new AddressDTL();

          // The detail query does not select ADDR_ID, so the parent's id is copied in.
          addressDTL.setAddrId(address.getAddress().getAddrId());
          addressDTL.setAddress(mRs.getString(1));
          addressDTL.setSubnet(mRs.getString(2));

          address.getListAddressDTL().add(addressDTL);
        }

        close(mRs);
        close(mStmt);

        //users
        strSQL = "SELECT u.user_id, u.user_name\n" +
                    "  FROM am_addr_user a, am_user u\n" +
                    " WHERE a.addr_id = ? AND u.user_id = a.user_id";

        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, address.getAddress().getAddrId());

        mRs = mStmt.executeQuery();
        while (mRs.next()) {
          //new user
          UserGroupObject user = new UserGroupObject();

          user.setId(mRs.getLong(1));
          user.setName(mRs.getString(2));
          // Users and groups share one list, with the users first. Type 0 marks a user and type 1
          // a group, which is how add and edit split the list back into the two link tables.
          user.setType(0); // user type

          address.getListUserGroupObject().add(user);
        }

        close(mRs);
        close(mStmt);

        //groups
        strSQL = "SELECT g.GROUP_ID, g.name, g.parent_id\n" +
                    "  FROM am_addr_group a, am_group g\n" +
                    " WHERE a.addr_id = ? AND g.GROUP_ID = a.GROUP_ID";

        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, address.getAddress().getAddrId());
        mRs = mStmt.executeQuery();

        while (mRs.next()) {
          //new group
          UserGroupObject group = new UserGroupObject();

          group.setId(mRs.getLong(1));
          group.setName(mRs.getString(2));
          // parent_id is selected but not stored, so the group is added as a flat entry.
          group.setType(1); // group type

          address.getListUserGroupObject().add(group);
        }

        close(mRs);
        close(mStmt);
      }

    } finally {
      // close connection
      close(mConnection, mStmt, mRs);
    }//end of final

    return returnData;
  }

  /**
   * save data to database, use batch
   * @param address
   */
  public void add(AddressGUI address) throws Exception {

    // The insert order is parent row, user links, group links, then details. Nothing is visible to
    // other sessions until the single commit.
    String strSQL = "";

    try {
      open();

      // set auto connection false
      mConnection.setAutoCommit(false);
      // save new address
      strSQL = "INSERT INTO AM_CLIENT_ADDR(ADDR_ID, NAME, GRANT_TYPE, STATUS, ORD, USER_ID) VALUES (?,?,?,?,?,?) ";

      mStmt = mConnection.prepareStatement(strSQL);
            // The new key comes from the SEQ_AM_CLIENT_ADDR sequence and is written into the
            // caller's object before the insert. All child rows use it, and the caller's object
            // keeps it even if a later step rolls back.
            address.getAddress().setAddrId(SQLUtil.getSequenceValue(mConnection, "SEQ_AM_CLIENT_ADDR"));

      mStmt.setLong(1, address.getAddress().getAddrId());
      mStmt.setString(2, address.getAddress().getName());
      mStmt.setString(3, address.getAddress().getGrantType());
      mStmt.setString(4, address.getAddress().getStatus());
      mStmt.setInt(5, address.getAddress().getOrd());
      // The owner is always the logged user, not a value carried by the address object.
      mStmt.setLong(6, AdminUser.getUserLogged().getUserId());
// execute query
      mStmt.execute();
      // close prepare statement
      mStmt.close();
      // set log message
      logAfterInsert("AM_CLIENT_ADDR", "ADDR_ID=" + address.getAddress().getAddrId());

      // USER
      strSQL = "INSERT INTO AM_ADDR_USER(ADDR_ID, USER_ID, GRANT_TYPE) VALUES (?,?,?)";

      mStmt = mConnection.prepareStatement(strSQL);

      for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        // Only type 0 entries become user links, and each row copies the address's grant type.
        if (treeTN.getType() == 0) {

          mStmt.setLong(1, address.getAddress().getAddrId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.setString(3, address.getAddress().getGrantType());

          mStmt.addBatch();
        }

      }

      // If no entry has type 0, nothing was batched and no row is inserted.
      mStmt.executeBatch();
      close(mStmt);

            // set log message
            for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        // Logging runs after the batch, one entry per user link, keyed by both ADDR_ID and
        // USER_ID.
        if (treeTN.getType() == 0) {

               logAfterInsert("AM_ADDR_USER", "ADDR_ID="+ address.getAddress().getAddrId() +" AND USER_ID="+  treeTN.getId());

        }

      }
       // GROUP

      strSQL = "INSERT INTO AM_ADDR_GROUP(ADDR_ID, GROUP_ID, GRANT_TYPE) VALUES (?,?,?)";

      mStmt = mConnection.prepareStatement(strSQL);

      for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        // Same as the user pass, but only type 1 entries are taken, as group links.
        if (treeTN.getType() == 1) {

          mStmt.setLong(1, address.getAddress().getAddrId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.setString(3, address.getAddress().getGrantType());

          mStmt.addBatch();
        }

      }

      mStmt.executeBatch();
      close(mStmt);

      // set log message
      for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        if (treeTN.getType() == 1) {

               logAfterInsert("AM_ADDR_GROUP", "ADDR_ID="+ address.getAddress().getAddrId() +" AND GROUP_ID="+  treeTN.getId());
        }

      }

      // ADDR DTL

      strSQL = "INSERT INTO AM_ADDR_DTL(ADDR_ID, ADDRESS, SUBNET) VALUES (?,?,?)";

      mStmt = mConnection.prepareStatement(strSQL);

      for (AddressDTL adddtl
            : address.getListAddressDTL()) {
        mStmt.setLong(1, address.getAddress().getAddrId());
        mStmt.setString(2, adddtl.getAddress());
        mStmt.setString(3, adddtl.getSubnet());
        mStmt.addBatch();

      }

      // This statement is not closed here; the close(mStmt) in finally handles it.
      mStmt.executeBatch();
      // set log message
      for (AddressDTL atdtl
            : address.getListAddressDTL()) {

        // Detail rows are logged once each, all with the same ADDR_ID key, because the detail has
        // no key of its own in the log text.
        logAfterInsert("AM_ADDR_DTL", "ADDR_ID=" + address.getAddress().getAddrId());
      }

      // commit connection
      mConnection.commit();

    } catch (Exception ex) {
      // rollback
      mConnection.rollback();
      // rethrow message
      throw ex;
    } finally {
      // close
      close(mStmt);
      // Runs after commit or rollback.
      close();
    }
  }

  /**
   * update change to db
   * @param address
   */
  public void edit(AddressGUI address) throws Exception {

    String strSQL = "";

    try {
      open();
      // set auto connection false
      mConnection.setAutoCommit(false);
      // use log
      List listChage = logBeforeUpdate("AM_CLIENT_ADDR", "ADDR_ID="+ address.getAddress().getAddrId());
      // update new address
      strSQL = "UPDATE AM_CLIENT_ADDR SET NAME = ?, STATUS = ?, GRANT_TYPE = ?, ORD = ? WHERE ADDR_ID = ? ";

      // logBeforeUpdate runs before the UPDATE, and its returned list is passed to logAfterUpdate
      // afterwards, so the before and after states can be paired; swapping the order would record
      // the new values twice. USER_ID, the owner, is not changed by an edit.
      mStmt = mConnection.prepareStatement(strSQL);

      mStmt.setString(1, address.getAddress().getName());
      mStmt.setString(2, address.getAddress().getStatus());
      mStmt.setString(3, address.getAddress().getGrantType());
      mStmt.setInt(4, address.getAddress().getOrd());
      mStmt.setLong(5, address.getAddress().getAddrId());

      // execute query
      mStmt.execute();
      // close prepare statement
      mStmt.close();

      // log
      logAfterUpdate(listChage);

      // delete old users
      logBeforeDelete("AM_ADDR_USER", "ADDR_ID="+ address.getAddress().getAddrId());
      // Links are replaced wholesale rather than compared. For example, if the address was linked
      // to users 5 and 7 and the object now holds 7 and 9, both old rows are deleted and rows for
      // 7 and 9 are inserted. Each delete is logged before it runs so the old rows can still be
      // read.
      strSQL = "DELETE FROM AM_ADDR_USER WHERE ADDR_ID = ? ";

      mStmt = mConnection.prepareStatement(strSQL);

      mStmt.setLong(1, address.getAddress().getAddrId());
      mStmt.execute();
      close(mStmt);

      // add addr_user
      strSQL = "INSERT INTO AM_ADDR_USER(ADDR_ID, USER_ID, GRANT_TYPE) VALUES (?,?,?)";

      mStmt = mConnection.prepareStatement(strSQL);

      for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        if (treeTN.getType() == 0) {

          mStmt.setLong(1, address.getAddress().getAddrId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.setString(3, address.getAddress().getGrantType());

          mStmt.addBatch();
        }

      }

      mStmt.executeBatch();
      close(mStmt);

      // set log message
            for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        if (treeTN.getType() == 0) {

               logAfterInsert("AM_ADDR_USER", "ADDR_ID="+ address.getAddress().getAddrId() +" AND USER_ID="+  treeTN.getId());

        }

      }

      // delete old groups
      logBeforeDelete("AM_ADDR_GROUP", "ADDR_ID = " + address.getAddress().getAddrId());
      // Group links are replaced the same way, from the type 1 entries.
      strSQL = "DELETE FROM AM_ADDR_GROUP WHERE ADDR_ID = ? ";

      mStmt= mConnection.prepareStatement(strSQL);
      mStmt.setLong(1, address.getAddress().getAddrId());
      mStmt.execute();

      // close old statement
      close(mStmt);

      // add addr_group
      strSQL = "INSERT INTO AM_ADDR_GROUP(ADDR_ID, GROUP_ID, GRANT_TYPE) VALUES (?,?,?)";

      mStmt = mConnection.prepareStatement(strSQL);

      for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        if (treeTN.getType() == 1) {

          mStmt.setLong(1, address.getAddress().getAddrId());
          mStmt.setLong(2, treeTN.getId());
          mStmt.setString(3, address.getAddress().getGrantType());

          mStmt.addBatch();
        }

      }

      mStmt.executeBatch();
      close(mStmt);

      // log after insert
            for (UserGroupObject treeTN
            : address.getListUserGroupObject()) {

        if (treeTN.getType() == 1) {

               logAfterInsert("AM_ADDR_GROUP", "ADDR_ID="+ address.getAddress().getAddrId() +" AND GROUP_ID="+  treeTN.getId());

        }

      }

      // delete old addr_detail,
      logBeforeDelete("AM_ADDR_DTL", "ADDR_ID=" + address.getAddress().getAddrId());
      // Detail rows are also deleted in full and re-inserted from getListAddressDTL(); an empty
      // list leaves the address with no details.
      strSQL = "DELETE FROM AM_ADDR_DTL WHERE ADDR_ID = ? ";

      mStmt = mConnection.prepareStatement(strSQL);

      mStmt.setLong(1, address.getAddress().getAddrId());

      mStmt.execute();
      close(mStmt);

      // add addr dtl
      strSQL = "INSERT INTO AM_ADDR_DTL(ADDR_ID, ADDRESS, SUBNET) VALUES (?,?,?)";
      mStmt = mConnection.prepareStatement(strSQL);

      for (AddressDTL adddtl
            : address.getListAddressDTL()) {

        mStmt.setLong(1, address.getAddress().getAddrId());
        mStmt.setString(2, adddtl.getAddress());
        mStmt.setString(3, adddtl.getSubnet());
        mStmt.addBatch();

      }
      mStmt.executeBatch();
      // do log
            for (AddressDTL atdtl
            : address.getListAddressDTL()) {

        logAfterInsert("AM_ADDR_DTL", "ADDR_ID=" + address.getAddress().getAddrId());
      }

      // The commit comes only after every step, so a failure anywhere also undoes the UPDATE of
      // the parent row.
      mConnection.commit();

    } catch (Exception e) {
      // rollback connection
      mConnection.rollback();
      throw e;
    } finally {
      // close
      close(mStmt);
      close();
    }
  }

  /**
   * delete the addresses with their groups, users and details
   * @param listAddr
   * @throws Exception
   */
  public void delete(List<AddressGUI> listAddr) throws Exception {

    String strSQL = "";

    try {
      open();
      // set auto connection false
      mConnection.setAutoCommit(false);


      for (AddressGUI addressGUI
            : listAddr) {

        // For each address, the group, user and detail rows that carry its ADDR_ID are removed
        // before the parent row in AM_CLIENT_ADDR. Each delete is preceded by its log call.
        long addressID = addressGUI.getAddress().getAddrId();

        // delete old addr_group
              logBeforeDelete("AM_ADDR_GROUP", "ADDR_ID ="+ addressID);

        strSQL = "DELETE FROM AM_ADDR_GROUP WHERE ADDR_ID = ? ";

        mStmt = mConnection.prepareStatement(strSQL);

        mStmt.setLong(1, addressID);

        mStmt.execute();
        close(mStmt);

        // delete old user_group
             logBeforeDelete("AM_ADDR_USER", "ADDR_ID ="+ addressID);

        strSQL = "DELETE FROM AM_ADDR_USER WHERE ADDR_ID = ? ";

        mStmt = mConnection.prepareStatement(strSQL);
        mStmt.setLong(1, addressID);

        mStmt.execute();
        close(mStmt);

        // delete old addr_detail,

        logBeforeDelete("AM_ADDR_DTL", "ADDR_ID ="+ addressID);

        strSQL = "DELETE FROM AM_ADDR_DTL WHERE ADDR_ID = ? ";

        mStmt = mConnection.prepareStatement(strSQL);

        mStmt.setLong(1, addressID);

        mStmt.execute();
        close(mStmt);

        // delete the address
               logBeforeDelete("AM_CLIENT_ADDR", "ADDR_ID ="+ addressID);

        strSQL = "DELETE FROM AM_CLIENT_ADDR WHERE ADDR_ID = ? ";

        mStmt = mConnection.prepareStatement(strSQL);

        mStmt.setLong(1, addressID);

        mStmt.execute();
        close(mStmt);


      }


      // One commit covers the whole list, so a failure on any address also rolls back the
      // addresses deleted before it. An empty list commits nothing.
      mConnection.commit();

    } catch (Exception e) {

      mConnection.rollback();
      throw e;
    }
    finally{
    // close
    close(mStmt);
    close();
    }
  }
}
