package com.norbeno.admin.security;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

/**
 * The #{exception} bean: holds the stack trace of a failed action for the error page.
 */
@ManagedBean(name = "exception")
@RequestScoped
public class ExceptionHandler implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Request scoped: the content lives for one request only, so a redirect to the error page
     * loses it.
     */
    private String mstrExceptionContent;

    public String getMstrExceptionContent() {
        return mstrExceptionContent;
    }

    public void setMstrExceptionContent(String mstrExceptionContent) {
        this.mstrExceptionContent = mstrExceptionContent;
    }
}
