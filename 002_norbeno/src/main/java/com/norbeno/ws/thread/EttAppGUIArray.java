/*
 * A JAXB wrapper for the ettAppGUIArray type that getListAppObj returns, holding the application
 * entries in item. getItem creates an empty list when none was set, so iterating over it never
 * needs a null check.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettAppGUIArray complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettAppGUIArray", propOrder = {
        "item"
})
public class EttAppGUIArray {

    @XmlElement(nillable = true)
    protected List<EttAppGUI> item;

    /**
     * @return List<EttAppGUI>
     */
    public List<EttAppGUI> getItem() {
        if (item == null) {
            item = new ArrayList<EttAppGUI>();
        }
        return item;
    }

}
