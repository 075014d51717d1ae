package com.norbeno.lib;

import com.norbeno.lib.util.ResourceBundleUtil;

/**
 * The settings of SERVERCONFIG.properties on the classpath.
 */
public class SystemConfig {

    /**
     * Returns "" for a key that is not set.
     */
    public static String getConfig(String strKey) {
        // A new ResourceBundleUtil over SERVERCONFIG is made on every call.
        return new ResourceBundleUtil("SERVERCONFIG").getObjectAsString(strKey);
    }
}
