/*
 * Runs after the RESTORE_VIEW phase of each JSF request to enforce login. With SSO enabled it
 * takes the CAS principal name in upper case and loads and validates that user into the session
 * whenever the session user is missing or has another name. Without SSO it sends requests lacking
 * a session user to the login page, records the page as referer, and tries the remember-me cookie
 * on the login page. Logged users who ask for the login page are sent to "app-main". It shares
 * session keys and cookies with AdminUser.
 */
package com.norbeno.admin.security;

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
import com.norbeno.util.StringUtil;

import java.io.Serializable;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.omnifaces.util.Faces;

/**
 * List Auth User
 *
 */
public class UserAuthListener implements PhaseListener, Serializable {
    
    /**
     * Redirect target used by reLogin for pages other than the login page.
     */
    private static final String USER_LOGIN_OUTCOME = "login";
    private MainController mainController;
    
    @Override
    public void afterPhase(PhaseEvent pe) {
        try {
            // Read again on every request, so a change to EnableSSO takes effect without a
            // restart.
            if (CentralAuthService.isCasEnable()) {
                HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
                AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
                // A request without a principal throws here, and the catch below logs the error.
                String strUser = principal.getName().toUpperCase();
                if (Session.getSessionValue(Constant.K_USER_LOGGED) != null) {
                    UserDTL userLogged = (UserDTL) Session.getSessionValue(Constant.K_USER_LOGGED);
                    if (!userLogged.getUserName().equals(strUser)) {
                        pushSessionUser(strUser);
                    }
                } else {
                    pushSessionUser(strUser);
                }
            } else {
                String strCurrentPath = Config.getCurrentModule();
                // A missing user triggers referer recording and reLogin; a present user goes to
                // backHome, which acts only on the login page.
                if (!userExists()) {
                    setReferer(strCurrentPath);
                    reLogin();
                } else {
                    backHome();
                }
            }
        } catch (Exception ex) {
            // Exceptions whose text contains "Cannot call sendRedirect()" are dropped silently;
            // all others are logged.
            if (!ex.toString().contains("Cannot call sendRedirect()")) {
                SystemLogger.getLogger().error(ex, ex);
            }
        }
    }
    
    @Override
    public void beforePhase(PhaseEvent pe) {
        
    }
    
    @Override
    public PhaseId getPhaseId() {
        // RESTORE_VIEW is the first JSF phase, so these checks run before later phases process the
        // request.
        return PhaseId.RESTORE_VIEW;
    }
    
    private void pushSessionUser(String strUser) {
        try {
            // A null result throws at the getUserName check below, and the catch then calls
            // reLogin.
            UserDTL user = new UserGuiModel().getInfByUserName(strUser);
            if (CentralAuthService.isCasEnable()) {
                // The language lines below read and write the session user's config; each refusal
                // below removes the user again (reLogin).
                Session.setSessionValue(Constant.K_USER_LOGGED, user);
                // Uses the same language selection as AdminUser.validateUser, except that the
                // cookie is set with an extra argument.
                if (TSCookie.getCookie(Constant.K_COOKIE_USER_LOCALE) == null) {
                    String strUserLocale = StringUtil.fix(AdminUser.getUserConfig(Constant.UC_LANGUAGE));
                    mainController = (MainController) Session.getSessionValue(Constant.K_MAINCONTROLLER);
                    if (mainController.isSupportedLanguage(strUserLocale)) {
                        mainController.changeLanguage(strUserLocale);
                    } else {
                        mainController.changeLanguage(Faces.getDefaultLocale());
                        AdminUser.setUserConfig(Constant.UC_LANGUAGE, Faces.getDefaultLocale().getLanguage());
                    }
                    TSCookie.setCookie(Constant.K_COOKIE_USER_LOCALE, strUserLocale, 1471228928);
                }
                if (user.getUserName() == null) {
                    ClientMessage.logPAdminMessage("ERR-10002");
                    reLogin();
                    return;
                }
                // Status and the extra checks apply only when ValidateLocalUser is "1". Unlike
                // isCasEnable, this call is not null-checked, so a missing setting throws and the
                // catch calls reLogin.
                if (SystemConfig.getConfig("ValidateLocalUser").equals("1")) {
                    if (user.getStatus() != 1) {
                        ClientMessage.logPAdminMessage("ERR-10003");
                        reLogin();
                        return;
                    }
                    if (!otherAuthenticate(user)) {
                        reLogin();
                        return;
                    }
                }
            }
            // Stores the user a second time after it passes every check that applied.
            Session.setSessionValue(Constant.K_USER_LOGGED, user);
        } catch (Exception ex) {
            reLogin();
            SystemLogger.getLogger().error(ex, ex);
        }
    }
    
