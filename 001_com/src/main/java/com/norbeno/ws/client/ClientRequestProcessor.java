/*
 * Static entry points for the admin SOAP calls. Each method builds a new ClientRequest and
 * forwards its arguments unchanged, so no port or field outlives a call and concurrent callers
 * never share one. Results and failures are those of ClientRequest: the list calls swallow every
 * exception, while the others return "" or null on a service fault. Those others throw when the
 * port cannot be opened, and changePassword also throws on refusal.
 */
package com.norbeno.ws.client;

import com.norbeno.lib.admin.gui.entity.AppGUI;
import com.norbeno.lib.admin.gui.entity.LogAccess;
import com.norbeno.lib.admin.gui.entity.MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.admin.gui.entity.UserDTL;
import com.norbeno.ws.thread.EttAmLogObject;

import java.io.Serializable;
import java.util.List;

public class ClientRequestProcessor implements Serializable {

    public static String login(String strUserName, String strPassword, String strIpAddress) {
        // Each new instance calls SystemConfig.getConfig("SoapURL") again, so a changed setting is
        // used on the next call.
        ClientRequest cr = new ClientRequest();
        return cr.login(strUserName, strPassword, strIpAddress);
    }

    public static String updateUserConfg(long userId, String strPassword, String strConfig) {
        ClientRequest cr = new ClientRequest();
        return cr.updateUserConfg(userId, strPassword, strConfig);
    }

    public static String insertLogs(long userId, String strPassword, EttAmLogObject amLogObject) {
        ClientRequest cr = new ClientRequest();
        return cr.insertLogs(userId, strPassword, amLogObject);
    }

    public static UserDTL getUserInfo(String strUserName) {
        ClientRequest cr = new ClientRequest();
        return cr.getUserInfo(strUserName);
    }

    public static String getPolicy(String strName) {
        ClientRequest cr = new ClientRequest();
        return cr.getPolicy(strName);
    }

    /**
     * Like the instance method, this sends the logged-in user's password rather than a parameter.
     */
    public static List<MenuGUIAuthorizator> getListMenuAuth(long userID) {
        ClientRequest cr = new ClientRequest();
        return cr.getListMenuAuth(userID);
    }

    public static List<AppGUI> getListAppGUI(String strAppCode) {
        ClientRequest cr = new ClientRequest();
        return cr.getListAppGUI(strAppCode);
    }

    public static List<ModuleGUI> getListMobileModule(String strAppCode) {
        ClientRequest cr = new ClientRequest();
        return cr.getListMobileModule(strAppCode);
    }

    /**
     * The access entry is sent with the logged-in user's password, so this needs a user in the
     * session.
     */
    public static void logAccess(LogAccess logAccess) {
        ClientRequest cr = new ClientRequest();
        cr.logAccess(logAccess);
    }

    /**
     * The "" returned by ClientRequest.changePassword is dropped; a refused change reaches the
     * caller as a WebServiceException.
     */
    public static void changePassword(long userId, String strOldPassword, String strPassword){
        ClientRequest cr = new ClientRequest();
        cr.changePassword(userId, strOldPassword, strPassword);
    }

}
