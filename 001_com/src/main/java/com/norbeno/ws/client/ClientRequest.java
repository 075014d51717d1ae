/*
 * Calls the admin SOAP service. Each instance reads the service address from the SoapURL setting
 * when it is built. Each method opens a port, makes one request, wraps the generated result types
 * in the application's entity classes, and drops the port. Credentials are either passed in or,
 * for menu authorization and access logging, taken from the logged-in User. ClientRequestProcessor
 * makes a new instance for every call, so calls through it never share the mutable mRequest and
 * mUrl fields.
 */
package com.norbeno.ws.client;

import com.norbeno.admin.security.User;
import com.norbeno.applet.util.StringUtil;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.entity.AppGUI;
import com.norbeno.lib.admin.gui.entity.LogAccess;
import com.norbeno.lib.admin.gui.entity.MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.admin.gui.entity.UserDTL;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

/**
 * SOAP client for the admin service. Each public call opens a port, makes one request and drops
 * the port in finally. A port that cannot be opened throws a WebServiceException, which the list
 * calls log and answer with an empty list. Other failures are logged and the call returns "", an
 * empty or partly filled list, or null; a refused password change is thrown.
 */
public class ClientRequest implements Serializable {

    /**
     * These fields are set and cleared around each request. One instance serves one call at a
     * time, since a second concurrent call would share and then clear the same port.
     */
    private URL mUrl = null;
    private String mstrSoapUrl;
    private String mstrNamespaceURI;
    private String mstrLocalPart;
    private AdminSoapRequest mRequest = null;

    public ClientRequest() {

        mstrSoapUrl = SystemConfig.getConfig("SoapURL");
        // The namespace and local name form the service's qualified name, which must match the
        // WSDL for the port lookup to succeed.
        mstrNamespaceURI = "http://thread.ws.norbeno.com/";
        mstrLocalPart = "AdminSoapRequestService";
    }

    public String login(String strUserName, String strPassword, String strIpAddress) {
        String strResult = "";
        try {
            openSoapConnection();

            // The service's result string is returned as is; on a service fault it stays "".
            strResult = mRequest.login(strUserName, strPassword, strIpAddress);

        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return strResult;
    }

    public String updateUserConfg(long userId, String strPassword, String strConfig) {
        String strResult = "";
        try {
            openSoapConnection();
            strResult = mRequest.updateUserConfg(userId, strPassword, strConfig);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return strResult;
    }

    public String insertLogs(long userId, String strPassword, EttAmLogObject logObject) {
        String strResult = "";
        try {
            openSoapConnection();
            strResult = mRequest.insertLogs(userId, strPassword, logObject);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return strResult;
    }

    public List<MenuGUIAuthorizator> getListMenuAuth(long userID) {
        List<MenuGUIAuthorizator> listReturnVal = new ArrayList<>();
        try {
            openSoapConnection();
            // The password sent is the logged-in user's, from User.getUserLogged(), not a
            // parameter, so this call needs a logged-in user.
            MenuObjectArray menuAuth = mRequest.getListModuleAuthorization(userID, User.getUserLogged().getPassword());
            for (MenuObject menu : menuAuth.getItem()) {
                listReturnVal.add(new MenuGUIAuthorizator(menu));
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return listReturnVal;
    }

    public List<AppGUI> getListAppGUI(String strAppCode) {
        List<AppGUI> listReturnVal = new ArrayList<>();
        try {
            openSoapConnection();
            // This request and getListMobileModule send no credentials, only the app code.
            EttAppGUIArray appArray = mRequest.getListAppObj(strAppCode);
            for (EttAppGUI menu : appArray.getItem()) {
                listReturnVal.add(new AppGUI(menu));
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return listReturnVal;
    }

    public List<ModuleGUI> getListMobileModule(String strAppCode) {
        List<ModuleGUI> listReturnVal = new ArrayList<>();
        try {
            openSoapConnection();
            EttModuleGUIArray moduleArray = mRequest.getListMobileModule(strAppCode);
            for (EttModuleGUI menu : moduleArray.getItem()) {
                listReturnVal.add(new ModuleGUI(menu));
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return listReturnVal;
    }

    public UserDTL getUserInfo(String strUserName) {
        UserDTL userInfo = null;
        try {
            openSoapConnection();
            // Only service faults are caught here; an exception thrown by the UserDTL constructor
            // reaches the caller.
            userInfo = new UserDTL(mRequest.getUserInfor(strUserName));
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return userInfo;
    }

    public String getPolicy(String strName) {
        String strReturnVal = "";
        try {
            openSoapConnection();
            strReturnVal = mRequest.getPolicy(strName);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
        return strReturnVal;
    }


    /**
     * Returns "" once the service has changed the password; a refusal is thrown as a
     * WebServiceException, so the caller does not report the change as done.
     */
    public String changePassword(long userId, String strOldPassword, String strPassword) {
        String strReturnVal = "";
        try {
            openSoapConnection();
            // The service's return value is not used; success shows only as the absence of an
            // exception.
            mRequest.changePassword(userId, strOldPassword, strPassword);
        } catch (Exception_Exception ex) {
            // The fault's message carries the service's own text, so a caller can show why the
            // change was refused.
            throw new WebServiceException(ex.getMessage(), ex);
        } finally {
            closeSoapConnection();
        }
        return strReturnVal;
    }

    public void logAccess(LogAccess logAccess) {

        try {
            openSoapConnection();
            // The service takes the access time as text, so it is formatted here with a 24-hour
            // clock and seconds. The password again comes from the logged-in user.
            String strAccessDate = StringUtil.format(logAccess.getAccessDate(), "dd/MM/yyyy HH:mm:ss");
            mRequest.logAccess(logAccess.getUserId(), User.getUserLogged().getPassword(), logAccess.getObjectPath(), logAccess.getClientAddr(), strAccessDate);
        } catch (Exception_Exception ex) {
            SystemLogger.getLogger().error(ex, ex);
        } finally {
            closeSoapConnection();
        }
    }

    /**
     * closeSoapConnection always nulls mRequest, so every call builds a new service and port. If
     * that fails (no or a malformed address, the service not reachable), a WebServiceException
     * with the cause is thrown: methods catching only Exception_Exception pass it to their caller,
     * while the list methods catch it.
     */
    private void openSoapConnection() {
        try {
            // With a null context URL, mstrSoapUrl is parsed as an absolute address.
            mUrl = new URL(null, mstrSoapUrl);
            if (mRequest == null) {
                // Building the service reads the WSDL from mUrl, so each call costs a WSDL fetch
                // as well as the request itself.
                AdminSoapRequestService api = new AdminSoapRequestService(mUrl, new QName(mstrNamespaceURI, mstrLocalPart));
                mRequest = api.getAdminSoapRequestPort();
            }
        } catch (Exception ex) {
            throw new WebServiceException(ex.getMessage(), ex);
        }
    }

    private void closeSoapConnection() {
        // Closing only drops the references, so the next open builds a fresh port; nothing else is
        // released here.
        if (mRequest != null) {
            mRequest = null;
        }
        if (mUrl != null) {
            mUrl = null;
        }
    }
}