    /**
     * Runs the checks in a fixed order and stops at the first refusal, so at most one message is
     * posted.
     */
    private boolean otherAuthenticate(UserDTL user) throws Exception {
        if (Authenticator.isPasswordExpired(user.getUserName())) {
            ClientMessage.logPAdminMessage("ERR-10004");
            return false;
        }
        
        // A true result refuses the login, unlike the access-time and address checks below, where
        // false refuses.
        if (Authenticator.checkMaxSessionUser()) {
            ClientMessage.logPAdminMessage("ERR-10005");
            return false;
        }
        
        if (!Authenticator.checkAccessTime(user.getUserId())) {
            ClientMessage.logPAdminMessage("ERR-10007");
            return false;
        }
        if (!Authenticator.checkAddress(user.getUserId())) {
            ClientMessage.logPAdminMessage("ERR-10009");
            return false;
        }
        return true;
    }
    
    private void setReferer(String strReferer) throws Exception {
        // An empty module path stores no referer. Otherwise the base URL plus the path is saved,
        // and AdminUser.validateUser redirects there after login.
        if (!strReferer.isEmpty()) {
            Session.setSessionValue(Constant.K_REFERER_URL, Config.getBaseUrl() + strReferer);
        }
    }
    
    private void backHome() {
        try {
            // Navigates only when the login page itself is requested; every other page is left
            // alone.
            if (!requestingSecureView()) {
                Faces.navigate("app-main");
            }
        } catch (Exception ex) {
            if (!ex.toString().contains("Cannot call sendRedirect()")) {
                SystemLogger.getLogger().error(ex, ex);
            }
        }
    }
    
    private void reLogin() {
        // The session user is removed first in every case.
        Session.removeSession(Constant.K_USER_LOGGED);
        // Any page other than the login page is redirected to login; on the login page itself the
        // remember-me cookie is tried instead, which avoids a redirect loop.
        if (requestingSecureView()) {
            Faces.redirect(USER_LOGIN_OUTCOME);
        } else {
            try {
                String loginKey = TSCookie.getCookie(Constant.K_COOKIE_USER_COMEBACK);
                if (loginKey != null) {
                    // Reverses AdminUser's encoding. A key with fewer than four parts throws, and
                    // the catch logs it without removing the cookies.
                    String[] keyData = StringUtils.split(StringUtil.meldevelDecoder(StringUtil.base64Decoder(loginKey)), "###");
                    String strUserAgent = keyData[0];
                    String strRemoteAddress = keyData[1];
                    String strUserName = keyData[2];
                    String strPassword = keyData[3];

                    // Auto-login is attempted only from the same user agent and remote address
                    // that created the cookie.
                    if (Faces.getUserAgent().equals(strUserAgent) && Faces.getRemoteAddr().equals(strRemoteAddress)) {
                        // This bean is created directly, so terms acceptance is false and there is
                        // no captcha. Auto-login can therefore succeed only when EnableTOS is not
                        // "1" and the IP is not flagged as a bot.
                        AdminUser adm = new AdminUser();
                        adm.setUsername(strUserName);
                        adm.setPassword(strPassword);
                        String outcome = adm.validateUser();
                        // A null outcome covers failed validation and also the referer redirect
                        // done inside validateUser; both lead to removal of the cookies below.
                        if (outcome != null) {
                            Faces.navigate(outcome);
                            return;
                        }
                    }
                    TSCookie.removeCookie(Constant.K_COOKIE_USER_COMEBACK);
                    TSCookie.removeCookie(Constant.K_COOKIE_USER_LOCALE);
                }
            } catch (Exception e) {
                SystemLogger.getLogger().error(e, e);
            }
        }
    }
    
    private boolean userExists() {
        return Session.getSessionValue(Constant.K_USER_LOGGED) != null;
    }
    
    private boolean requestingSecureView() {
        // Only the exact path "/login.xhtml" counts as the login page; every other path is treated
        // as secure.
        return !("/login.xhtml".equals(Faces.getRequestPathInfo()));
    }
}
