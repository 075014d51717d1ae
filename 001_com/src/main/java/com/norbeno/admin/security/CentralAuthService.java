/*
 * Exposes the single sign-on settings from SystemConfig as statics: EnableSSO, either raw or as a
 * flag, and SSOServer.
 */
package com.norbeno.admin.security;

import com.norbeno.lib.SystemConfig;

import java.io.Serializable;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class CentralAuthService implements Serializable {
    private static final long serialVersionUID = 1L;

    public static String getCasEnable() {
        return SystemConfig.getConfig("EnableSSO");
    }
    
    public static boolean isCasEnable() {
        // Only the exact value "1" enables it, and a missing setting means disabled;
        // UserAuthListener checks this on every request.
        return SystemConfig.getConfig("EnableSSO") != null && SystemConfig.getConfig("EnableSSO").equals("1");
    }

    public static String getCasServer() {
        return SystemConfig.getConfig("SSOServer");
    }
}
