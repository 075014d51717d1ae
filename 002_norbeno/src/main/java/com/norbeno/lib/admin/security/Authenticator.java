/*
 * Checks a sign-in in a fixed order: user and password, then status, then password expiry, and
 * after those the session limit, the access-time windows and the client address. The last three
 * run with the user already in the session and remove it again on refusal. Each failure logs one
 * message code and returns false. A wrong password raises a per-session fail count and, for an
 * active user, a stored count that can lock the account at MAX_LOGIN_FAILURE. Success clears both
 * counts.
 */
package com.norbeno.lib.admin.security;

import com.norbeno.admin.security.User;
import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.Session;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.data.DATA_Authenticator;
import com.norbeno.lib.admin.entity.ETT_AccessTimeAu;
import com.norbeno.lib.admin.gui.data.DATA_UserGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AddressDTL;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.config.Constant;
import com.norbeno.util.StringUtil;

import java.net.InetAddress;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * Signs a user in: password, status, password expiry, open sessions, access times and allowed
 * client addresses, each refusal with its PP_ADMINMESSAGE message.
 */
public class Authenticator {

    /**
     * Accepts hours written with one or two digits and optional seconds, so "8:30" and "08:30:15"
     * both parse.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:mm[:ss]");

    /**
     * True once this session has failed to sign in MAX_LOGIN_FAILURE times.
     */
    public static boolean isIpAddressBot() throws Exception {
        // The count belongs to the session, so a new session starts with none; a missing or
        // non-numeric policy turns this check off. With the policy "3", the third failure in a
        // session makes this true.
        Integer iFailCount = (Integer) Session.getSessionValue(Constant.K_LOGIN_FAIL_COUNT);
        String strMaxFailure = PolicyProcessor.getPolicy("MAX_LOGIN_FAILURE");
        return iFailCount != null && StringUtil.isNumberString(strMaxFailure) && iFailCount >= Integer.parseInt(strMaxFailure);
    }

    public static boolean authenticateUser(String strUserName, String strPassword) throws Exception {
        // Uses the current request's FacesContext, so it must be called inside a JSF request.
        return authenticateUser(strUserName, strPassword, null, FacesContext.getCurrentInstance());
    }

    /**
     * On success the user is in the session under User.USER_SESSION_KEY; on failure the page
     * shows why.
     */
    public static boolean authenticateUser(String strUserName, String strPassword, String strMacAddress, FacesContext context) throws Exception {
        DATA_UserGUI dataUser = new DATA_UserGUI();
        ETT_UserDTL user = dataUser.getInfByUserName(strUserName);
        // An unknown user and a wrong password share this branch; the typed password is hashed
        // with SHA and compared with the stored text.
        if (user == null || !StringUtil.encrypt(strPassword, "SHA").equals(user.getPassword())) {
            Integer iFailCount = (Integer) Session.getSessionValue(Constant.K_LOGIN_FAIL_COUNT);
            // The session count grows on every failure, unknown names included, while the stored
            // count below grows only for an existing active user.
            Session.setSessionValue(Constant.K_LOGIN_FAIL_COUNT, iFailCount == null ? 1 : iFailCount + 1);
            String strMaxFailure = PolicyProcessor.getPolicy("MAX_LOGIN_FAILURE");
            // Because && stops at the first false, addLoginFailure runs only for an existing
            // active user under a numeric policy; with the policy "5", the user is locked once the
            // count it returns reaches 5.
            if (user != null && "1".equals(user.getStatus()) && StringUtil.isNumberString(strMaxFailure)
                    && dataUser.addLoginFailure(user.getUserId()) >= Integer.parseInt(strMaxFailure)) {
                dataUser.lockUser(user.getUserId());
                ClientMessage.logPAdminMessage("ERR-10006");
            } else {
                ClientMessage.logPAdminMessage("ERR-10001");
            }
            return false;
        }
        if (!"1".equals(user.getStatus())) {
            ClientMessage.logPAdminMessage("ERR-10003");
            return false;
        }
        if (isPasswordExpired(user.getUserName())) {
            ClientMessage.logPAdminMessage("ERR-10004");
            return false;
        }
        // The user goes into the session before the next three checks and is taken out again if
        // any of them refuses, so a refused sign-in leaves no user behind.
        context.getExternalContext().getSessionMap().put(User.USER_SESSION_KEY, user);
        String strRefusal = null;
        // When several checks would fail, this order decides the message: the session limit first,
        // then the access time, then the address.
        if (checkMaxSessionUser()) {
            strRefusal = "ERR-10005";
        } else if (!checkAccessTime(Long.parseLong(user.getUserId()))) {
            strRefusal = "ERR-10007";
        } else if (!checkAddress(Long.parseLong(user.getUserId()))) {
            strRefusal = "ERR-10009";
        }
        if (strRefusal != null) {
            context.getExternalContext().getSessionMap().remove(User.USER_SESSION_KEY);
            ClientMessage.logPAdminMessage(strRefusal);
            return false;
        }
        // Both failure counts are cleared only here, after every check has passed; a refusal after
        // a correct password keeps them.
        dataUser.resetLoginFailure(user.getUserId());
        Session.removeSession(Constant.K_LOGIN_FAIL_COUNT);
        return true;
    }

