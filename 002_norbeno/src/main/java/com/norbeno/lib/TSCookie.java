package com.norbeno.lib;

import java.io.Serializable;

import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class TSCookie
 *
 * Create Set and Get cookie
 */
public class TSCookie implements Serializable{

    /**
     * Create a Cookie
     *
     * @param strKey Name of cookie
     * @param strValue Content of cookie
     * @param iTime Max age of cookie in seconds
     */
    public static void setCookie(String strKey, String strValue, int iTime) {
        try {
            Cookie ck = new Cookie(strKey, strValue);
            // Max age follows the Cookie rules: a negative value keeps the cookie for the browser
            // session only, zero deletes it.
            ck.setMaxAge(iTime);
            ((HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse()).addCookie(ck);
        } catch (Exception ex) {
            // Failures are only logged, so a caller cannot tell whether the cookie was added.
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Get cookie
     *
     * @param strKey Name of cookie
     * @return String Content of cookie
     */
    public static String getCookie(String strKey) {
        // An empty string is returned when there are no cookies, no match, or an error, so callers
        // cannot tell these apart from an empty cookie value.
        String strValue = "";
        try {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            javax.servlet.http.Cookie[] cookie = ((HttpServletRequest) facesContext.getExternalContext().getRequest()).getCookies();

            if ((cookie == null) || (cookie.length <= 0)) {
                return strValue;
            }

            for (javax.servlet.http.Cookie cookie1 : cookie) {
                String cookieName = cookie1.getName();
                // Names are compared exactly and case-sensitively; the first matching cookie wins
                // when several share a name.
                if (cookieName.equals(strKey)) {
                    return cookie1.getValue();
                }
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return strValue;
    }
}
