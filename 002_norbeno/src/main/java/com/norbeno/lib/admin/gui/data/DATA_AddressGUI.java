/*
 * Reads and writes client address definitions for the admin GUI. Each header row in AM_CLIENT_ADDR
 * has detail rows in AM_ADDR_DTL and links to users and groups in AM_ADDR_USER and AM_ADDR_GROUP.
 * Users and groups travel together as ETT_AddressTreeNode items, told apart by type "0" (user) and
 * "1" (group), and their parent ids place users under groups. getUser2Group builds the full
 * selectable tree, getAll loads every address with its links, and add, edit and delete write them
 * back. Every method calls open() before using the inherited mConnection, mStmt and mRs and calls
 * close() in finally, so overlapping calls on one instance would overwrite each other's statement
 * and result set.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AddressDTL;
import com.norbeno.lib.admin.gui.entity.ETT_AddressGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AddressTreeNode;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Chức năng: Data Process cho GUI Address
 *
 */
public class DATA_AddressGUI extends AMDataPreprocessor implements Serializable {

    public DATA_AddressGUI() {
    }

    /**
     *
     * Chức năng: Load danh sách USER và GROUP; USER không thuộc GROUP nào
     * có parent là 0
     */
    public List getUser2Group() throws Exception {
        List returnData = new ArrayList();
        // The join returns one row per user-group membership, so a user in two groups yields two
        // type "0" nodes, each with one of those group ids as its parent.
        String strSQL = "SELECT a.user_id, a.user_name,g.group_id " +
                " FROM AM_USER a, AM_GROUP_USER g " +
                " WHERE a.user_id = g.user_id";
        try {
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AddressTreeNode tree = new ETT_AddressTreeNode();
                tree.setID(mRs.getString(1));
                tree.setName(mRs.getString(2));
                tree.setParent_Id(mRs.getString(3));
                tree.setType("0");
                returnData.add(tree);
            }
            // The result set and statement are closed before mRs and mStmt are reassigned for the
            // next query.
            mRs.close();
            mStmt.close();
            // Groups become type "1" nodes, and a NULL parent_id is returned as -1 so top-level
            // groups still carry a parent value.
            strSQL = " SELECT group_id,name,IFNULL(parent_id,-1) " +
                    "FROM  AM_GROUP ";
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AddressTreeNode tree = new ETT_AddressTreeNode();
                tree.setID(mRs.getString(1));
                tree.setName(mRs.getString(2));
                tree.setParent_Id(mRs.getString(3));
                tree.setType("1");
                returnData.add(tree);
            }
            mRs.close();
            mStmt.close();

