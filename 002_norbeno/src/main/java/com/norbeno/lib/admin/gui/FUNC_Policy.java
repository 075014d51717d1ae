/*
 * Backs a view-scoped JSF page that edits the password and session policy settings. The
 * constructor loads all policy records once and derives an on/off flag for each setting from its
 * stored value. It then copies those values into editable String fields, which the page binds to
 * through the accessors. handUpdate writes the fields and flags back into the same loaded records,
 * replacing each disabled setting with its "off" value, and saves the whole list. Records are
 * matched by name, so a name that is not in the list reads as empty and is never written.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.DATA_Policy;
import com.norbeno.lib.admin.gui.entity.ETT_PolicyGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.DataUtil;

import java.io.Serializable;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

@ManagedBean(name = "policy")
@ViewScoped
public class FUNC_Policy implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Editable values shown on the page, one per policy name; the constructor fills them at its
     * end from the loaded records.
     */
    private String MAX_LOGIN_FAILURE = "";
    private String REQUIRE_STRONG_PASSWORD = "";
    private String MINIMUM_PASSWORD_LENGTH = "";
    private String PASSWORD_EXPIRE_DURATION = "";
    private String MAX_OPEN_SESSION_USER = "";
    /**
     * Enabled flags start true and are cleared in the constructor when the stored value marks that
     * setting as off.
     */
    private boolean blMAX_LOGIN_FAILURE = true;
    private boolean blREQUIRE_STRONG_PASSWORD = true;
    private boolean blMINIMUM_PASSWORD_LENGTH = true;
    private boolean blPASSWORD_EXPIRE_DURATION = true;
    private boolean blMAX_OPEN_SESSION_USER = true;
    /**
     * Loaded once in the constructor and shared by getPolicy, setPolicy and handUpdate; records
     * are changed in place before the list is saved.
     */
    private List<ETT_PolicyGUI> listPolicy;

    private String mstrAuth;

    public FUNC_Policy() throws Exception {
        // Authorization is fetched before the data is loaded, and the constructor rethrows any
        // failure, so the bean is not created if either call throws.
        mstrAuth = Authorizator.checkAuthorizator();
        listPolicy = (List) DataUtil.performAction(DATA_Policy.class, "getAll");

        if (getPolicy("MAX_LOGIN_FAILURE").trim().isEmpty()) {
            blMAX_LOGIN_FAILURE = false;
        }
        // Strong password counts as off only when the trimmed stored value is exactly 0; an empty
        // or missing value leaves it on.
        if (getPolicy("REQUIRE_STRONG_PASSWORD").trim().equals("0")) {
            blREQUIRE_STRONG_PASSWORD = false;
        }
        // Minimum length is switched off together with strong passwords, and again below if its
        // own stored value is empty.
        if (!blREQUIRE_STRONG_PASSWORD) {
            blMINIMUM_PASSWORD_LENGTH = false;
        }
        // The pattern 0? matches an empty string or a single 0, so both mean no expiry; a value
        // such as 30 keeps the flag on.
        if (getPolicy("PASSWORD_EXPIRE_DURATION").trim().matches("0?")) {
            blPASSWORD_EXPIRE_DURATION = false;
        }
        if (getPolicy("MAX_OPEN_SESSION_USER").trim().isEmpty()) {
            blMAX_OPEN_SESSION_USER = false;
        }
        if (getPolicy("MINIMUM_PASSWORD_LENGTH").trim().isEmpty()) {
            blMINIMUM_PASSWORD_LENGTH = false;
        }

        // Fields keep the raw stored strings, untrimmed, even when the matching flag is off.
        MAX_LOGIN_FAILURE = getPolicy("MAX_LOGIN_FAILURE");
        REQUIRE_STRONG_PASSWORD = getPolicy("REQUIRE_STRONG_PASSWORD");
        MINIMUM_PASSWORD_LENGTH = getPolicy("MINIMUM_PASSWORD_LENGTH");
        PASSWORD_EXPIRE_DURATION = getPolicy("PASSWORD_EXPIRE_DURATION");
        MAX_OPEN_SESSION_USER = getPolicy("MAX_OPEN_SESSION_USER");
    }

    /**
     * Linear search by exact name that returns the first match's value, or an empty string when no
     * record has that name.
     */
    private String getPolicy(String strName) {
        for (ETT_PolicyGUI policy : listPolicy) {
            if (strName.equals(policy.getName())) {
                return policy.getValue();
            }
        }
        return "";
    }

    /**
     * Updates the first record with that name in place; a name not in the list is ignored and no
     * record is added.
     */
    private void setPolicy(String strName, String strValue) {
        for (ETT_PolicyGUI policy : listPolicy) {
            if (strName.equals(policy.getName())) {
                policy.setValue(strValue);
                return;
            }
        }
    }

    /**
     * An enabled flag saves the field value and a disabled one saves the off marker: 0 for strong
     * password and expiry, empty for the rest. These are the values the constructor reads back as
     * off.
     */
    public void handUpdate() throws Exception {
        if (blMAX_LOGIN_FAILURE) {
            setPolicy("MAX_LOGIN_FAILURE", MAX_LOGIN_FAILURE);
        } else {
            setPolicy("MAX_LOGIN_FAILURE", "");
        }
        if (blREQUIRE_STRONG_PASSWORD) {
            // When on, strong password is stored as 1, whatever the REQUIRE_STRONG_PASSWORD field
            // holds.
            setPolicy("REQUIRE_STRONG_PASSWORD", "1");
            if (blMINIMUM_PASSWORD_LENGTH) {
                setPolicy("MINIMUM_PASSWORD_LENGTH", MINIMUM_PASSWORD_LENGTH);
            }
        } else {
            setPolicy("REQUIRE_STRONG_PASSWORD", "0");
            setPolicy("MINIMUM_PASSWORD_LENGTH", "");
        }
        if (blPASSWORD_EXPIRE_DURATION) {
            setPolicy("PASSWORD_EXPIRE_DURATION", PASSWORD_EXPIRE_DURATION);
        } else {
            setPolicy("PASSWORD_EXPIRE_DURATION", "0");
        }
        if (blMAX_OPEN_SESSION_USER) {
            setPolicy("MAX_OPEN_SESSION_USER", MAX_OPEN_SESSION_USER);
        } else {
            setPolicy("MAX_OPEN_SESSION_USER", "");
        }
        // This block sets the final stored minimum length: the field value only when both strong
        // password and minimum length are on, otherwise empty.
        if (blREQUIRE_STRONG_PASSWORD && blMINIMUM_PASSWORD_LENGTH) {
            setPolicy("MINIMUM_PASSWORD_LENGTH", MINIMUM_PASSWORD_LENGTH);
        } else {
            setPolicy("MINIMUM_PASSWORD_LENGTH", "");
        }
        // All records changed above are saved in one call; the confirmation message is shown only
        // if the save does not throw.
        DataUtil.performAction(DATA_Policy.class, "update", listPolicy);
        ClientMessage.logPUpdate("PP_ADMINMESSAGE", "TS-10016");
    }

    public String getMAX_LOGIN_FAILURE() {
        return MAX_LOGIN_FAILURE;
    }

    public void setMAX_LOGIN_FAILURE(String MAX_LOGIN_FAILURE) {
        this.MAX_LOGIN_FAILURE = MAX_LOGIN_FAILURE;
    }

    public String getREQUIRE_STRONG_PASSWORD() {
        return REQUIRE_STRONG_PASSWORD;
    }

    public void setREQUIRE_STRONG_PASSWORD(String REQUIRE_STRONG_PASSWORD) {
        this.REQUIRE_STRONG_PASSWORD = REQUIRE_STRONG_PASSWORD;
    }

    public String getMINIMUM_PASSWORD_LENGTH() {
        return MINIMUM_PASSWORD_LENGTH;
    }

    public void setMINIMUM_PASSWORD_LENGTH(String MINIMUM_PASSWORD_LENGTH) {
        this.MINIMUM_PASSWORD_LENGTH = MINIMUM_PASSWORD_LENGTH;
    }

    public String getPASSWORD_EXPIRE_DURATION() {
        return PASSWORD_EXPIRE_DURATION;
    }

    public void setPASSWORD_EXPIRE_DURATION(String PASSWORD_EXPIRE_DURATION) {
        this.PASSWORD_EXPIRE_DURATION = PASSWORD_EXPIRE_DURATION;
    }

    public String getMAX_OPEN_SESSION_USER() {
        return MAX_OPEN_SESSION_USER;
    }

    public void setMAX_OPEN_SESSION_USER(String MAX_OPEN_SESSION_USER) {
        this.MAX_OPEN_SESSION_USER = MAX_OPEN_SESSION_USER;
    }

    public List<ETT_PolicyGUI> getListPolicy() {
        return listPolicy;
    }

    public void setListPolicy(List<ETT_PolicyGUI> listPolicy) {
        this.listPolicy = listPolicy;
    }

    public boolean isBlMAX_LOGIN_FAILURE() {
        return blMAX_LOGIN_FAILURE;
    }

    public void setBlMAX_LOGIN_FAILURE(boolean blMAX_LOGIN_FAILURE) {
        this.blMAX_LOGIN_FAILURE = blMAX_LOGIN_FAILURE;
    }

    public boolean isBlREQUIRE_STRONG_PASSWORD() {
        return blREQUIRE_STRONG_PASSWORD;
    }

    public void setBlREQUIRE_STRONG_PASSWORD(boolean blREQUIRE_STRONG_PASSWORD) {
        this.blREQUIRE_STRONG_PASSWORD = blREQUIRE_STRONG_PASSWORD;
    }

    public boolean isBlMINIMUM_PASSWORD_LENGTH() {
        return blMINIMUM_PASSWORD_LENGTH;
    }

    public void setBlMINIMUM_PASSWORD_LENGTH(boolean blMINIMUM_PASSWORD_LENGTH) {
        this.blMINIMUM_PASSWORD_LENGTH = blMINIMUM_PASSWORD_LENGTH;
    }

    public boolean isBlPASSWORD_EXPIRE_DURATION() {
        return blPASSWORD_EXPIRE_DURATION;
    }

    public void setBlPASSWORD_EXPIRE_DURATION(boolean blPASSWORD_EXPIRE_DURATION) {
        this.blPASSWORD_EXPIRE_DURATION = blPASSWORD_EXPIRE_DURATION;
    }

    public boolean isBlMAX_OPEN_SESSION_USER() {
        return blMAX_OPEN_SESSION_USER;
    }

    public void setBlMAX_OPEN_SESSION_USER(boolean blMAX_OPEN_SESSION_USER) {
        this.blMAX_OPEN_SESSION_USER = blMAX_OPEN_SESSION_USER;
    }

    /**
     * Returns true only when the authorization string contains U; if that string is null, the
     * exception is logged and false is returned.
     */
    public boolean getBlIsEdit() {
        try {
            return mstrAuth.contains("U");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            return false;
        }
    }

}
