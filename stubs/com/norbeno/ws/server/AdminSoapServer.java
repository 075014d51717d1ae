/*
 * Stand-in for the central admin SOAP server that the web service client (ws.client.ClientRequest)
 * calls when EnableWebservice=1: that server is not part of this program and cannot be had.
 * A small JAX-WS endpoint of the operations the client calls (AdminSoapRequest), doing their work
 * on the same database through the program's own MySQL data classes: DATA_Authorizator,
 * DATA_Policy, DataLogger, DATA_LogAccessGUI, DATA_MobileModule, DATA_UserGUI. The other
 * operations answer a fault. It runs as a program of its own, with its own SERVERCONFIG.properties (stubs/soap-server,
 * first on its class path: README), where EnableWebservice is off, so that these classes read and
 * write the database instead of calling it again. It listens on SoapServerAddress (127.0.0.1 when
 * empty) and SoapServerPort, at /admin; the program's SoapURL names its WSDL.
 */
package com.norbeno.ws.server;

import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.data.DATA_Authorizator;
import com.norbeno.lib.admin.data.DATA_Policy;
import com.norbeno.lib.admin.data.DataLogger;
import com.norbeno.lib.admin.gui.data.DATA_LogAccessGUI;
import com.norbeno.lib.admin.gui.data.DATA_MobileModule;
import com.norbeno.lib.admin.gui.data.DATA_UserGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccess;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.util.StringUtil;
import com.norbeno.ws.thread.AdminSoapRequest;
import com.norbeno.ws.thread.EttAmLogObject;
import com.norbeno.ws.thread.EttAppGUIArray;
import com.norbeno.ws.thread.EttModuleGUI;
import com.norbeno.ws.thread.EttModuleGUIArray;
import com.norbeno.ws.thread.EttUserObject;
import com.norbeno.ws.thread.Exception_Exception;
import com.norbeno.ws.thread.MenuObject;
import com.norbeno.ws.thread.MenuObjectArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(endpointInterface = "com.norbeno.ws.thread.AdminSoapRequest", targetNamespace = "http://thread.ws.norbeno.com/",
        serviceName = "AdminSoapRequestService", portName = "AdminSoapRequestPort")
public class AdminSoapServer implements AdminSoapRequest {

    public static void main(String[] args) {
        String strAddress = "http://" + StringUtil.evl(SystemConfig.getConfig("SoapServerAddress"), "127.0.0.1") + ":"
                + SystemConfig.getConfig("SoapServerPort") + "/admin";
        Endpoint.publish(strAddress, new AdminSoapServer());
        System.out.println("Admin SOAP stand-in: " + strAddress + "?wsdl");
    }

    public String getPolicy(String param) throws Exception_Exception {
        try {
            // "" for a missing or empty value: an RPC part cannot be null
            return StringUtil.fix(new DATA_Policy().getPolicy(param));
        } catch (Exception ex) {
            throw fault(ex);
        }
    }

    public MenuObjectArray getListModuleAuthorization(long userId, String password) throws Exception_Exception {
        try {
            checkUser(userId, password);
            MenuObjectArray menuArray = new MenuObjectArray();
            for (Object item : new DATA_Authorizator().getListModuleAuthorization(String.valueOf(userId))) {
                ETT_MenuGUIAuthorizator menu = (ETT_MenuGUIAuthorizator) item;
                MenuObject menuObject = new MenuObject();
                menuObject.setId(Long.parseLong(menu.getId()));
                menuObject.setParentId(Long.parseLong(menu.getParentId()));
                menuObject.setPath(menu.getPath());
                menuObject.setRightCode(menu.getRightCode());
                menuObject.setAccessType(menu.getAccessType());
                menuArray.getItem().add(menuObject);
            }
            return menuArray;
        } catch (Exception ex) {
            throw fault(ex);
        }
    }

    /**
     * DataLogger's database branch writes the entry the client's DataLogger made; that branch is
     * its private insertLogs, reached by reflection.
     */
    public String insertLogs(long userId, String password, EttAmLogObject logObject) throws Exception_Exception {
        AMDataPreprocessor data = new AMDataPreprocessor();
        try {
            checkUser(userId, password);
            data.open();
            Method insertLogs = DataLogger.class.getDeclaredMethod("insertLogs", EttAmLogObject.class);
            insertLogs.setAccessible(true);
            insertLogs.invoke(new DataLogger(data.getConnection()), logObject);
            return String.valueOf(logObject.getLogId());
        } catch (InvocationTargetException ex) {
            throw fault((Exception) ex.getCause());
        } catch (Exception ex) {
            throw fault(ex);
        } finally {
            data.close();
        }
    }

    public void logAccess(long userId, String password, String objectPath, String clientAddr, String accessDate) throws Exception_Exception {
        try {
            checkUser(userId, password);
            ETT_LogAccess logAccess = new ETT_LogAccess();
            logAccess.setUser_id(String.valueOf(userId));
            logAccess.setObject_path(objectPath);
            logAccess.setClient_addr(clientAddr);
            logAccess.setAccess_date(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(accessDate));
            new DATA_LogAccessGUI().add(logAccess);
        } catch (Exception ex) {
            throw fault(ex);
        }
    }

    public EttModuleGUIArray getListMobileModule(String appCode) throws Exception_Exception {
        try {
            EttModuleGUIArray moduleArray = new EttModuleGUIArray();
            for (ETT_ModuleGUI module : new DATA_MobileModule().getListMobileModuleByAppCode(appCode)) {
                EttModuleGUI item = new EttModuleGUI();
                item.setObjectId(Long.parseLong(module.getObjectId()));
                item.setName(module.getName());
                item.setPath(module.getPath());
                item.setIsOnlyMobile(module.isIsOnlyMobile());
                moduleArray.getItem().add(item);
            }
            return moduleArray;
        } catch (Exception ex) {
            throw fault(ex);
        }
    }

    /**
     * The client sends the user's current and new passwords as typed.
     */
    public void changePassword(long userId, String oldPassword, String password) throws Exception_Exception {
        try {
            checkUser(userId, StringUtil.encrypt(oldPassword, "SHA"));
            new DATA_UserGUI().updatePassword(String.valueOf(userId), StringUtil.encrypt(password, "SHA"));
        } catch (Exception ex) {
            throw fault(ex);
        }
    }

    public String login(String userName, String password, String clientAddress) throws Exception_Exception {
        throw notServed("login");
    }

    public String updateUserConfg(long userId, String password, String config) throws Exception_Exception {
        throw notServed("updateUserConfg");
    }

    public EttUserObject getUserInfor(String userName) throws Exception_Exception {
        throw notServed("getUserInfor");
    }

    public EttAppGUIArray getListAppObj(String appCode) throws Exception_Exception {
        throw notServed("getListAppObj");
    }

    /**
     * The client sends the signed-in user's id with the password stored for that user.
     */
    private static void checkUser(long userId, String strPassword) throws Exception {
        ETT_UserDTL user = new DATA_UserGUI().getInfByUserId(String.valueOf(userId));
        if (user == null || !user.getPassword().equals(strPassword)) {
            throw new Exception("Wrong user or password: " + userId);
        }
    }

    private static Exception_Exception notServed(String strOperation) {
        return fault(new UnsupportedOperationException(strOperation + " is not served by this stand-in"));
    }

    private static Exception_Exception fault(Exception ex) {
        SystemLogger.getLogger().error(ex, ex);
        com.norbeno.ws.thread.Exception faultInfo = new com.norbeno.ws.thread.Exception();
        faultInfo.setMessage(ex.toString());
        return new Exception_Exception(ex.toString(), faultInfo, ex);
    }
}
