package com.norbeno.ws.thread;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * AdminSoapRequest
 *
 */
@WebService(targetNamespace = "http://thread.ws.norbeno.com/", name = "AdminSoapRequest")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface AdminSoapRequest {


    /**
     * @param param
     * @return String
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public String getPolicy(
        @WebParam(partName = "param", name = "param")
        String param
    )
        throws Exception_Exception
    ;

    /**
     * @param user_id
     * @param old_password
     * @param password
     * @throws Exception_Exception
     */
    @WebMethod
    public void changePassword(
        @WebParam(partName = "user_id", name = "user_id")
        String user_id,
        @WebParam(partName = "old_password", name = "old_password")
        String old_password,
        @WebParam(partName = "password", name = "password")
        String password
    )
        throws Exception_Exception
    ;

    /**
     * @param clientAddress
     * @param password
     * @param userName
     * @return String
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public String login(
        @WebParam(partName = "user_name", name = "user_name")
        String userName,
        @WebParam(partName = "password", name = "password")
        String password,
        @WebParam(partName = "client_address", name = "client_address")
        String clientAddress
    )
        throws Exception_Exception
    ;

    /**
     * @param config
     * @param password
     * @param userId
     * @return String
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public String updateUserConfg(
        @WebParam(partName = "user_id", name = "user_id")
        String userId,
        @WebParam(partName = "password", name = "password")
        String password,
        @WebParam(partName = "config", name = "config")
        String config
    )
        throws Exception_Exception
    ;

    /**
     * @param logObject
     * @param password
     * @param userId
     * @return String
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public String insertLogs(
        @WebParam(partName = "user_id", name = "user_id")
        String userId,
        @WebParam(partName = "password", name = "password")
        String password,
        @WebParam(partName = "log_object", name = "log_object")
        EttAmLogObject logObject
    )
        throws Exception_Exception
    ;

    /**
     * @param password
     * @param userId
     * @return MenuObjectArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public MenuObjectArray getListModuleAuthorization(
        @WebParam(partName = "user_id", name = "user_id")
        String userId,
        @WebParam(partName = "password", name = "password")
        String password
    )
        throws Exception_Exception
    ;

    /**
     * @param userName
     * @return EttUserObject
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public EttUserObject getUserInfor(
        @WebParam(partName = "user_name", name = "user_name")
        String userName
    )
        throws Exception_Exception
    ;

    /**
     * @param appCode
     * @return EttModuleGUIArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public EttModuleGUIArray getListMobileModule(
        @WebParam(partName = "app_code", name = "app_code")
        String appCode
    )
        throws Exception_Exception
    ;

    /**
     * @param appCode
     * @return EttAppGUIArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public EttAppGUIArray getListAppObj(
        @WebParam(partName = "app_code", name = "app_code")
        String appCode
    )
        throws Exception_Exception
    ;

    /**
     * @param clientAddr
     * @param objectPath
     * @param password
     * @param userId
     * @param accessDate
     * @throws Exception_Exception
     */
    @WebMethod
    public void logAccess(
            @WebParam(partName = "user_id", name = "user_id")
                    String userId,
            @WebParam(partName = "password", name = "password")
                    String password,
            @WebParam(partName = "object_path", name = "object_path")
                    String objectPath,
            @WebParam(partName = "client_addr", name = "client_addr")
                    String clientAddr,
            @WebParam(partName = "access_date", name = "access_date")
                    String accessDate
    )
            throws Exception_Exception
    ;

}
