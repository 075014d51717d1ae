/*
 * Exposes single sign-on settings from SystemConfig to JSF views as bean "cas": the raw EnableSSO
 * value, whether it equals "1", and the SSOServer address.
 */
package com.norbeno.admin.security;

import com.norbeno.lib.SystemConfig;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

@ManagedBean(name = "cas")
@ViewScoped
public class Cas implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static String getCasEnable() {
		return SystemConfig.getConfig("EnableSSO");
	}
	
	public static boolean isCasEnable() {
		// Any value other than "1", including a missing one, yields false.
		return SystemConfig.getConfig("EnableSSO") != null && SystemConfig.getConfig("EnableSSO").equals("1");
	}
	
	public static String getCasServer() {
		return SystemConfig.getConfig("SSOServer");
	}
}
