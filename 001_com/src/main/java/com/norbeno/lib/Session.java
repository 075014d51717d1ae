package com.norbeno.lib;

import java.util.ResourceBundle;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The HTTP session of the current JSF request, the client's address and the reload of cached
 * bundles.
 */
public class Session {

    /**
     * FacesContext.getCurrentInstance is null outside a JSF request, so every method here needs
     * one.
     */
    private static ExternalContext context() {
        return FacesContext.getCurrentInstance().getExternalContext();
    }

    public static Object getSessionValue(String strKey) {
        return context().getSessionMap().get(strKey);
    }

    public static void setSessionValue(String strKey, Object value) {
        context().getSessionMap().put(strKey, value);
    }

    public static void removeSession(String strKey) {
        context().getSessionMap().remove(strKey);
    }

    /**
     * Drops the whole session, including every value stored through setSessionValue.
     */
    public static void destroySession() {
        context().invalidateSession();
    }

    public static String getIPClient() {
        return getIPClient(FacesContext.getCurrentInstance());
    }

    /**
     * The address of the immediate peer. Behind a proxy, this is the proxy's address.
     */
    public static String getIPClient(FacesContext context) {
        return ((HttpServletRequest) context.getExternalContext().getRequest()).getRemoteAddr();
    }

    /**
     * Drops the cached bundles ("SERVERCONFIG", "LOG4J2", "PP_X"), so the next lookup reads the
     * file again.
     */
    public static void reloadBundle(String strBundleName) {
        // Clears both the caller's cache and the context class loader's. Every cached bundle is
        // dropped, whatever name is given.
        ResourceBundle.clearCache();
        ResourceBundle.clearCache(Thread.currentThread().getContextClassLoader());
    }
}
