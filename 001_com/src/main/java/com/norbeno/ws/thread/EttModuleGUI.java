/*
 * Describes one menu module of an application: its parent ids, order value, path and icon, flags
 * for mobile-only and rendered, and the access rights attached to it. Access is by field, so JAXB
 * writes the elements in propOrder whichever accessor pairs exist, and isRendered and icon come
 * after status in that sequence.
 */
package com.norbeno.ws.thread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettModuleGUI", propOrder = {
    "app",
    "description",
    "isOnlyMobile",
    "listAccessRight",
    "name",
    "objType",
    "objectId",
    "order",
    "parentAppId",
    "parentId",
    "path",
    "status",
    "isRendered",
    "icon"
})
public class EttModuleGUI {

    // Back reference to the owning application; if that EttAppGUI also lists this module in
    // mlistModule, the graph is cyclic and JAXB stops marshalling with a cycle error instead of
    // writing it.
    protected EttAppGUI app;
    protected String description;
    protected boolean isOnlyMobile;
    @XmlElement(nillable = true)
    protected List<EttAccessRight> listAccessRight;
    protected String name;
    protected String objType;
    protected long objectId;
    protected long order;
    protected long parentAppId;
    protected long parentId;
    protected String path;
    protected long status;
    protected boolean isRendered;
    protected String icon;

    public EttAppGUI getApp() {
        return app;
    }

    public void setApp(EttAppGUI value) {
        this.app = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    // isIsOnlyMobile/setIsOnlyMobile and isOnlyMobile/setOnlyMobile read and write the same field,
    // so either pair can be used; XML binding ignores both pairs and uses the field.
    public boolean isIsOnlyMobile() {
        return isOnlyMobile;
    }

    public void setIsOnlyMobile(boolean value) {
        this.isOnlyMobile = value;
    }

    // Never returns null; the empty list created here is the one that later additions go into.
    public List<EttAccessRight> getListAccessRight() {
        if (listAccessRight == null) {
            listAccessRight = new ArrayList<EttAccessRight>();
        }
        return this.listAccessRight;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String value) {
        this.objType = value;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long value) {
        this.objectId = value;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long value) {
        this.order = value;
    }

    public long getParentAppId() {
        return parentAppId;
    }

    public void setParentAppId(long value) {
        this.parentAppId = value;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long value) {
        this.parentId = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long value) {
        this.status = value;
    }

    public boolean isOnlyMobile() {
        return isOnlyMobile;
    }

    public void setOnlyMobile(boolean onlyMobile) {
        isOnlyMobile = onlyMobile;
    }

    public boolean isRendered() {
        return isRendered;
    }

    public void setRendered(boolean rendered) {
        isRendered = rendered;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
