/*
 * Offers each ClientRequest operation as a static method, so callers need no instance. Every
 * method creates a new ClientRequest for that single call and passes its arguments and result
 * straight through. No proxy or field value carries from one call to the next. Error handling and
 * the defaults returned on failure are those of ClientRequest.
 */
package com.norbeno.ws.client;

import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccess;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.ws.thread.EttAmLogObject;

import java.io.Serializable;
import java.util.List;

public class ClientRequestProcessor implements Serializable {

    public static String login(String strUserName, String strPassword, String strIpAddress) {
        // A new ClientRequest per call also means SoapURL is read from SystemConfig again on each
        // call.
        ClientRequest cr = new ClientRequest();
        return cr.login(strUserName, strPassword, strIpAddress);
    }

    public static String updateUserConfg(String strUserId, String strPassword, String strConfig) {
        ClientRequest cr = new ClientRequest();
        return cr.updateUserConfg(strUserId, strPassword, strConfig);
    }

    public static String insertLogs(String strUserId, String strPassword, EttAmLogObject amLogObject) {
        ClientRequest cr = new ClientRequest();
        return cr.insertLogs(strUserId, strPassword, amLogObject);
    }

    public static ETT_UserDTL getUserInfo(String strUserName) {
        ClientRequest cr = new ClientRequest();
        return cr.getUserInfo(strUserName);
    }

    public static String getPolicy(String strName) {
        ClientRequest cr = new ClientRequest();
        return cr.getPolicy(strName);
    }

    public static List<ETT_MenuGUIAuthorizator> getListMenuAuth(String strUserId) {
        ClientRequest cr = new ClientRequest();
        return cr.getListMenuAuth(strUserId);
    }

    public static List<ETT_AppGUI> getListAppGUI(String strAppCode) {
        ClientRequest cr = new ClientRequest();
        return cr.getListAppGUI(strAppCode);
    }

    public static List<ETT_ModuleGUI> getListMobileModule(String strAppCode) {
        ClientRequest cr = new ClientRequest();
        return cr.getListMobileModule(strAppCode);
    }

    public static void logAccess(ETT_LogAccess logAccess) {
        ClientRequest cr = new ClientRequest();
        cr.logAccess(logAccess);
    }
    
    /**
     * The string that ClientRequest.changePassword returns is dropped here, so the caller gets
     * neither a result nor an error.
     */
    public static void changePassword(String strUserId, String strOldPassword, String strPassword) {
        ClientRequest cr = new ClientRequest();
        cr.changePassword(strUserId, strOldPassword, strPassword);
    }
}
