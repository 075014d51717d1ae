package com.norbeno.lib.admin.data;

import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;

import java.util.ArrayList;
import java.util.List;

/**
 * AM_RIGHT: the right codes a module can offer (the MySQL twin of RightModel).
 */
public class DATA_Right extends AMDataPreprocessor {

    /**
     * Every right, active with access 1, as a new module offers them by default.
     */
    public List<ETT_AccessRight> getListAccessRight() throws Exception {
        List<ETT_AccessRight> returnValue = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT code, name FROM AM_RIGHT ORDER BY code");
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                ETT_AccessRight right = new ETT_AccessRight();
                right.setRightCode(mRs.getString(1));
                right.setName(mRs.getString(2));
                right.setAccess(1);
                right.setActive(true);
                returnValue.add(right);
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }
}
