/*
 * Declares the client side of a SOAP administration service: login, password change, user
 * configuration updates, audit and access logging, and lookups of users, applications, mobile
 * menus and authorized menu entries. Every operation is sent as an RPC-style message whose parts
 * carry the names given in partName. Each operation declares Exception_Exception, so callers must
 * handle that checked exception on every call. Lookups by user go by name (login, getUserInfor),
 * while the other user operations take a numeric user id plus a password. That id has the same
 * long type as userId on the EttUserObject that getUserInfor returns.
 */
package com.norbeno.ws.thread;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The name and target namespace must match those the service publishes, because the RPC operation
 * wrapper elements are qualified by this namespace; if either differs, requests name an operation
 * the server does not know.
 */
@WebService(name = "AdminSoapRequest", targetNamespace = "http://thread.ws.norbeno.com/")
@SOAPBinding(style = SOAPBinding.Style.RPC)
@XmlSeeAlso({
    // Listing ObjectFactory brings the types reachable through it into the JAXB context, so entity
    // classes that appear only nested inside parameters or results can still be bound.
    ObjectFactory.class
})
public interface AdminSoapRequest {


    // Sends one string part named param and returns the string carried in the part named return;
    // nothing in the interface constrains either string, so their format is set entirely by the
    // service.
    @WebMethod
    @WebResult(partName = "return")
    public String getPolicy(
        @WebParam(name = "param", partName = "param")
        String param)
        throws Exception_Exception
    ;

    /**
     * Cho phép đổi mật khẩu người dùng
     * 
     */
    @WebMethod
    public void changePassword(
        @WebParam(name = "user_id", partName = "user_id")
        long userId,
        @WebParam(name = "old_password", partName = "old_password")
        String oldPassword,
        @WebParam(name = "password", partName = "password")
        String password)
        throws Exception_Exception
    ;

    /**
     * Login User
     * 
     */
    @WebMethod
    @WebResult(partName = "return")
    public String login(
        @WebParam(name = "user_name", partName = "user_name")
        String userName,
        @WebParam(name = "password", partName = "password")
        String password,
        @WebParam(name = "client_address", partName = "client_address")
        String clientAddress)
        throws Exception_Exception
    ;

    /**
     * Cập nhật thông tin cấu hình người sử dụng
     * 
     */
    @WebMethod
    @WebResult(partName = "return")
    public String updateUserConfg(
        @WebParam(name = "user_id", partName = "user_id")
        long userId,
        @WebParam(name = "password", partName = "password")
        String password,
        @WebParam(name = "config", partName = "config")
        String config)
        throws Exception_Exception
    ;

    /**
     * Thêm logs người sử dụng
     * 
     */
    @WebMethod
    @WebResult(partName = "return")
    public String insertLogs(
        @WebParam(name = "user_id", partName = "user_id")
        long userId,
        @WebParam(name = "password", partName = "password")
        String password,
        @WebParam(name = "log_object", partName = "log_object")
        EttAmLogObject logObject)
        throws Exception_Exception
    ;

    /**
     * Lấy thông tin menu, nút lệnh theo người sử dụng
     * 
     */
    @WebMethod
    @WebResult(partName = "return")
    public MenuObjectArray getListModuleAuthorization(
        @WebParam(name = "user_id", partName = "user_id")
        long userId,
        @WebParam(name = "password", partName = "password")
        String password)
        throws Exception_Exception
    ;

    /**
     * Lấy thông tin chi tiết người dùng
     * 
     */
    @WebMethod
    @WebResult(partName = "return")
    public EttUserObject getUserInfor(
        @WebParam(name = "user_name", partName = "user_name")
        String userName)
        throws Exception_Exception
    ;

    /**
     * Lấy thông tin menu mobile
     * 
     */
    @WebMethod
    @WebResult(partName = "return")
    public EttModuleGUIArray getListMobileModule(
        @WebParam(name = "app_code", partName = "app_code")
        String appCode)
        throws Exception_Exception
    ;

    /**
     * Lấy thông tin ứng dụng
     * 
     */
    @WebMethod
    @WebResult(partName = "return")
    public EttAppGUIArray getListAppObj(
        @WebParam(name = "app_code", partName = "app_code")
        String appCode)
        throws Exception_Exception
    ;

    /**
     * Thêm lịch sử truy cập người dùng
     * 
     */
    @WebMethod
    public void logAccess(
        @WebParam(name = "user_id", partName = "user_id")
        long userId,
        @WebParam(name = "password", partName = "password")
        String password,
        @WebParam(name = "object_path", partName = "object_path")
        String objectPath,
        @WebParam(name = "client_addr", partName = "client_addr")
        String clientAddr,
        @WebParam(name = "access_date", partName = "access_date")
        String accessDate)
        throws Exception_Exception
    ;

}
