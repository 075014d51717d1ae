/*
 * A JAXB bean for the ettAccessRight schema type, holding one right's code and name, an int access
 * value and an active flag. Fields are bound directly, and propOrder fixes the element order in
 * XML. The getters and setters only read and write the fields.
 */
package com.norbeno.ws.thread;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettAccessRight complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettAccessRight", propOrder = {
        "access",
        "active",
        "name",
        "rightCode"
})
public class EttAccessRight {

    // These fields are primitives, so an element missing from the XML leaves 0 and false instead
    // of null.
    protected int access;
    protected boolean active;
    protected String name;
    protected String rightCode;

    /**
     * @return int
     */
    public int getAccess() {
        return access;
    }

    /**
     * @param value
     */
    public void setAccess(int value) {
        this.access = value;
    }

    /**
     * @return boolean
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @param value
     */
    public void setActive(boolean value) {
        this.active = value;
    }

    /**
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * @param value
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * @return String
     */
    public String getRightCode() {
        return rightCode;
    }

    /**
     * @param value
     */
    public void setRightCode(String value) {
        this.rightCode = value;
    }

}
