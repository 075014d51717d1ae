/*
 * Checks that what the policy screen saves is what PolicyProcessor reads and what a new screen
 * shows; each test signs in as admin, opens the policy page, sets fields on a FUNC_Policy and
 * calls handUpdate.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.security.PolicyProcessor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The policy screen (policy): what it saves is what sign-in reads.
 */
class PolicyTest {

    @BeforeEach
    void signIn() throws Exception {
        resetDatabase();
        new SessionListener();
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        assertEquals("app-main", user.validateUser());
        openPage("/module/policy");
    }

    @Test
    void aSavedPolicyValueIsTheOneRead() throws Exception {
        FUNC_Policy policy = new FUNC_Policy();
        // Password expiry starts off in the seed.
        assertFalse(policy.isBlPASSWORD_EXPIRE_DURATION());
        policy.setBlPASSWORD_EXPIRE_DURATION(true);
        policy.setPASSWORD_EXPIRE_DURATION("30");
        policy.setMAX_LOGIN_FAILURE("3");
        policy.handUpdate();
        assertEquals("30", PolicyProcessor.getPolicy("PASSWORD_EXPIRE_DURATION"));
        assertEquals("3", PolicyProcessor.getPolicy("MAX_LOGIN_FAILURE"));
        // The save is also logged, with the new value in the sub-data history.
        assertEquals("30", queryString("SELECT s.NEW_VALUE FROM AM_SUB_DATA_HISTORY s WHERE s.NAME='PASSWORD_EXPIRE_DURATION'"));

        policy = new FUNC_Policy();
        assertTrue(policy.isBlPASSWORD_EXPIRE_DURATION());
        assertEquals("30", policy.getPASSWORD_EXPIRE_DURATION());
        // Clearing the box and saving turns expiry off again, as a third screen shows.
        policy.setBlPASSWORD_EXPIRE_DURATION(false);
        policy.handUpdate();
        assertFalse(new FUNC_Policy().isBlPASSWORD_EXPIRE_DURATION());
    }

    @Test
    void turningStrongPasswordsOffClearsTheMinimumLength() throws Exception {
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='1' WHERE NAME='REQUIRE_STRONG_PASSWORD'");
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='8' WHERE NAME='MINIMUM_PASSWORD_LENGTH'");
        FUNC_Policy policy = new FUNC_Policy();
        assertTrue(policy.isBlMINIMUM_PASSWORD_LENGTH());
        policy.setBlREQUIRE_STRONG_PASSWORD(false); // the minimum length box is then disabled, still ticked
        policy.handUpdate();
        // Strong passwords are stored as 0, and the minimum length is stored empty even though its
        // box stayed ticked.
        assertEquals("0", queryString("SELECT VALUE FROM AM_GLOBAL_PROPERTY WHERE NAME='REQUIRE_STRONG_PASSWORD'"));
        assertEquals("", queryString("SELECT VALUE FROM AM_GLOBAL_PROPERTY WHERE NAME='MINIMUM_PASSWORD_LENGTH'"));
    }
}
