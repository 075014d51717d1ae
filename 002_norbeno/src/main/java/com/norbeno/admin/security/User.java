/*
 * Backs the sign-in, sign-out and change-password views as JSF bean "secuser", with the signed-in
 * user kept in the session under USER_SESSION_KEY. validateUser checks the terms-of-service flag,
 * reads this host's MAC address and passes it with the typed name and password to Authenticator,
 * then goes to the main page or redirects to a stored referer. changePassword checks the current
 * password's SHA hash against the session user before storing the new one through the web service
 * or the database. Static helpers read and update per-user settings kept as "key=value;" pairs,
 * writing each change to both the session and the database.
 */
package com.norbeno.admin.security;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.DATA_Authenticator;
import com.norbeno.lib.admin.gui.data.DATA_UserGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.admin.security.Authenticator;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.DataUtil;
import com.norbeno.lib.util.ResourceBundleUtil;
import com.norbeno.util.StringUtil;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;

import org.apache.http.conn.util.InetAddressUtils;

@ManagedBean(name = "secuser")
@ViewScoped
public final class User implements Serializable {
	
	/**
	 * Its EnableTOS entry, when "1", makes accepting the terms a sign-in requirement.
	 */
	private static ResourceBundleUtil resourceBundleUtil = new ResourceBundleUtil("SERVERCONFIG");
	private static final long serialVersionUID = 1L;
	
	public boolean isMobileDevice() {
		return Config.isMobileDevice();
	}
	
	/**
	 * Session map key for the signed-in ETT_UserDTL; getUserLogged reads it and setUserConfig
	 * replaces it.
	 */
	public static final String USER_SESSION_KEY = "telsoftuser";
	
	private String username = "";
	private String password = "";
	private String newPassword = "";
	private String confirmPassword = "";
	private boolean mbAcceptRuler = false;
	
	/**
	 * Returns null when no user is stored under the key, that is, before sign-in.
	 */
	public static ETT_UserDTL getUserLogged() {
		return (ETT_UserDTL) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(USER_SESSION_KEY);
	}
	
	// User config is stored as "key=value;" pairs
	public static String getUserConfig(String strKey) {
		try {
			if (getUserLogged() == null || strKey == null || strKey.isEmpty()) {
				return "";
			}
			String[] strConfigSplit = getUserLogged().getConfig().split(";");
			for (String strConfig : strConfigSplit) {
				// Example: config "lang=en;theme=dark;" and key "theme" give the piece
				// "theme=dark", and the text after its first "=" yields "dark".
				if (strConfig.contains(strKey.trim() + "=")) {
					return strConfig.substring(strConfig.indexOf("=") + 1);
				}
			}
		} catch (Exception ex) {
			SystemLogger.getLogger().error(ex);
		}
		// Reached when no piece matches or an exception was logged.
		return "";
	}
	
	public static void setUserConfig(String strKey, String strValue) throws Exception {
		try {
			if (strKey == null || strValue == null || strKey.isEmpty()) {
				throw new Exception("Null Key or Value");
			}
			strKey = strKey.trim();
			strValue = strValue.trim();
			String strNewConfig = "";
			// The new config goes on an ETT_UserDTL built from the session user, which then
			// replaces the session entry.
			ETT_UserDTL userLogged = new ETT_UserDTL(getUserLogged());
			if (getUserLogged().getConfig().contains(strKey + "=")) {
				// Example: "lang=en;" with key "lang" and value "vi" becomes "lang=vi;"; the
				// pattern matches an old value only if it is letters, digits and commas.
				strNewConfig = getUserLogged().getConfig().replaceAll(strKey + "=" + "([a-zA-Z0-9,]*)" + ";", strKey + "=" + strValue + ";");
			} else {
				// Example: "lang=en;" with key "theme" and value "dark" becomes
				// "lang=en;theme=dark;".
				strNewConfig += getUserLogged().getConfig() + strKey + "=" + strValue + ";";
			}
			userLogged.setConfig(strNewConfig);
			Session.setSessionValue(USER_SESSION_KEY, userLogged);
			DataUtil.getStringData(DATA_UserGUI.class, "updateUserConfg", userLogged.getUserId(), strNewConfig);
		} catch (Exception ex) {
			SystemLogger.getLogger().error(ex);
		}
	}
	
