package com.norbeno.ws.thread;

import javax.xml.ws.WebFault;

/**
 * The SOAP fault of the admin service operations; its detail is the fault bean Exception.
 */
@WebFault(name = "Exception", targetNamespace = "http://thread.ws.norbeno.com/")
public class Exception_Exception extends java.lang.Exception {

    private com.norbeno.ws.thread.Exception faultInfo;

    /**
     * The fault detail travels beside the message and is read back through getFaultInfo; neither
     * constructor checks it, so it may be null.
     */
    public Exception_Exception(String message, com.norbeno.ws.thread.Exception faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public Exception_Exception(String message, com.norbeno.ws.thread.Exception faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.norbeno.ws.thread.Exception getFaultInfo() {
        return faultInfo;
    }
}
