/*
 * Converts between a submitted string and a NameValueItem from a list kept in the session, keyed
 * by the component's "alt" attribute; the string form of an item is its value.
 */
package com.norbeno.lib.converter;

import com.norbeno.lib.Session;
import com.norbeno.lib.admin.gui.entity.NameValueItem;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class ConverterReportParam implements Converter {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // The page must set "alt" to the session key under which the option list was stored.
        String strCacheKey = (String) component.getAttributes().get("alt");
        if (Session.getSessionValue(strCacheKey) != null) {
            List<NameValueItem> listParams = (List<NameValueItem>) Session.getSessionValue(strCacheKey);
            // The first item whose value equals the submitted string is returned; an item with a
            // null value throws at equals.
            for (NameValueItem nameValueItem : listParams) {
                if (nameValueItem.getValue().equals(value)) {

                    return nameValueItem;
                }

            }

        }
        // No list in the session, or no matching item, gives null.
        return null;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // No item (an empty model value or option) renders as the empty string.
        if (value == null) {
            return "";
        }
        NameValueItem item = (NameValueItem) value;
        return item.getValue();
    }
}
