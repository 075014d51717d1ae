/*
 * Helpers for the current JSF view. One runs a client-side clearFilters call for a PrimeFaces
 * widget. The other walks the whole component tree and returns the client id of the first
 * component whose styleClass equals a given class.
 */
package com.norbeno.util;

import com.sun.faces.component.visit.FullVisitContext;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;

import org.primefaces.PrimeFaces;

public class ComponentUtil implements Serializable {

    public static void clearFiltersTable(String widgetVar) {
        PrimeFaces.current().executeScript("clearFilters('" + widgetVar + "')");

    }

    /**
     * @param className: style class of Component
     * @return clientId
     */
    public static String findComponentIdByStyleClass(final String className) {
        FacesContext context = FacesContext.getCurrentInstance();
        UIViewRoot root = context.getViewRoot();
        // The one-element array lets the anonymous callback pass its result out; it stays null
        // when nothing matches, and that null is returned.
        final String[] found = new String[1];

        // FullVisitContext visits every component in the tree rather than only a chosen set of
        // ids.
        root.visitTree(new FullVisitContext(context), new VisitCallback() {
            @Override
            public VisitResult visit(VisitContext context, UIComponent component) {

                // Only an exact match counts, so styleClass "a b" does not match "a". Returning
                // COMPLETE stops the walk at the first hit.
                if (className.equals(component.getAttributes().get("styleClass"))) {
                    found[0] = component.getClientId();
                    return VisitResult.COMPLETE;
                }
                return VisitResult.ACCEPT;
            }
        });

        return (found.length != 0) ? found[0] : null;
    }

}
