/*
 * A JAX-WS Service subclass that builds the AdminSoapRequest port proxy. When the class loads, a
 * static block resolves a default WSDL location from the SoapURL setting, relative to the class's
 * own resource directory. The no-argument constructor uses that location with the fixed service
 * QName. ClientRequest instead uses the two-argument constructor with its own URL. Both
 * getAdminSoapRequestPort methods return a typed proxy for the AdminSoapRequestPort port; one of
 * them also applies the given WebServiceFeatures.
 */
package com.norbeno.ws.thread;

import com.norbeno.lib.SystemConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * AdminSoapRequestService
 *
 */
@WebServiceClient(name = "AdminSoapRequestService", targetNamespace = "http://thread.ws.norbeno.com/", wsdlLocation = "http://127.0.0.1:9999/admin?wsdl")
public class AdminSoapRequestService
    extends Service
{

    /**
     * Computed once at class load from the configuration; it stays null if the URL could not be
     * built.
     */
    private final static URL ADMINSOAPREQUESTSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(AdminSoapRequestService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // If getResource returns null, new URL(null, spec) needs an absolute spec; an absolute
            // SoapURL ignores the base in either case.
            baseUrl = AdminSoapRequestService.class.getResource(".");
            url = new URL(baseUrl, SystemConfig.getConfig("SoapURL"));
        } catch (MalformedURLException e) {
            // When the URL is malformed, the warning and the exception message are logged, and url
            // stays null for the final field.
            logger.log(Level.WARNING, "Failed to create URL for the wsdl Location: \'{0}\', retrying as a local file", SystemConfig.getConfig("SoapURL"));
            logger.warning(e.getMessage());
        } 
        ADMINSOAPREQUESTSERVICE_WSDL_LOCATION = url;
    }

   


    /**
     * @param wsdlLocation
     * @param serviceName
     */
    public AdminSoapRequestService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public AdminSoapRequestService() {
        // Depends on the static location, so this constructor fails when that location is null.
        super(ADMINSOAPREQUESTSERVICE_WSDL_LOCATION, new QName("http://thread.ws.norbeno.com/", "AdminSoapRequestService"));
    }

    /**
     * @return AdminSoapRequest
     */
    @WebEndpoint(name = "AdminSoapRequestPort")
    public AdminSoapRequest getAdminSoapRequestPort() {
        // The port QName must match the port in the WSDL; the proxy it returns implements
        // AdminSoapRequest.
        return super.getPort(new QName("http://thread.ws.norbeno.com/", "AdminSoapRequestPort"), AdminSoapRequest.class);
    }

    /**
     * @param features A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return AdminSoapRequest
     */
    @WebEndpoint(name = "AdminSoapRequestPort")
    public AdminSoapRequest getAdminSoapRequestPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://thread.ws.norbeno.com/", "AdminSoapRequestPort"), AdminSoapRequest.class, features);
    }

}