	public String validateUser() {
		Session.reloadBundle("SERVERCONFIG");
		// The terms check runs before any credentials are examined.
		if (!mbAcceptRuler && "1".equals(resourceBundleUtil.getObjectAsString("EnableTOS"))) {
			ClientMessage.logPErr("PP_ADMINMESSAGE", "TS-10023");
			return null;
		}
		// getterMacAddress returns "" when the host lookup fails or the interface has no MAC.
		String macAdress = getterMacAddress().toUpperCase();
		System.out.println("============== IPv4: " + getIPAddress(true));
		FacesContext context = FacesContext.getCurrentInstance();
		try {
			boolean isValid = Authenticator.authenticateUser(username, password, macAdress, context);
			if (!isValid) {
				// Returning null keeps JSF on the sign-in page.
				return null;
			}
			// A menu bean made in this session before sign-in (the page rendered after a sign out
			// or after the session ended) holds no menu: the next page builds a new one.
			Session.removeSession("main");
			String strReferer = (String) Session.getSessionValue("referer");
			if (strReferer == null || strReferer.isEmpty()) {
				return "app-main";
			}
			// Drops the first character, e.g. "/page.xhtml" becomes "page.xhtml".
			strReferer = strReferer.substring(1, strReferer.length());
			FacesContext.getCurrentInstance().getExternalContext().redirect(strReferer);
		} catch (Exception ex) {
			ClientMessage.logErr(ex.toString());
			SystemLogger.getLogger().error(ex);
			return null;
		}
		// After a redirect, null stops JSF from adding its own navigation.
		return null;
	}
	
	public String getterMacAddress() {
		String macAddress = "";
		try {
			InetAddress ip = InetAddress.getLocalHost();
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			byte[] mac = network.getHardwareAddress();
			System.out.print("======================================== Current MAC address of IP (" + ip.getHostAddress() + ") login: ");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				// Each byte becomes two hex digits with "-" between bytes, e.g.
				// "00-1A-2B-3C-4D-5E".
				sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
			}
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			System.out.println(sb.toString() + " In time: " + dateFormat.format(cal.getTime()) + " ===========================================");
			macAddress = sb.toString();
		} catch (UnknownHostException | SocketException | NullPointerException e) {
		}
		return macAddress;
	}
	
	/**
	 * Returns the first non-loopback address of the requested family across all interfaces,
	 * uppercased, or "" if none is found or the scan throws.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIPv4) {
							if (isIPv4) {
								return sAddr;
							}
						} else {
							if (!isIPv4) {
								// Strip the IPv6 zone suffix
								int delim = sAddr.indexOf('%');
								// Example: "FE80::1%ETH0" yields "FE80::1".
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}
	
	public void logout() {
		Session.destroySession();
	}
	
	/**
	 * The change password page: the signed-in user's current password (password), then the new one
	 * twice, checked under the password policies; the new one is stored with its change date.
	 */
	public void changePassword() {
		ETT_UserDTL user = getUserLogged();
		try {
			// The stored password is a SHA hash, so the typed current password is hashed before
			// comparing.
			if (!StringUtil.encrypt(password, "SHA").equals(user.getPassword())) {
				ClientMessage.logPAdminMessage("ERR-10001");
				return;
			}
			if (!newPassword.equals(confirmPassword)) {
				ClientMessage.logPErr("PP_MNGGROUP", "re_password_not_correct");
				return;
			}
			DATA_Authenticator dataAuthenticator = new DATA_Authenticator();
			// If validation or the authenticator's change throws, the steps below are skipped and
			// the stored password stays unchanged.
			dataAuthenticator.validatePassword(newPassword);
			dataAuthenticator.changePassword(user.getUserName(), password, newPassword);
			String strNewPassword = StringUtil.encrypt(newPassword, "SHA");
			// The web service gets the plain passwords; the local database gets the new hash.
			if (Config.isWSEnabled()) {
				ClientRequestProcessor.changePassword(Long.parseLong(user.getUserId()), password, newPassword);
			} else {
				DataUtil.performAction(DATA_UserGUI.class, "updatePassword", user.getUserId(), strNewPassword);
			}
			// Keeps the session user's hash current so a later change compares against the new
			// password.
			user.setPassword(strNewPassword);
			ClientMessage.logUpdate();
		} catch (MeldevelException ex) {
			// MeldevelException carries its own message content; other exceptions are shown as
			// update errors and logged.
			ClientMessage.logErr(ex.getContent());
		} catch (Exception ex) {
			ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.UPDATE, ex.toString());
			SystemLogger.getLogger().error(ex);
		}
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		// Example: "Admin" becomes "admin"; a null argument throws NullPointerException.
		this.username = username.toLowerCase();
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getNewPassword() {
		return newPassword;
	}
	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	
	public String getConfirmPassword() {
		return confirmPassword;
	}
	
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
	
	public boolean isMbAcceptRuler() {
		return mbAcceptRuler;
	}
	
	public void setMbAcceptRuler(boolean mbAcceptRuler) {
		this.mbAcceptRuler = mbAcceptRuler;
	}
	
	public boolean isEnableTOS() {
		// Uses the same test as validateUser, so the view can show the terms box exactly when
		// sign-in requires it.
		return "1".equals(resourceBundleUtil.getObjectAsString("EnableTOS"));
	}
}
