/*
 * Describes one application entry of the kind requested by getListAppObj: its id, code, name,
 * ordering value, status and the modules it contains. JAXB binds the fields directly, in propOrder
 * sequence.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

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

    protected long appId;
    protected String code;
    @XmlElement(nillable = true)
    protected List<EttModuleGUI> mlistModule;
    protected String name;
    protected long ord;
    protected String status;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long value) {
        this.appId = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    // mlistModule has no setter, so callers fill it through this returned list, which is created
    // empty on first access rather than left null.
    public List<EttModuleGUI> getMlistModule() {
        if (mlistModule == null) {
            mlistModule = new ArrayList<EttModuleGUI>();
        }
        return this.mlistModule;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public long getOrd() {
        return ord;
    }

    public void setOrd(long value) {
        this.ord = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

}
