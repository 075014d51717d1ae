/*
 * A JAXB bean for the ettAppGUI schema type, one application entry inside EttAppGUIArray, which
 * getListAppObj returns. ClientRequest wraps each entry in an ETT_AppGUI. Alongside its string
 * fields, which include ord and status, it holds a list of EttModuleGUI modules. Fields are bound
 * directly, and propOrder fixes the element order.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ettAppGUI complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettAppGUI", propOrder = {
        "appId",
        "code",
        "mlistModule",
        "name",
        "ord",
        "status"
})
public class EttAppGUI {

    protected String appId;
    protected String code;
    // This list has no setter; unmarshalling fills the field directly, and code fills it through
    // getMlistModule.
    @XmlElement(nillable = true)
    protected List<EttModuleGUI> mlistModule;
    protected String name;
    protected String ord;
    protected String status;

    /**
     * @return String
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @param value
     */
    public void setAppId(String value) {
        this.appId = value;
    }

    /**
     * @return String
     */
    public String getCode() {
        return code;
    }

    /**
     * @param value
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * @return List<EttModuleGUI>
     */
    public List<EttModuleGUI> getMlistModule() {
        // Created lazily so the getter never returns null and an application with no modules
        // yields an empty list.
        if (mlistModule == null) {
            mlistModule = new ArrayList<EttModuleGUI>();
        }
        return mlistModule;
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
    public String getOrd() {
        return ord;
    }

    /**
     * @param value
     */
    public void setOrd(String value) {
        this.ord = value;
    }

    /**
     * @return String
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param value
     */
    public void setStatus(String value) {
        this.status = value;
    }

}
