/*
 * Gives the client code one method per admin SOAP operation, and every one follows the same cycle:
 * build a port proxy from the configured endpoint, make one remote call, convert the reply into
 * the application's entity types, then drop the proxy in finally. Service exceptions are logged,
 * and the method returns its default instead: an empty string, an empty or partly filled list, or
 * null. Because closeSoapConnection clears the proxy after each call, every call builds a fresh
 * service and port. Several calls send the password of the user returned by User.getUserLogged
 * rather than one passed in.
 */
package com.norbeno.ws.client;

import com.norbeno.admin.security.User;
import com.norbeno.applet.util.StringUtil;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccess;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.ws.thread.AdminSoapRequest;
import com.norbeno.ws.thread.AdminSoapRequestService;
import com.norbeno.ws.thread.EttAmLogObject;
import com.norbeno.ws.thread.EttAppGUI;
import com.norbeno.ws.thread.EttAppGUIArray;
import com.norbeno.ws.thread.EttModuleGUI;
import com.norbeno.ws.thread.EttModuleGUIArray;
import com.norbeno.ws.thread.Exception_Exception;
import com.norbeno.ws.thread.MenuObject;
import com.norbeno.ws.thread.MenuObjectArray;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class ClientRequest implements Serializable {
    /**
     * Set by openSoapConnection and cleared by closeSoapConnection, so a value exists only during
     * a single public call.
     */
    private URL mUrl = null;
    private String mstrSoapUrl;
    private String mstrNamespaceURI;
    private String mstrLocalPart;
    private AdminSoapRequest mRequest = null;

    public ClientRequest() {
        // The endpoint is read from SystemConfig once, at construction, and later serves as the
        // WSDL location when the service is built.
        this.mstrSoapUrl = SystemConfig.getConfig("SoapURL");
        this.mstrNamespaceURI = "http://thread.ws.norbeno.com/";
        this.mstrLocalPart = "AdminSoapRequestService";
    }

    /**
     * Returns the server's reply, or "" if Exception_Exception is thrown; because only that
     * exception is caught, runtime exceptions from the proxy reach the caller, though the proxy is
     * still cleared by finally.
     */
    public String login(String strUserName, String strPassword, String strIpAddress) {
        String strResult = "";
        try {
            this.openSoapConnection();
            strResult = this.mRequest.login(strUserName, strPassword, strIpAddress);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return strResult;
    }

    public String updateUserConfg(String strUserId, String strPassword, String strConfig) {
        String strResult = "";
        try {
            this.openSoapConnection();
            strResult = this.mRequest.updateUserConfg(strUserId, strPassword, strConfig);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return strResult;
    }

    public String insertLogs(String strUserId, String strPassword, EttAmLogObject logObject) {
        String strResult = "";
        try {
            this.openSoapConnection();
            strResult = this.mRequest.insertLogs(strUserId, strPassword, logObject);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return strResult;
    }

    /**
     * Catches every Exception, so any failure here, including a missing logged-in user, returns
     * the entries converted so far, which may be none.
     */
    public List<ETT_MenuGUIAuthorizator> getListMenuAuth(String strUserId) {
        List<ETT_MenuGUIAuthorizator> listReturnVal = new ArrayList<>();
        try {
            this.openSoapConnection();
            // The password comes from the logged-in user, not from the caller, so this call needs
            // a user to be logged in.
            MenuObjectArray menuAuth = this.mRequest.getListModuleAuthorization(strUserId, User.getUserLogged().getPassword());
            for (MenuObject menu : menuAuth.getItem()) {
                listReturnVal.add(new ETT_MenuGUIAuthorizator(menu));
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return listReturnVal;
    }

    public List<ETT_AppGUI> getListAppGUI(String strAppCode) {
        List<ETT_AppGUI> listReturnVal = new ArrayList<>();
        try {
            this.openSoapConnection();
            EttAppGUIArray appArray = this.mRequest.getListAppObj(strAppCode);
            // EttAppGUIArray.getItem creates an empty list when the reply held no items, so an
            // empty reply gives an empty result rather than an error.
            for (EttAppGUI menu : appArray.getItem()) {
                listReturnVal.add(new ETT_AppGUI(menu));
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return listReturnVal;
    }

    public List<ETT_ModuleGUI> getListMobileModule(String strAppCode) {
        List<ETT_ModuleGUI> listReturnVal = new ArrayList<>();
        try {
            this.openSoapConnection();
            EttModuleGUIArray moduleArray = this.mRequest.getListMobileModule(strAppCode);
            for (EttModuleGUI menu : moduleArray.getItem()) {
                listReturnVal.add(new ETT_ModuleGUI(menu));
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return listReturnVal;
    }

    /**
     * Returns null when the service throws Exception_Exception, so callers must check for null
     * before using the user details.
     */
    public ETT_UserDTL getUserInfo(String strUserName) {
        ETT_UserDTL userInfo = null;
        try {
            this.openSoapConnection();
            userInfo = new ETT_UserDTL(this.mRequest.getUserInfor(strUserName));
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return userInfo;
    }

    public String getPolicy(String strName) {
        String strReturnVal = "";
        try {
            this.openSoapConnection();
            strReturnVal = this.mRequest.getPolicy(strName);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return strReturnVal;
    }

    /**
     * The remote operation returns nothing, so this method always returns the empty string,
     * whether or not the change succeeded.
     */
    public String changePassword(String strUserId, String strOldPassword, String strPassword) {
        String strReturnVal = "";
        try {
            this.openSoapConnection();
            this.mRequest.changePassword(strUserId, strOldPassword, strPassword);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
        return strReturnVal;
    }

    /**
     * Sends the entry's user, path and client address with the logged-in user's password; the
     * access date is sent as text in the pattern dd/MM/yyyy HH:mm:ss.
     */
    public void logAccess(ETT_LogAccess logAccess) {
        try {
            this.openSoapConnection();
            String strAccessDate = StringUtil.format(logAccess.getAccess_date(), "dd/MM/yyyy HH:mm:ss");
            this.mRequest.logAccess(logAccess.getUser_id(), User.getUserLogged().getPassword(), logAccess.getObject_path(), logAccess.getClient_addr(), strAccessDate);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex);
        } finally {
            this.closeSoapConnection();
        }
    }

    /**
     * Rebuilds the URL on every call but creates the service and port only while mRequest is null;
     * on a malformed URL the error is logged and mRequest keeps its previous value.
     */
    private void openSoapConnection() {
        try {
            this.mUrl = new URL(null, mstrSoapUrl);
            if (mRequest == null) {
                // The configured SoapURL is passed as the WSDL location, and the QName must match
                // the service name published in that WSDL.
                final AdminSoapRequestService api = new AdminSoapRequestService(this.mUrl, new QName(this.mstrNamespaceURI, this.mstrLocalPart));
                this.mRequest = api.getAdminSoapRequestPort();
            }
        } catch (MalformedURLException ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Clears both fields so that no proxy outlives a call and the next openSoapConnection creates
     * a new one.
     */
    private void closeSoapConnection() {
        if (this.mRequest != null)
            mRequest = null;
        if (mUrl != null)
            this.mUrl = null;
    }
}