            // This third query is needed because the join in the first query drops users with no
            // AM_GROUP_USER row; without it those users would be missing from the list.
            strSQL = "SELECT user_id,user_name,0 FROM AM_USER "
                    + "WHERE USER_ID NOT IN (SELECT USER_ID FROM AM_GROUP_USER)";
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AddressTreeNode tree = new ETT_AddressTreeNode();
                tree.setID(mRs.getString(1));
                tree.setName(mRs.getString(2));
                tree.setParent_Id(mRs.getString(3));
                tree.setType("0");
                returnData.add(tree);
            }
            mRs.close();
            mStmt.close();
        } finally {
            close();
        }
        return returnData;
    }

    /**
     *
     * Chức năng: Load danh sách Addr
     */
    public List getAll() throws Exception {
        List returnData = new ArrayList();
        // Headers are sorted by ORD and then ADDR_ID, and returnData keeps that order for the
        // later per-address loads.
        String strSQL = "SELECT ADDR_ID, NAME, GRANT_TYPE, STATUS, ORD FROM AM_CLIENT_ADDR ORDER BY ORD ASC, ADDR_ID";
        try {
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AddressGUI address = new ETT_AddressGUI();
                address.getAddress().setADDR_ID(mRs.getString(1));
                address.getAddress().setNAME(mRs.getString(2));
                address.getAddress().setGRANT_TYPE(mRs.getString(3));
                address.getAddress().setSTATUS(mRs.getString(4));
                address.getAddress().setORD(mRs.getString(5));
                returnData.add(address);
            }
            close(mRs);
            close(mStmt);
            // Each header costs three more queries (details, linked users, linked groups), so n
            // addresses issue 1 + 3n queries; for example, 4 addresses need 13.
            for (int i = 0; i < returnData.size(); i++) {
                ETT_AddressGUI address = (ETT_AddressGUI) returnData.get(i);
                strSQL = "SELECT ADDRESS, SUBNET FROM AM_ADDR_DTL WHERE ADDR_ID= ? ";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setString(1, address.getAddress().getADDR_ID());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    ETT_AddressDTL addressDTL = new ETT_AddressDTL();
                    addressDTL.setADDR_ID(address.getAddress().getADDR_ID());
                    addressDTL.setADDRESS(mRs.getString(1));
                    addressDTL.setSUBNET(mRs.getString(2));
                    address.getListAddressDTL().add(addressDTL);
                }
                close(mRs);
                close(mStmt);

                // The UNION ALL mirrors getUser2Group. A linked user who is in groups gets one row
                // per group, with the group id as parent. A linked user in no group gets parent 0.
                strSQL = "SELECT u.USER_ID, u.user_name,gu.group_id FROM AM_ADDR_USER a,AM_USER u,AM_GROUP_USER gu "
                        + "WHERE a.ADDR_ID= ? AND u.USER_ID = a.USER_ID AND gu.user_id = u.user_id "
                        + " UNION ALL "
                        + " SELECT u.USER_ID, u.user_name,0 FROM AM_ADDR_USER a,AM_USER u "
                        + "WHERE a.ADDR_ID= ? AND u.USER_ID = a.USER_ID AND u.user_id NOT IN (SELECT USER_ID FROM AM_GROUP_USER)";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setString(1, address.getAddress().getADDR_ID());
                mStmt.setString(2, address.getAddress().getADDR_ID());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    ETT_AddressTreeNode tree = new ETT_AddressTreeNode();
                    tree.setID(mRs.getString(1));
                    tree.setType("0");
                    tree.setName(mRs.getString(2));
                    tree.setParent_Id(mRs.getString(3));
                    address.getListTreeNode().add(tree);
                }
                close(mRs);
                close(mStmt);

                // Linked groups keep the raw parent_id here, so a top-level group gets a null
                // parent instead of the -1 that getUser2Group returns.
                strSQL = "SELECT g.GROUP_ID, g.name,g.parent_id FROM AM_ADDR_GROUP a,AM_GROUP g  "
                        + "WHERE a.ADDR_ID= ? AND g.GROUP_ID = a.GROUP_ID";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setString(1, address.getAddress().getADDR_ID());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    ETT_AddressTreeNode tree = new ETT_AddressTreeNode();
                    tree.setID(mRs.getString(1));
                    tree.setName(mRs.getString(2));
                    tree.setParent_Id(mRs.getString(3));
                    tree.setType("1");
                    address.getListTreeNode().add(tree);
                }
                close(mRs);
                close(mStmt);
            }
        } finally {
            close();
        }
        return returnData;
    }

    /**
     *
     * Chức năng: Add Address
     *
     * @param address
     *
     * @throws Exception
     */
    public void add(ETT_AddressGUI address) throws Exception {
        String strSQL = "";
        try {
            open();
            // With autocommit off, the header, link and detail inserts are committed together at
            // the end or rolled back together in the catch.
            mConnection.setAutoCommit(false);
            strSQL = "INSERT INTO AM_CLIENT_ADDR(ADDR_ID, NAME, GRANT_TYPE, STATUS, ORD) VALUES (?,?,?,?,?) ";
            mStmt = mConnection.prepareStatement(strSQL);
            // The new ADDR_ID comes from SQLUtil.getSequenceValue and is written back into the
            // caller's entity, so the link and detail rows below use it and the caller can read it
            // after add returns.
            address.getAddress().setADDR_ID(SQLUtil.getSequenceValue(mConnection, "SEQ_AM_CLIENT_ADDR", "AM_CLIENT_ADDR", "ADDR_ID"));
            mStmt.setString(1, address.getAddress().getADDR_ID());
            mStmt.setString(2, address.getAddress().getNAME());
            mStmt.setString(3, address.getAddress().getGRANT_TYPE());
            mStmt.setString(4, address.getAddress().getSTATUS());
            mStmt.setString(5, address.getAddress().getORD());
            mStmt.execute();
            mStmt.close();
            // logAfterInsert receives the table name and a condition built from the new key, for
            // example "ADDR_ID=15".
            logAfterInsert("AM_CLIENT_ADDR", "ADDR_ID=" + address.getAddress().getADDR_ID());

            // Only type "0" nodes go to AM_ADDR_USER, and each link row copies the header's
            // GRANT_TYPE rather than a value from the node.
            strSQL = "INSERT INTO AM_ADDR_USER(ADDR_ID, USER_ID, GRANT_TYPE) VALUES (?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    mStmt.setString(1, address.getAddress().getADDR_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.setString(3, address.getAddress().getGRANT_TYPE());
                    mStmt.addBatch();
                }
            }
            // If no node has type "0", the batch is empty and no user rows are inserted.
            mStmt.executeBatch();
            close(mStmt);
            // Log conditions pair the address with each user id, for example "ADDR_ID=15 AND
            // USER_ID=7".
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    logAfterInsert("AM_ADDR_USER", "ADDR_ID=" + address.getAddress().getADDR_ID() + " AND USER_ID=" + treeTN.getID());
                }
            }

            // Type "1" nodes are written to AM_ADDR_GROUP the same way, also with the header's
            // GRANT_TYPE.
            strSQL = "INSERT INTO AM_ADDR_GROUP(ADDR_ID, GROUP_ID, GRANT_TYPE) VALUES (?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    mStmt.setString(1, address.getAddress().getADDR_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.setString(3, address.getAddress().getGRANT_TYPE());
                    mStmt.addBatch();
                }
            }
            mStmt.executeBatch();
            close(mStmt);
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    logAfterInsert("AM_ADDR_GROUP", "ADDR_ID=" + address.getAddress().getADDR_ID() + " AND GROUP_ID=" + treeTN.getID());
                }
            }

            strSQL = "INSERT INTO AM_ADDR_DTL(ADDR_ID, ADDRESS, SUBNET) VALUES (?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AddressDTL adddtl : address.getListAddressDTL()) {
                mStmt.setString(1, address.getAddress().getADDR_ID());
                mStmt.setString(2, adddtl.getADDRESS());
                mStmt.setString(3, adddtl.getSUBNET());
                mStmt.addBatch();
            }
            mStmt.executeBatch();
            // The condition holds only ADDR_ID, so three detail rows produce three identical log
            // calls.
            for (ETT_AddressDTL atdtl : address.getListAddressDTL()) {
                logAfterInsert("AM_ADDR_DTL", "ADDR_ID=" + address.getAddress().getADDR_ID());
            }
            mConnection.commit();
        } catch (Exception ex) {
            // Any failure undoes every insert made so far, including the header, and the exception
            // is logged and then rethrown to the caller.
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(mStmt);
            close();
        }
    }

    /**
     *
     * Chức năng: Sửa Addr
     *
     * @param address
     */
    public void edit(ETT_AddressGUI address) throws Exception {
        String strSQL = "";
        try {
            open();
            // With autocommit off, the header update and the three delete-and-reinsert steps form
            // one unit of work.
            mConnection.setAutoCommit(false);
            // logBeforeUpdate is called before the UPDATE, and the list it returns is passed to
            // logAfterUpdate after the UPDATE, so these two calls must bracket the statement in
            // this order.
            List listChage = logBeforeUpdate("AM_CLIENT_ADDR", "ADDR_ID=" + address.getAddress().getADDR_ID());
            // ADDR_ID is used only as the key and is never changed. A new GRANT_TYPE also reaches
            // every link row, because those rows are recreated below from the header value.
            strSQL = "UPDATE AM_CLIENT_ADDR SET NAME = ?, STATUS = ?, GRANT_TYPE = ?, ORD = ? WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, address.getAddress().getNAME());
            mStmt.setString(2, address.getAddress().getSTATUS());
            mStmt.setString(3, address.getAddress().getGRANT_TYPE());
            mStmt.setString(4, address.getAddress().getORD());
            mStmt.setString(5, address.getAddress().getADDR_ID());
            mStmt.execute();
            mStmt.close();
            logAfterUpdate(listChage);

            // Links are replaced, not merged: every AM_ADDR_USER row for the address is logged and
            // deleted, then the entity's user nodes are inserted again, so a user missing from
            // getListTreeNode loses its link.
            logBeforeDelete("AM_ADDR_USER", "ADDR_ID=" + address.getAddress().getADDR_ID());
            strSQL = "DELETE FROM AM_ADDR_USER WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, address.getAddress().getADDR_ID());
            mStmt.execute();
            close(mStmt);

            strSQL = "INSERT INTO AM_ADDR_USER(ADDR_ID, USER_ID, GRANT_TYPE) VALUES (?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    mStmt.setString(1, address.getAddress().getADDR_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.setString(3, address.getAddress().getGRANT_TYPE());
                    mStmt.addBatch();
                }
            }
            mStmt.executeBatch();
            close(mStmt);
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    logAfterInsert("AM_ADDR_USER", "ADDR_ID=" + address.getAddress().getADDR_ID() + " AND USER_ID=" + treeTN.getID());
                }
            }

            // Group links follow the same log, delete, reinsert pattern as user links.
            logBeforeDelete("AM_ADDR_GROUP", "ADDR_ID = " + address.getAddress().getADDR_ID());
            strSQL = "DELETE FROM AM_ADDR_GROUP WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, address.getAddress().getADDR_ID());
            mStmt.execute();
            close(mStmt);
            strSQL = "INSERT INTO AM_ADDR_GROUP(ADDR_ID, GROUP_ID, GRANT_TYPE) VALUES (?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    mStmt.setString(1, address.getAddress().getADDR_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.setString(3, address.getAddress().getGRANT_TYPE());
                    mStmt.addBatch();
                }
                
            }
            mStmt.executeBatch();
            close(mStmt);
            for (ETT_AddressTreeNode treeTN : address.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    logAfterInsert("AM_ADDR_GROUP", "ADDR_ID=" + address.getAddress().getADDR_ID() + " AND GROUP_ID=" + treeTN.getID());
                }
            }

            // Details are replaced the same way, so an empty getListAddressDTL leaves the address
            // with no AM_ADDR_DTL rows.
            logBeforeDelete("AM_ADDR_DTL", "ADDR_ID=" + address.getAddress().getADDR_ID());
            strSQL = "DELETE FROM AM_ADDR_DTL WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, address.getAddress().getADDR_ID());
            mStmt.execute();
            strSQL = "INSERT INTO AM_ADDR_DTL(ADDR_ID, ADDRESS, SUBNET) VALUES (?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AddressDTL adddtl : address.getListAddressDTL()) {
                mStmt.setString(1, address.getAddress().getADDR_ID());
                mStmt.setString(2, adddtl.getADDRESS());
                mStmt.setString(3, adddtl.getSUBNET());
                mStmt.addBatch();
            }
            mStmt.executeBatch();
            for (ETT_AddressDTL atdtl : address.getListAddressDTL()) {
                logAfterInsert("AM_ADDR_DTL", "ADDR_ID=" + address.getAddress().getADDR_ID());
            }
            mConnection.commit();
            // Autocommit is restored only on the success path; after a rollback the connection is
            // closed with autocommit still off.
            mConnection.setAutoCommit(true);
        } catch (Exception ex) {
            // The rollback brings back the old header values and all deleted links and details.
            // Unlike add, this path rethrows without writing the error to SystemLogger.
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt);
            close();
        }
    }

    /**
     *
     * Chức năng: Xóa Address
     *
     * @param addressID
     */
    public void delete(String addressID) throws Exception {
        String strSQL = "SQL Statement";
        try {
            // Unlike add and edit, this method does not turn autocommit off, so it does not group
            // the four deletes into one transaction itself.
            open();
            // Link and detail rows are removed before the AM_CLIENT_ADDR header. Each table is
            // passed to logBeforeDelete before its DELETE runs, while the rows still exist.
            logBeforeDelete("AM_ADDR_GROUP", "ADDR_ID =" + addressID);
            strSQL = "DELETE FROM AM_ADDR_GROUP WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, addressID);
            mStmt.execute();
            close(mStmt);

            logBeforeDelete("AM_ADDR_USER", "ADDR_ID =" + addressID);
            strSQL = "DELETE FROM AM_ADDR_USER WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, addressID);
            mStmt.execute();
            close(mStmt);

            logBeforeDelete("AM_ADDR_DTL", "ADDR_ID =" + addressID);
            strSQL = "DELETE FROM AM_ADDR_DTL WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, addressID);
            mStmt.execute();

            // The header is deleted last. An addressID that matches nothing deletes no rows in any
            // table, and these statements raise no error for it.
            logBeforeDelete("AM_CLIENT_ADDR", "ADDR_ID =" + addressID);
            strSQL = "DELETE FROM AM_CLIENT_ADDR WHERE ADDR_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, addressID);
            mStmt.execute();
            close(mStmt);
        } finally {
            close(mStmt);
            close();
        }
    }
}
