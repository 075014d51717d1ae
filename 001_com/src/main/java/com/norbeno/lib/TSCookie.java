/*
 * Static helpers that read, set and remove response cookies through OmniFaces, always scoped to
 * the request context path.
 */
package com.norbeno.lib;

import java.io.Serializable;

import org.omnifaces.util.Faces;

public class TSCookie implements Serializable {
    /**
     * 31536000 seconds is 365 × 24 × 3600, the max-age used by the two-argument setCookie.
     */
    public static int C_AGE = 31536000; // 1 year

    public static void setCookie(String strKey, String strValue, int age) {
        Faces.addResponseCookie(strKey, strValue, Faces.getRequestContextPath(), age);
    }

    public static void setCookie(String strKey, String strValue) {
        Faces.addResponseCookie(strKey, strValue, Faces.getRequestContextPath(), C_AGE);
    }

    public static void removeCookie(String strKey) {
        // Removal passes the same context path that setCookie uses, so the browser matches the
        // cookie that was set.
        Faces.removeResponseCookie(strKey, Faces.getRequestContextPath());
    }

    public static String getCookie(String strKey) {
        return Faces.getRequestCookie(strKey);
    }
}
