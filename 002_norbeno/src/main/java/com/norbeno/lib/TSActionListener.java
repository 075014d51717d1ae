package com.norbeno.lib;

import com.norbeno.admin.security.ExceptionHandler;
import com.sun.faces.application.ActionListenerImpl;

import java.io.Serializable;

import javax.faces.application.Application;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * This class allow User redirect to Exception page if any Exception or Error
 * occurs in process of transaction.
 *
 */
public class TSActionListener extends ActionListenerImpl implements ActionListener, Serializable {

    /**
     * Default Execute when Exception or Error occurs.
     *
     * @param event Event of transaction
     * @throws javax.faces.event.AbortProcessingException
     */
    @Override
    public void processAction(ActionEvent event) throws AbortProcessingException {
        try {
            // Any exception from the normal action dispatch is caught here instead of reaching the
            // JSF lifecycle, so the user is sent to the exception page.
            super.processAction(event);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            //Find exception handler and set value for Exception content
            FacesContext facesContext = FacesContext.getCurrentInstance();
            // Resolves the bean bound to the name exception and stores the full stack trace text
            // on it for the exception page to show.
            ExceptionHandler ehl = (ExceptionHandler) facesContext.getApplication().evaluateExpressionGet(facesContext, "#{exception}", ExceptionHandler.class);
            ehl.setMstrExceptionContent(ExceptionUtils.getStackTrace(ex));
            //set page will display
            Application application = facesContext.getApplication();
            NavigationHandler navigationHandler = application.getNavigationHandler();
            // A null from-action with outcome exceptionNavigation relies on a navigation rule of
            // that outcome being defined.
            navigationHandler.handleNavigation(facesContext, null, "exceptionNavigation");
            // Skips the remaining lifecycle phases and renders the page chosen by the navigation
            // above.
            facesContext.renderResponse();
        }
    }
}
