/*
 * Each getObjectAsString call resolves its bundle anew from the stored name. Names starting with
 * PP_ are looked up under ADMIN_BUNDLE_FOLDER in the locale of the current JSF view; other names
 * are used as given, with Locale.ROOT. The static helpers each build a throwaway instance for a
 * single lookup.
 */
package com.norbeno.lib.util;

import com.norbeno.lib.config.Config;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

/**
 * Reads a text of a bundle: SERVERCONFIG on the classpath root, or a message bundle PP_X of the
 * admin folder in the language of the current page. A missing key gives "".
 */
public class ResourceBundleUtil implements Serializable {

    public static final String ADMIN_BUNDLE_FOLDER = "com.norbeno.resources.bundle.admin.";

    private final String mstrBundleName;

    /**
     * The bundle of the current module: "/module/accesstime" reads PP_ACCESSTIME.
     */
    public ResourceBundleUtil() {
        String strPath = Config.getCurrentModule();
        // Drops the query string first, so "/module/accesstime?id=3" becomes "/module/accesstime",
        // and its last segment gives PP_ACCESSTIME.
        if (strPath.contains("?")) {
            strPath = strPath.substring(0, strPath.indexOf("?"));
        }
        mstrBundleName = "PP_" + strPath.substring(strPath.lastIndexOf("/") + 1).toUpperCase();
    }

    public ResourceBundleUtil(String strBundleName) {
        mstrBundleName = strBundleName;
    }

    public String getObjectAsString(String strKey) {
        try {
            ResourceBundle bundle;
            if (mstrBundleName.startsWith("PP_")) {
                bundle = ResourceBundle.getBundle(ADMIN_BUNDLE_FOLDER + mstrBundleName, getLocale());
            } else {
                bundle = ResourceBundle.getBundle(mstrBundleName, Locale.ROOT);
            }
            return bundle.getString(strKey);
        } catch (MissingResourceException | NullPointerException ex) {
            return "";
        }
    }

    public String getAMObjectAsString(String strKey) {
        return getObjectAsString(strKey);
    }

    /**
     * Reaches any bundle by name without the caller keeping an instance.
     */
    public static String getAMObjectAsString(String strBundleName, String strKey) {
        return new ResourceBundleUtil(strBundleName).getObjectAsString(strKey);
    }

    public static String getModuleObjectAsString(String strKey) {
        return new ResourceBundleUtil().getObjectAsString(strKey);
    }

    public static String getAdminMessage(String strKey) {
        return getAMObjectAsString("PP_ADMINMESSAGE", strKey);
    }

    private static Locale getLocale() {
        FacesContext context = FacesContext.getCurrentInstance();
        // Outside a JSF request, or before a view exists, the JVM default locale is used.
        if (context != null && context.getViewRoot() != null) {
            return context.getViewRoot().getLocale();
        }
        return Locale.getDefault();
    }
}
