/*
 * Backs the admin login form as a view-scoped JSF bean. It collects username, password, terms
 * acceptance, remember-me and captcha input, and validateUser checks them in a fixed order before
 * calling Authenticator.authenticateUser. On success it sets the UI language, stores a remember-me
 * cookie, records the client IP and navigates. The static helpers read the logged user from the
 * session and read or write its config, a string of key=value pairs each ending in ';'.
 * UserAuthListener also uses these helpers and the same session keys and cookies when it logs
 * users in.
 */
package com.norbeno.admin.security;

import com.captcha.botdetect.web.jsf.JsfCaptcha;
import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSCookie;
import com.norbeno.lib.admin.gui.MainController;
import com.norbeno.lib.admin.gui.data.UserGuiModel;
import com.norbeno.lib.admin.gui.entity.UserDTL;
import com.norbeno.lib.admin.security.Authenticator;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.config.Constant;
import com.norbeno.lib.util.ResourceBundleUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

import vn.com.meldevel.util.SessionCacheUtil;

/**
 * Admin User Controller
 *
 */
@Named
@ViewScoped
public class AdminUser implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance; it supplies the EnableTOS and EnableRememberPwd flags, and only
     * the exact value "1" turns either on.
     */
    private static ResourceBundleUtil resourceBundleUtil = new ResourceBundleUtil("SERVERCONFIG");
    private String username = "";
    private String password = "";
    /**
     * Decides whether validateUser demands a captcha; it is set once per instance by the
     * constructor.
     */
    private boolean mbIsBot;
    private boolean mbIsAcceptRuler = false;
    private boolean mbIsRememberPassword = false;
    private MainController mainController;
    private String mstrCaptchaCode;
    private JsfCaptcha mcaptcha;

    public AdminUser() throws Exception {
        // Evaluated once when the bean is created, so the bot flag stays fixed for the life of the
        // view.
        mbIsBot = Authenticator.isIpAddressBot();
    }

    public static boolean isLogged() {
        // A stored user whose id is 0 counts as not logged in; each call reads the session again.
        return getUserLogged() != null && getUserLogged().getUserId() != 0;
    }

    public static UserDTL getUserLogged() {
        // Callers null-check this result, because nothing may be stored before login or after
        // reLogin removes it.
        return (UserDTL) Session.getSessionValue(Constant.K_USER_LOGGED);
    }

    public static boolean isSuperAdmin() {
        // Computed on the first call and cached in the session, so later changes to SuperAdminID
        // are not seen until a new session. The id is compared as decimal text, e.g. userId 1
        // against config "1" gives true. A logged user is required, since getUserLogged() is
        // dereferenced here without a check.
        if (Session.getSessionValue(Constant.K_SUPER_ADMIN) == null) {
            Session.setSessionValue(Constant.K_SUPER_ADMIN,
                    ((getUserLogged().getUserId() + "").equals(SystemConfig.getConfig("SuperAdminID"))));
        }
        return (boolean) Session.getSessionValue(Constant.K_SUPER_ADMIN);
    }

    public static boolean isShowActionLog() {
        // Only the exact string "1" enables it; a missing or other value gives false.
        return "1".equals(SystemConfig.getConfig("ShowActionLog"));
    }

    public static String getUserConfig(String strKey) {
        try {
            if (getUserLogged() == null || strKey == null || strKey.isEmpty()) {
                return "";
            }

            // Example config "a=1;b=x,y;" splits into "a=1" and "b=x,y"; split drops a trailing
            // empty piece.
            String[] strConfigSplit = AdminUser.getUserLogged().getConfig().split(";");
            for (String strConfig : strConfigSplit) {
                if (strConfig.contains(strKey.trim() + "=")) {
                    // Returns everything after the first '=' of the first matching entry, e.g.
                    // "b=x,y" gives "x,y"; the value is not trimmed.
                    return strConfig.substring(strConfig.indexOf("=") + 1);
                }
            }
            return "";
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
            return "";
        }
    }

    public static void setUserConfig(String strKey, String strValue) throws Exception {
        // An empty value is allowed but an empty key is not; the check runs before trimming.
        if (strKey == null || strValue == null || strKey.isEmpty()) {
            throw new Exception("Null Key or Value");
        }

        strKey = strKey.trim();
        strValue = strValue.trim();
        String strNewConfig = "";
        
        // A new UserDTL built from the session user is modified and then put into the session,
        // rather than calling setConfig on the stored object.
        UserDTL userLogged = new UserDTL(AdminUser.getUserLogged());

        if (AdminUser.getUserLogged().getConfig().contains(strKey + "=")) {
            // The key and value are used as regex pattern and replacement. Only a value made of
            // letters, digits and commas followed by ';' is matched, e.g. "a=1;" with value "2"
            // becomes "a=2;". Any other existing value stays unchanged.
            strNewConfig = getUserLogged().getConfig().replaceAll(strKey + "=([a-zA-Z0-9,]*);", strKey + "=" + strValue + ";");
        } else {
            // Appends a new pair, e.g. "a=1;" plus key b and value 2 gives "a=1;b=2;";
            // getUserConfig relies on each pair ending in ';'.
            strNewConfig += AdminUser.getUserLogged().getConfig() + strKey + "=" + strValue + ";";
        }

        userLogged.setConfig(strNewConfig);
        
        // The session is updated before the database call, so if updateUserConfg throws, the
        // session already holds the new config.
        Session.setSessionValue(Constant.K_USER_LOGGED, userLogged);
        new UserGuiModel().updateUserConfg(userLogged.getUserId(), strNewConfig);
    }

    public static long getSuperAdminId() {
        try {
            return Long.parseLong(SystemConfig.getConfig("SuperAdminID"));
        }catch (Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
            // Falls back to 1 when SuperAdminID is missing or not a number.
            return 1;
        }
    }

    /**
     * is Client Mobile Device
     *
     * @return true|false
     */
    public boolean isMobileDevice() {
        return Config.isMobileDevice();
    }

    /**
     * Get User IP Address
     *
     * @return String of IP Address
     */
    public String getIpAddress() {
        return Session.getIPClient();
    }

    /**
     * Validate User Info & Login
     *
     * @return String navigate
     */
    public String validateUser() {
        try {
            // Reloads the SERVERCONFIG bundle before the EnableTOS check below reads it.
            Session.reloadBundle("SERVERCONFIG");
            // The terms check comes first and is enforced only when EnableTOS is "1".
            if ((!mbIsAcceptRuler) && ("1".equals(resourceBundleUtil.getObjectAsString("EnableTOS")))) {
                ClientMessage.logPErr("PP_ADMINMESSAGE", "TS-10023");
                return null;
            }

            // A captcha is required only for an IP flagged as a bot. A wrong code clears the typed
            // code, and a correct one clears the login failure count before authentication.
            if (mbIsBot) {
                if (!mcaptcha.validate(mstrCaptchaCode)) {
                    ClientMessage.logPErr("PP_ADMINMESSAGE", "ERR-10011");
                    mstrCaptchaCode = "";
                    return null;
                } else {
                    Session.removeSession(Constant.K_LOGIN_FAIL_COUNT);
                }
            }

            if (Authenticator.authenticateUser(username, password)) {
                SessionCacheUtil.initCacheUserLogged();

                // The language is chosen only when no locale cookie exists. A supported language
                // from the user config is used; otherwise the default locale is applied and its
                // language is saved into the user config.
                if (TSCookie.getCookie(Constant.K_COOKIE_USER_LOCALE) == null) {
                    String strUserLocale = StringUtil.fix(AdminUser.getUserConfig(Constant.UC_LANGUAGE));
                    // Reads the MainController from the session; if it is missing, the call below
                    // throws and the outer catch returns null.
                    mainController = (MainController) Session.getSessionValue(Constant.K_MAINCONTROLLER);
                    if (mainController.isSupportedLanguage(strUserLocale)) {
                        mainController.changeLanguage(strUserLocale);
                    } else {
                        mainController.changeLanguage(Faces.getDefaultLocale());
                        AdminUser.setUserConfig(Constant.UC_LANGUAGE, Faces.getDefaultLocale().getLanguage());
                    }
                    TSCookie.setCookie(Constant.K_COOKIE_USER_LOCALE, strUserLocale);
                }

                if (TSCookie.getCookie(Constant.K_COOKIE_USER_COMEBACK) == null) {
                    if (mbIsRememberPassword) {
                        // Joins user agent, remote address, username and password with "###".
                        // UserAuthListener.reLogin reverses the two encoders, splits on the same
                        // separator and compares the first two parts with the current request.
                        String key = Faces.getUserAgent() + "###" + Faces.getRemoteAddr() + "###" + username + "###" + password;
                        key = StringUtil.base64Encoder(StringUtil.meldevelEncoder(key));
                        TSCookie.setCookie(Constant.K_COOKIE_USER_COMEBACK, key);
                    }
                }

                // Records the IP the login came from in the session.
                Session.setSessionValue(Constant.K_LOGGED_IP, Session.getIPClient());

                // The referer is stored by UserAuthListener.setReferer when an unauthenticated
                // request arrives. After the redirect, returning null prevents a second JSF
                // navigation.
                String strReferer = (String) Session.getSessionValue(Constant.K_REFERER_URL);
                if (strReferer != null && !strReferer.isEmpty()) {
                    Faces.redirect(strReferer);
                    return null;
                } else {
                    return "app-main";
                }
            }
            // On failed authentication the captcha input and both cookies are cleared, so reLogin
            // will not retry the stored credentials.
            mstrCaptchaCode = "";
            TSCookie.removeCookie(Constant.K_COOKIE_USER_COMEBACK);
            TSCookie.removeCookie(Constant.K_COOKIE_USER_LOCALE);
            return null;
        } catch (Exception e) {
            // Any exception shows its message to the client, is logged, and keeps the user on the
            // login page.
            ClientMessage.logErr(e.getMessage());
            SystemLogger.getLogger().error(e, e);
            return null;
        }
    }

    public void logout() {
        // The remember-me cookie is removed before the session is destroyed, so reLogin cannot log
        // the user back in automatically.
        TSCookie.removeCookie(Constant.K_COOKIE_USER_COMEBACK);
        Session.destroySession();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // Stored in lower case, so login is case-insensitive on this side; a null argument throws.
        this.username = username.toLowerCase();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isMbIsAcceptRuler() {
        return mbIsAcceptRuler;
    }

    public void setMbIsAcceptRuler(boolean mbIsAcceptRuler) {
        this.mbIsAcceptRuler = mbIsAcceptRuler;
    }

    public boolean isMbIsRememberPassword() {
        return mbIsRememberPassword;
    }

    public void setMbIsRememberPassword(boolean mbIsRememberPassword) {
        this.mbIsRememberPassword = mbIsRememberPassword;
    }

    public boolean isEnableTOS() {
        return "1".equals(resourceBundleUtil.getObjectAsString("EnableTOS"));
    }

    public boolean isEnableRememberPwd() {
        return "1".equals(resourceBundleUtil.getObjectAsString("EnableRememberPwd"));
    }

    // ---- Captcha ----
    public String getMstrCaptchaCode() {
        return mstrCaptchaCode;
    }

    public void setMstrCaptchaCode(String mstrCaptchaCode) {
        this.mstrCaptchaCode = mstrCaptchaCode;
    }

    public JsfCaptcha getMcaptcha() {
        return mcaptcha;
    }

    public void setMcaptcha(JsfCaptcha mcaptcha) {
        this.mcaptcha = mcaptcha;
    }

    public boolean isMbIsBot() {
        return mbIsBot;
    }

    public void setMbIsBot(boolean mbIsBot) {
        this.mbIsBot = mbIsBot;
    }

}
