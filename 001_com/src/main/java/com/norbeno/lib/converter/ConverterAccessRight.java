/*
 * Converts an access-right integer to and from the string a JSF component submits, with the
 * mapping reversed: "0" and 2, "1" and 1, "2" and 0.
 */
package com.norbeno.lib.converter;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class ConverterAccessRight implements Converter, Serializable {

    public ConverterAccessRight() {
    }

    @Override
    public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String value) {
        switch (value) {
            case "0":
                return 2;
            case "1":
                return 1;
            case "2":
                return 0;
        }
        // Any other submitted string reads as 2, the same as "0"; a null string throws
        // NullPointerException at the switch.
        return 2;
    }

    @Override
    public String getAsString(FacesContext facesContext, UIComponent uiComponent, Object value) {
        // The cast unboxes an Integer, so a null or non-Integer model value throws here.
        int accessRight = (int) value;
        switch (accessRight) {
            case 0:
                return "2";
            case 1:
                return "1";
            case 2:
                return "0";
        }
        // Values outside 0 to 2 render as "0", so they read back as 2.
        return "0";
    }
}
