package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.admin.gui.entity.UserDTL;
import com.norbeno.lib.admin.gui.entity.UserGUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AM_USER with long ids, for the newer version; reads and writes one user through its twin
 * DATA_UserGUI.
 */
public class UserGuiModel extends AMDataPreprocessor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The user of this name; a UserDTL without a user name when there is none.
     */
    public UserDTL getInfByUserName(String strUserName) throws Exception {
        // DATA_UserGUI uses string ids and status. These are converted to long here.
        ETT_UserDTL user = new DATA_UserGUI().getInfByUserName(strUserName);
        UserDTL returnValue = new UserDTL();
        // With no user, every field keeps its default: user id 0 and user name null.
        if (user != null) {
            // Long.parseLong throws NumberFormatException if the id is not a number.
            returnValue.setUserId(Long.parseLong(user.getUserId()));
            returnValue.setUserName(user.getUserName());
            returnValue.setPassword(user.getPassword());
            // An empty status becomes 0.
            returnValue.setStatus(user.getStatus().isEmpty() ? 0 : Long.parseLong(user.getStatus()));
            returnValue.setConfig(user.getConfig());
        }
        return returnValue;
    }

    /**
     * Stores the user's "key=value;" config.
     */
    public void updateUserConfg(long userId, String strConfig) throws Exception {
        // The id is turned back into text for DATA_UserGUI.
        new DATA_UserGUI().updateUserConfg(String.valueOf(userId), strConfig);
    }

    /**
     * Every user, by name.
     */
    public List<UserGUI> getListAmUser() throws Exception {
        // Only id and name are read. The other fields of each UserGUI stay as constructed.
        List<UserGUI> returnValue = new ArrayList<>();
        try {
            open();
            mStmt = mConnection.prepareStatement("SELECT USER_ID, USER_NAME FROM AM_USER ORDER BY USER_NAME");
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                UserGUI user = new UserGUI();
                user.getUser().setUserId(mRs.getLong(1));
                user.getUser().setUserName(mRs.getString(2));
                returnValue.add(user);
            }
        } finally {
            close(mConnection, mStmt, mRs);
        }
        return returnValue;
    }
}