    public static boolean isPasswordExpired(String strUserName) throws Exception {
        return new DATA_Authenticator().isPasswordExpired(strUserName);
    }

    /**
     * True when the signed-in user already has MAX_OPEN_SESSION_USER other sessions open; an empty
     * policy allows any number.
     */
    public static boolean checkMaxSessionUser() throws Exception {
        ETT_UserDTL user = User.getUserLogged();
        String strMaxSession = PolicyProcessor.getPolicy("MAX_OPEN_SESSION_USER");
        if (user == null || !StringUtil.isNumberString(strMaxSession)) {
            return false;
        }
        String strCurrentSession = FacesContext.getCurrentInstance().getExternalContext().getSessionId(false);
        int iOpenSession = 0;
        // Locks the shared session list so it cannot change while it is walked; this holds only if
        // code that adds or removes sessions locks the same object.
        synchronized (SessionListener.getListActiveSession()) {
            for (HttpSession session : SessionListener.getListActiveSession()) {
                try {
                    ETT_UserDTL sessionUser = (ETT_UserDTL) session.getAttribute(User.USER_SESSION_KEY);
                    // The current session is skipped, so with the policy "1" a user with one other
                    // open session is refused and a user with none gets in.
                    if (!session.getId().equals(strCurrentSession) && sessionUser != null && sessionUser.getUserId().equals(user.getUserId())) {
                        iOpenSession++;
                    }
                } catch (IllegalStateException ex) {
                    // the session ended while being counted
                }
            }
        }
        return iOpenSession >= Integer.parseInt(strMaxSession);
    }

    /**
     * True when now falls in one of the user's access-time windows for today, or when the user
     * has none.
     */
    public static boolean checkAccessTime(long userId) throws Exception {
        List<ETT_AccessTimeAu> listAccessTime = new DATA_Authenticator().getAccessTime(getUserName(userId));
        if (listAccessTime.isEmpty()) {
            return true;
        }
        // Calendar numbers the days from Sunday 1 to Saturday 7, so the stored day ids must use
        // that numbering, for example "2" for Monday.
        String strToday = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        LocalTime now = LocalTime.now();
        for (ETT_AccessTimeAu accessTime : listAccessTime) {
            // Both ends are inclusive: a window from "8:00" to "17:00" admits exactly 8:00:00 and
            // exactly 17:00:00.
            if (strToday.equals(accessTime.getDay_id())
                    && !now.isBefore(LocalTime.parse(accessTime.getStart_time(), TIME))
                    && !now.isAfter(LocalTime.parse(accessTime.getEnd_time(), TIME))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user's address rule: a client address it covers is allowed when the rule grants (1)
     * and refused when it denies (0); any other address gets the opposite. No rule allows all.
     */
    public static boolean checkAddress(long userId) throws Exception {
        List<ETT_AddressDTL> listAddress = new DATA_Authenticator().getAddress(getUserName(userId));
        if (listAddress.isEmpty()) {
            return true;
        }
        // The grant type comes from the first row only, so all of a user's rows are read as one
        // rule with a single grant type.
        boolean bGrant = "1".equals(listAddress.get(0).getGRANT_TYPE());
        // The client address is resolved to raw bytes, 4 for IPv4 and 16 for IPv6, which covers
        // compares byte by byte.
        byte[] client = InetAddress.getByName(Session.getIPClient()).getAddress();
        for (ETT_AddressDTL address : listAddress) {
            if (covers(address, client)) {
                return bGrant;
            }
        }
        return !bGrant;
    }

    private static String getUserName(long userId) throws Exception {
        ETT_UserDTL user = new DATA_UserGUI().getInfByUserId(String.valueOf(userId));
        return user == null ? "" : user.getUserName();
    }

    /**
     * ADDRESS is either "a.b.c.d" with the mask in SUBNET or "a.b.c.d/n".
     */
    private static boolean covers(ETT_AddressDTL address, byte[] client) throws Exception {
        String strAddress = address.getADDRESS();
        byte[] mask;
        if (strAddress.contains("/")) {
            int iBits = Integer.parseInt(strAddress.substring(strAddress.indexOf('/') + 1));
            strAddress = strAddress.substring(0, strAddress.indexOf('/'));
            mask = new byte[4];
            // Builds the mask one byte at a time from the prefix length; /20 gives 255, 255, 240,
            // 0, because the third byte keeps 20 - 16 = 4 bits and 0xFF << 4 leaves 0xF0 in the
            // low byte.
            for (int i = 0; i < 4; i++) {
                mask[i] = (byte) (0xFF << (8 - Math.max(0, Math.min(8, iBits - 8 * i))));
            }
        } else {
            mask = InetAddress.getByName(StringUtil.evl(address.getSUBNET(), "255.255.255.255")).getAddress();
        }
        byte[] network = InetAddress.getByName(strAddress).getAddress();
        // An IPv4 rule never covers an IPv6 client, or the other way round, because the byte
        // arrays differ in length.
        if (client.length != network.length) {
            return false;
        }
        for (int i = 0; i < network.length; i++) {
            // With /20, a client third byte of 31 matches a rule byte of 16 because 31 & 240 = 16,
            // while 32 does not because 32 & 240 = 32.
            if ((client[i] & mask[i]) != (network[i] & mask[i])) {
                return false;
            }
        }
        return true;
    }
}
