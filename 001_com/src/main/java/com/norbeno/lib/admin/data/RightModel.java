/*
 * Loads every row of am_right, ordered by code, as AccessRight entries, opening the inherited
 * connection and closing it with the statement and result set in finally.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.lib.admin.gui.entity.AccessRight;

import java.util.ArrayList;
import java.util.List;

public class RightModel extends AMDataPreprocessor {

    public List<AccessRight> getListAccessRight() throws Exception {
        List<AccessRight> returnValue = new ArrayList<>();
        try {
            open();

            String StrSQL = "SELECT code, name FROM am_right ORDER BY code";
            mStmt = mConnection.prepareStatement(StrSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                AccessRight tmp = new AccessRight();
                tmp.setRightCode(mRs.getString(1));
                tmp.setName(mRs.getString(2));
                // Access and active are set to the same values for every row, not read from the
                // table.
                tmp.setAccess(1);
                tmp.setActive(true);
                returnValue.add(tmp);
            }
        }
        finally {
            close(mConnection, mStmt, mRs);
        }

        return returnValue;
    }

}
