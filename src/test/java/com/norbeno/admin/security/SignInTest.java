package com.norbeno.admin.security;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.util.ResourceBundleUtil;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Sign-in on the login page (secuser) and each check that refuses it.
 */
class SignInTest {

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
        newFacesContext("127.0.0.1");
    }

    /**
     * A new bean per attempt; the tests expect "app-main" on success and null on refusal.
     */
    private static String signIn(String strUserName, String strPassword) {
        User user = new User();
        user.setUsername(strUserName);
        user.setPassword(strPassword);
        return user.validateUser();
    }

    /**
     * A refusal leaves no user in the session and exactly one message, the text of the given code;
     * any extra message fails the list comparison.
     */
    private static void assertRefused(String strUserName, String strPassword, String strMessageCode) {
        assertNull(signIn(strUserName, strPassword));
        assertNull(session.get(User.USER_SESSION_KEY));
        assertEquals(List.of(ResourceBundleUtil.getAdminMessage(strMessageCode)), messages);
    }

    /**
     * No user name is set, so the change applies to whoever the current session signed in.
     */
    private static void changePassword(String strCurrent, String strNew, String strConfirm) {
        User user = new User();
        user.setPassword(strCurrent);
        user.setNewPassword(strNew);
        user.setConfirmPassword(strConfirm);
        user.changePassword();
    }

    @Test
    void rightPasswordSignsTheUserIn() throws Exception {
        assertEquals("app-main", signIn("admin", "admin"));
        assertEquals("ADMIN", ((ETT_UserDTL) session.get(User.USER_SESSION_KEY)).getUserName());
        assertEquals("Administrator", User.getUserLogged().getFullName());
    }

    @Test
    void wrongPasswordIsCountedAndLocksTheUserAtMaxLoginFailure() throws Exception {
        // With the limit at 2 the first wrong password gets the wrong-password code and a count of
        // 1; the second reaches the limit, gets ERR-10006 and sets STATUS to 0, after which even
        // the right password gets ERR-10003.
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='2' WHERE NAME='MAX_LOGIN_FAILURE'");
        assertRefused("admin", "wrong", "ERR-10001");
        assertEquals("1", queryString("SELECT FAILURE_COUNT FROM AM_USER WHERE USER_ID=1"));
        newRequest("127.0.0.1");
        assertRefused("admin", "wrong", "ERR-10006");
        assertEquals("0", queryString("SELECT STATUS FROM AM_USER WHERE USER_ID=1"));
        newRequest("127.0.0.1");
        assertRefused("admin", "admin", "ERR-10003");
    }

    @Test
    void unknownUserIsRefused() {
        // An unknown name gets the same code as a wrong password.
        assertRefused("nobody", "admin", "ERR-10001");
    }

    @Test
    void expiredPasswordIsRefused() throws Exception {
        // Expiry is 30 days: a change 31 days ago is past it, while the next test's 29 days is
        // within it and signs in.
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='30' WHERE NAME='PASSWORD_EXPIRE_DURATION'");
        execute("UPDATE AM_USER SET MODIFIED_PASSWORD=NOW() - INTERVAL 31 DAY WHERE USER_ID=1");
        assertRefused("admin", "admin", "ERR-10004");
    }

    @Test
    void passwordChangedWithinTheExpiryDurationIsAccepted() throws Exception {
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='30' WHERE NAME='PASSWORD_EXPIRE_DURATION'");
        execute("UPDATE AM_USER SET MODIFIED_PASSWORD=NOW() - INTERVAL 29 DAY WHERE USER_ID=1");
        assertEquals("app-main", signIn("admin", "admin"));
    }

    @Test
    void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='' WHERE NAME='MINIMUM_PASSWORD_LENGTH'"); // the policy screen's "off"
        // DATEDIFF of 0 below then shows the change moved MODIFIED_PASSWORD to today, not that it
        // was already today.
        execute("UPDATE AM_USER SET MODIFIED_PASSWORD=NOW() - INTERVAL 29 DAY WHERE USER_ID=1");
        signIn("admin", "admin");
        changePassword("admin", "secret99", "secret99");
        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_SHARED", "update_success")), messages);
        assertEquals("0", queryString("SELECT DATEDIFF(NOW(), MODIFIED_PASSWORD) FROM AM_USER WHERE USER_ID=1"));
        // A new session, so the earlier sign-in no longer counts and the old password is tried
        // from scratch.
        newFacesContext("127.0.0.1");
        assertRefused("admin", "admin", "ERR-10001");
        newRequest("127.0.0.1");
        assertEquals("app-main", signIn("admin", "secret99"));
    }

    @Test
    void passwordChangeIsRefusedForAWrongCurrentOrATooShortNewPassword() throws Exception {
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='6' WHERE NAME='MINIMUM_PASSWORD_LENGTH'");
        signIn("admin", "admin");
        changePassword("wrong", "secret99", "secret99");
        changePassword("admin", "abc", "abc");
        // Each refused change adds one message: a wrong current password gets the same code as a
        // wrong sign-in, and 3 characters under the minimum of 6 get TS-10013.
        // PASSWORD=SHA1('admin') yields 1, so the stored password is unchanged.
        assertEquals(List.of(ResourceBundleUtil.getAdminMessage("ERR-10001"), ResourceBundleUtil.getAdminMessage("TS-10013")), messages);
        assertEquals("1", queryString("SELECT PASSWORD=SHA1('admin') FROM AM_USER WHERE USER_ID=1"));
    }

    @Test
    void tooManyOpenSessionsAreRefused() throws Exception {
        // With at most 1 open session, a mocked session already holding user 1 is registered
        // through sessionCreated, so this sign-in would be a second one and is refused.
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='1' WHERE NAME='MAX_OPEN_SESSION_USER'");
        ETT_UserDTL admin = new ETT_UserDTL();
        admin.setUserId("1");
        HttpSession other = mock(HttpSession.class);
        when(other.getId()).thenReturn("other");
        when(other.getAttribute(User.USER_SESSION_KEY)).thenReturn(admin);
        new SessionListener().sessionCreated(new HttpSessionEvent(other));
        assertRefused("admin", "admin", "ERR-10005");
    }

    @Test
    void signInIsAllowedOnlyInTheUsersAccessTimes() throws Exception {
        // Calendar numbers days 1 (Sunday) to 7 (Saturday). today % 7 + 1 is tomorrow and wraps:
        // Saturday 7 gives 1, Sunday; Tuesday 3 gives 4. With only tomorrow's whole day the
        // sign-in is refused; adding today's opens it.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        execute("INSERT INTO AM_ACCESS_TIME (AT_ID, NAME, STATUS, ORD) VALUES (1, 'Tomorrow', 1, 1)");
        execute("INSERT INTO AM_ACCESS_TIME_DTL (AT_ID, DAY_ID, START_TIME, END_TIME) VALUES (1, ?, '00:00:00', '23:59:59')", today % 7 + 1);
        execute("INSERT INTO AM_USER_ACCESS_TIME (AT_ID, USER_ID) VALUES (1, 1)");
        assertRefused("admin", "admin", "ERR-10007");

        execute("INSERT INTO AM_ACCESS_TIME_DTL (AT_ID, DAY_ID, START_TIME, END_TIME) VALUES (1, ?, '00:00:00', '23:59:59')", today);
        newRequest("127.0.0.1");
        assertEquals("app-main", signIn("admin", "admin"));
    }

    @Test
    void signInIsAllowedOnlyFromTheUsersAddresses() throws Exception {
        execute("INSERT INTO AM_CLIENT_ADDR (ADDR_ID, NAME, GRANT_TYPE, STATUS, ORD) VALUES (1, 'Office', 1, 1, 1)");
        execute("INSERT INTO AM_ADDR_DTL (ADDR_ID, ADDRESS, SUBNET) VALUES (1, '10.0.0.0', '255.0.0.0'), (1, '192.168.5.0/24', NULL)");
        execute("INSERT INTO AM_ADDR_USER (ADDR_ID, USER_ID, GRANT_TYPE) VALUES (1, 1, 1)");
        // A new session for each address, since the client address is fixed when the request is
        // built.
        newFacesContext("192.168.1.5");
        assertRefused("admin", "admin", "ERR-10009");
        newFacesContext("192.168.5.7");
        assertEquals("app-main", signIn("admin", "admin"));
        newFacesContext("10.1.2.3");
        assertEquals("app-main", signIn("admin", "admin"));
    }
}
