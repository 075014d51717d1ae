/*
 * Holds one menu or command entry of the kind requested by getListModuleAuthorization, linking an
 * id to its parentId together with an access type, path and right code.
 */
package com.norbeno.ws.thread;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts id and parentId first even though their accessors come last in the class; element
 * order in the XML follows this list, not the order of the source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menuObject", propOrder = {
    "id",
    "parentId",
    "accessType",
    "path",
    "rightCode"
})
public class MenuObject {

    protected long id;
    protected long parentId;
    protected String accessType;
    protected String path;
    protected String rightCode;

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String value) {
        this.accessType = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getRightCode() {
        return rightCode;
    }

    public void setRightCode(String value) {
        this.rightCode = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
}
