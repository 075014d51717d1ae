/*
 * Leaves JSF values as they are: the submitted text becomes the model value, and the model value
 * is cast back to String, so only String or null values convert.
 */
package com.norbeno.lib.util;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class ConverterDate implements Converter, Serializable {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String submittedValue) {
        return submittedValue;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return (String) value;
    }
}
