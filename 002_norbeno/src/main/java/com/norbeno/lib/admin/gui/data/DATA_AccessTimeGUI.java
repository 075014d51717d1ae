/*
 * Reads and writes access-time definitions for an admin screen. Each header row in AM_ACCESS_TIME
 * has per-day time windows in AM_ACCESS_TIME_DTL, and is linked to users through
 * AM_USER_ACCESS_TIME and to groups through AM_GROUP_ACCESS_TIME. Reads build ETT_AccessTimeGUI
 * objects that hold the header, its detail list and a list of tree nodes, where type "0" marks a
 * user and type "1" a group; getUser2Group supplies the full user/group tree those nodes are
 * picked from. The same node type drives the writes in add and edit. Every method calls the
 * inherited open() first and close() in its finally block, and reassigns the inherited connection,
 * statement and result set fields that all methods share.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeDTL;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeTreeNode;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DATA_AccessTimeGUI extends AMDataPreprocessor implements Serializable {

    /**
     * Returns one flat list that a caller can turn into a tree by matching Parent_Id to ID:
     * grouped users first, then every group, then users with no group. A user in several groups
     * yields one node per membership. For example, user 7 in groups 3 and 5 gives two type "0"
     * nodes with ID 7, one with parent 3 and one with parent 5. Ungrouped users get parent 0 and
     * groups without a parent get -1.
     */
    public List getUser2Group() throws Exception {
        List returnData = new ArrayList();
        String strSQL = "SELECT a.user_id, a.user_name,g.group_id  FROM AM_USER a, AM_GROUP_USER g  WHERE a.user_id = g.user_id";
        try {
            // Ds user thuoc nhom
            open();
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AccessTimeTreeNode tree = new ETT_AccessTimeTreeNode();
                tree.setID(mRs.getString(1));
                tree.setName(mRs.getString(2));
                tree.setParent_Id(mRs.getString(3));
                tree.setType("0");
                returnData.add(tree);
            }
            mRs.close();
            mStmt.close();
            // Ds nhom
            strSQL = " SELECT group_id,name,IFNULL(parent_id,-1) FROM  AM_GROUP ";
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AccessTimeTreeNode tree = new ETT_AccessTimeTreeNode();
                tree.setID(mRs.getString(1));
                tree.setName(mRs.getString(2));
                tree.setParent_Id(mRs.getString(3));
                tree.setType("1");
                returnData.add(tree);
            }
            mRs.close();
            mStmt.close();
            // Them Ds user khong thuoc nhom
            strSQL = "SELECT user_id,user_name,0 FROM AM_USER WHERE USER_ID NOT IN (SELECT USER_ID FROM AM_GROUP_USER)";
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AccessTimeTreeNode tree = new ETT_AccessTimeTreeNode();
                tree.setID(mRs.getString(1));
                tree.setName(mRs.getString(2));
                tree.setParent_Id(mRs.getString(3));
                tree.setType("0");
                returnData.add(tree);
            }
            mRs.close();
            mStmt.close();
        } finally {
            // Runs on success and when a query throws, so the inherited close() is always called;
            // any exception still reaches the caller.
            close();
        }
        return returnData;
    }

    /**
     * Loads every access time with its day details and its assigned users and groups. All headers
     * are collected first; then each header costs three more queries (details, users, groups), so
     * n headers issue 3n+1 queries in total. The result is ordered by ORD, with AT_ID breaking
     * ties between equal ORD values.
     */
    public List getAll() throws Exception {
        List returnData = new ArrayList();
        String strSQL = "SELECT AT_ID, NAME, STATUS, ORD FROM AM_ACCESS_TIME ORDER BY ORD ASC, AT_ID";
        try {
            open();

            //Lay tat ca AccessTime
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AccessTimeGUI accessTime = new ETT_AccessTimeGUI();
                accessTime.getAccessTime().setAT_ID(mRs.getString(1));
                accessTime.getAccessTime().setName(mRs.getString(2));
                accessTime.getAccessTime().setStatus(mRs.getString(3));
                accessTime.getAccessTime().setORD(mRs.getString(4));

                returnData.add(accessTime);
            }
            close(mRs);
            close(mStmt);

            //Lay tat ca AccessTimeDTL
            for (int i = 0; i < returnData.size(); i++) {
                // The cast holds because this loop only walks the ETT_AccessTimeGUI objects added
                // just above.
                ETT_AccessTimeGUI accessTime = (ETT_AccessTimeGUI) returnData.get(i);
                strSQL = "SELECT DAY_ID, START_TIME, END_TIME FROM AM_ACCESS_TIME_DTL WHERE AT_ID= ? ";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    ETT_AccessTimeDTL acctimeDTL = new ETT_AccessTimeDTL();
                    // The detail query does not select AT_ID, so the header's id is copied onto
                    // each detail row.
                    acctimeDTL.setAT_ID(accessTime.getAccessTime().getAT_ID());
                    acctimeDTL.setDAY_ID(mRs.getString(1));
                    acctimeDTL.setStart_Time(mRs.getString(2));
                    acctimeDTL.setEnd_Time(mRs.getString(3));
                    accessTime.getListAccessTimeDTL().add(acctimeDTL);
                }
                close(mRs);
                close(mStmt);

                ///Danh sach userID
                strSQL = "SELECT u.USER_ID, u.user_name,gu.group_id "
                        + "FROM AM_USER_ACCESS_TIME a,AM_USER u,AM_GROUP_USER gu "
                        + "WHERE a.AT_ID= ? AND u.USER_ID = a.USER_ID AND gu.user_id = u.user_id "
                        + " UNION ALL "
                        + " SELECT u.USER_ID, u.user_name,0 FROM AM_USER_ACCESS_TIME a,AM_USER u "
                        + "WHERE a.AT_ID= ? AND u.USER_ID = a.USER_ID AND u.user_id NOT IN (SELECT USER_ID FROM AM_GROUP_USER)";
                // The first branch lists assigned users once per group they belong to. The second
                // adds assigned users that have no group, with parent 0. This mirrors the node
                // shape of getUser2Group, so assigned nodes can be matched against that tree.
                // UNION ALL keeps the per-group copies of one user.
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                // The same AT_ID is bound twice because each branch of the union has its own
                // placeholder.
                mStmt.setString(2, accessTime.getAccessTime().getAT_ID());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    ETT_AccessTimeTreeNode tree = new ETT_AccessTimeTreeNode();
                    tree.setID(mRs.getString(1));
                    tree.setType("0");
                    tree.setName(mRs.getString(2));
                    tree.setParent_Id(mRs.getString(3));

                    accessTime.getListTreeNode().add(tree);
                }
                close(mRs);
                close(mStmt);
                
                ///DaNH SACH GROUPID
                strSQL = "SELECT g.GROUP_ID, g.name,g.parent_id "
                        + "FROM AM_GROUP_ACCESS_TIME a,AM_GROUP g  WHERE a.AT_ID= ? AND g.GROUP_ID = a.GROUP_ID";
                // Group assignments go into the same node list as users and are told apart only by
                // type "1".
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    ETT_AccessTimeTreeNode tree = new ETT_AccessTimeTreeNode();
                    tree.setID(mRs.getString(1));
                    tree.setName(mRs.getString(2));
                    tree.setParent_Id(mRs.getString(3));
                    tree.setType("1");
                    accessTime.getListTreeNode().add(tree);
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
     * Removes an access time and every row that references it. Group links, user links and day
     * details go first and the header goes last, so no link or detail row is left pointing at a
     * removed AT_ID. Each logBeforeDelete call comes before its DELETE, while the rows still
     * exist. An id that matches nothing deletes no rows and raises no error here.
     */
    public void delete(String accessTimeID) throws Exception {
        String strSQL = "SQL Statement";
        try {
            open();
            // Xoa bang AM_GROUP_ACCESS_TIME
            logBeforeDelete("AM_GROUP_ACCESS_TIME", "AT_ID =" + accessTimeID);
            strSQL = "DELETE FROM AM_GROUP_ACCESS_TIME WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTimeID);
            mStmt.execute();
            close(mStmt);
            // Xoa bang AM_USER_ACCESS_TIME
            logBeforeDelete("AM_USER_ACCESS_TIME", "AT_ID =" + accessTimeID);
            strSQL = "DELETE FROM AM_USER_ACCESS_TIME WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTimeID);
            mStmt.execute();
            close(mStmt);
            // Xoa bang AM_ACCESS_TIME_DTL
            logBeforeDelete("AM_ACCESS_TIME_DTL", "AT_ID =" + accessTimeID);
            strSQL = "DELETE FROM AM_ACCESS_TIME_DTL WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTimeID);
            mStmt.execute();
            close(mStmt);
            // Xoa bang AM_ACCESS_TIME
            logBeforeDelete("AM_ACCESS_TIME", "AT_ID =" + accessTimeID);
            strSQL = "DELETE FROM AM_ACCESS_TIME WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTimeID);
            mStmt.execute();
            close(mStmt);
        } finally {
            close(mStmt);
            close();
        }
    }

    /**
     * Inserts a new access time in one transaction under a freshly assigned AT_ID, writing the
     * header, then user links, group links and day details. The header is written first because
     * every later insert uses its id. Any failure rolls back all four tables and rethrows, so none
     * of this call's rows are committed.
     */
    public void add(ETT_AccessTimeGUI accessTime) throws Exception {
        String strSQL = "";
        try {
            open();
            // With autocommit off, the commit or rollback below applies to all the inserts
            // together.
            mConnection.setAutoCommit(false);
            // Them vao bang AM_ACCESS_TIME
            strSQL = "INSERT INTO AM_ACCESS_TIME(AT_ID, NAME, STATUS, ORD) VALUES (?,?,?,?) ";
            mStmt = mConnection.prepareStatement(strSQL);
            // The id is assigned here and overwrites any AT_ID the caller set. It is stored on the
            // entity, so the later statements and the caller can read it back. The call receives
            // the open connection, the sequence name, and the table and column.
            accessTime.getAccessTime().setAT_ID(
                    SQLUtil.getSequenceValue(mConnection,
                            "SEQ_AM_ACCESS_TIME",
                            "AM_ACCESS_TIME",
                            "AT_ID"
                    )
            );
            mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
            mStmt.setString(2, accessTime.getAccessTime().getName());
            mStmt.setString(3, accessTime.getAccessTime().getStatus());
            mStmt.setString(4, accessTime.getAccessTime().getORD());
            mStmt.execute();
            mStmt.close();
            logAfterInsert("AM_ACCESS_TIME", "AT_ID="
                    + accessTime.getAccessTime().getAT_ID());

            // Them vao bang AM_USER_ACCESS_TIME
            strSQL = "INSERT INTO AM_USER_ACCESS_TIME(AT_ID, USER_ID) VALUES (?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            // Only type "0" nodes become user links. Every node needs a non-null type, because
            // equals is called on it. With no user nodes the batch is empty.
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.addBatch();
                }
            }
            mStmt.executeBatch();
            close(mStmt);
            // Logging runs only after the batch succeeded, one entry per inserted link, such as
            // "AT_ID=4 AND USER_ID=7" for node 7 under access time 4.
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    logAfterInsert("AM_USER_ACCESS_TIME", "AT_ID="
                            + accessTime.getAccessTime().getAT_ID()
                            + " AND USER_ID=" + treeTN.getID());
                }
            }

            // Them vao bang AM_GROUP_ACCESS_TIME
            strSQL = "INSERT INTO AM_GROUP_ACCESS_TIME(AT_ID, GROUP_ID) VALUES (?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            // Type "1" nodes become group links and user nodes are skipped, so each node lands in
            // exactly one link table.
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.addBatch();
                }
            }
            mStmt.executeBatch();
            close(mStmt);
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    logAfterInsert("AM_GROUP_ACCESS_TIME", "AT_ID="
                            + accessTime.getAccessTime().getAT_ID()
                            + " AND GROUP_ID=" + treeTN.getID());
                }
            }

            // Them vao bang AM_ACCESS_TIME_DTL
            strSQL = "INSERT INTO AM_ACCESS_TIME_DTL(AT_ID, DAY_ID, START_TIME, END_TIME) VALUES (?,?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            // Every detail row in the list is inserted as given. This code checks nothing about
            // days or times, including two rows for one DAY_ID.
            for (ETT_AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
                mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                mStmt.setString(2, atdtl.getDAY_ID());
                mStmt.setString(3, atdtl.getStart_Time());
                mStmt.setString(4, atdtl.getEnd_Time());
                mStmt.addBatch();
            }
            mStmt.executeBatch();
            for (ETT_AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
                logAfterInsert("AM_ACCESS_TIME_DTL", "AT_ID="
                        + accessTime.getAccessTime().getAT_ID() + " AND DAY_ID="
                        + atdtl.getDAY_ID());
            }
            // The commit is reached only after all four tables were written and logged.
            mConnection.commit();

        } catch (Exception ex) {
            // Undoes this call's inserts, header included, and then rethrows the original
            // exception unchanged.
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt);
            close();
        }
    }

    /**
     * Replaces an existing access time in one transaction. The header is updated in place, while
     * user links, group links and day details are each deleted in full and reinserted from the
     * entity's lists. The lists must therefore hold the complete set wanted, not just the changes.
     * For example, nodes for users 7 and 9 and group 2 leave exactly those three links and drop
     * all others. The AT_ID must already be set, since every statement filters or inserts by it.
     */
    public void edit(ETT_AccessTimeGUI accessTime) throws Exception {
        String strSQL = "";
        try {
            open();
            mConnection.setAutoCommit(false);
            //Sửa bảng AM_ACCESS_TIME
            List listChage = logBeforeUpdate("AM_ACCESS_TIME", "AT_ID="
                    + accessTime.getAccessTime().getAT_ID());
            strSQL = "UPDATE AM_ACCESS_TIME SET NAME = ?, STATUS = ?, ORD = ? WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTime.getAccessTime().getName());
            mStmt.setString(2, accessTime.getAccessTime().getStatus());
            mStmt.setString(3, accessTime.getAccessTime().getORD());
            mStmt.setString(4, accessTime.getAccessTime().getAT_ID());
            mStmt.execute();
            mStmt.close();
            logAfterUpdate(listChage);

            //Sửa AM_USER_ACCESS_TIME
            logBeforeDelete("AM_USER_ACCESS_TIME", "AT_ID="
                    + accessTime.getAccessTime().getAT_ID());
            // Deleting before inserting makes the saved links equal the node list, instead of old
            // and new links piling up.
            strSQL = "DELETE FROM AM_USER_ACCESS_TIME WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
            mStmt.execute();
            close(mStmt);
            strSQL = "INSERT INTO AM_USER_ACCESS_TIME(AT_ID, USER_ID) VALUES (?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.addBatch();
                }
            }
            mStmt.executeBatch();
            close(mStmt);
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("0")) {
                    logAfterInsert("AM_USER_ACCESS_TIME", "AT_ID="
                            + accessTime.getAccessTime().getAT_ID()
                            + " AND USER_ID=" + treeTN.getID());
                }
            }

            //Sửa AM_GROUP_ACCESS_TIME
            logBeforeDelete("AM_GROUP_ACCESS_TIME", "AT_ID = "
                    + accessTime.getAccessTime().getAT_ID());
            // Group links are cleared and rebuilt the same way, using only the type "1" nodes.
            strSQL = "DELETE FROM AM_GROUP_ACCESS_TIME WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
            mStmt.execute();
            close(mStmt);
            strSQL = "INSERT INTO AM_GROUP_ACCESS_TIME(AT_ID, GROUP_ID) VALUES (?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                    mStmt.setString(2, treeTN.getID());
                    mStmt.addBatch();
                }
            }
            mStmt.executeBatch();
            close(mStmt);
            for (ETT_AccessTimeTreeNode treeTN : accessTime.getListTreeNode()) {
                if (treeTN.getType().equals("1")) {
                    logAfterInsert("AM_GROUP_ACCESS_TIME", "AT_ID="
                            + accessTime.getAccessTime().getAT_ID()
                            + " AND GROUP_ID=" + treeTN.getID());
                }
            }

            //Sửa AM_ACCESS_TIME_DTL
            logBeforeDelete("AM_ACCESS_TIME_DTL", "AT_ID="
                    + accessTime.getAccessTime().getAT_ID());
            // Details follow the same delete-then-insert pattern, so edited or removed days are
            // replaced rather than merged with the old rows.
            strSQL = "DELETE FROM AM_ACCESS_TIME_DTL WHERE AT_ID = ? ";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
            mStmt.execute();
            close(mStmt);
            strSQL = "INSERT INTO AM_ACCESS_TIME_DTL(AT_ID, DAY_ID, START_TIME, END_TIME) VALUES (?,?,?,?)";
            mStmt = mConnection.prepareStatement(strSQL);
            for (ETT_AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
                mStmt.setString(1, accessTime.getAccessTime().getAT_ID());
                mStmt.setString(2, atdtl.getDAY_ID());
                mStmt.setString(3, atdtl.getStart_Time());
                mStmt.setString(4, atdtl.getEnd_Time());
                mStmt.addBatch();
            }
            mStmt.executeBatch();
            for (ETT_AccessTimeDTL atdtl : accessTime.getListAccessTimeDTL()) {
                logAfterInsert("AM_ACCESS_TIME_DTL", "AT_ID="
                        + accessTime.getAccessTime().getAT_ID() + " AND DAY_ID="
                        + atdtl.getDAY_ID());
            }
            mConnection.commit();
        } catch (Exception ex) {
            // A failure at any step undoes the header update and every delete, so the previous
            // links and details remain as they were before the call.
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt);
            close();
        }
    }
}
