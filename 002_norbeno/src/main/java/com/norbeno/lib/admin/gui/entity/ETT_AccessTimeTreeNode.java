package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * A node of the tree of groups and users a rule applies to: type "1" is a group (AM_GROUP), type
 * "0" a user (AM_USER); Parent_Id is the id of the group it hangs under ("0" at the top).
 */
public class ETT_AccessTimeTreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ID;
    private String name;
    private String parent_Id;
    /**
     * Compared as text, "1" or "0", never as a number.
     */
    private String type;

    public ETT_AccessTimeTreeNode() {
    }

    /**
     * Leaves parent_Id and type null; a node meant as a group or user must have both set.
     */
    public ETT_AccessTimeTreeNode(String name, String ID) {
        this.name = name;
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_Id() {
        return parent_Id;
    }

    public void setParent_Id(String parent_Id) {
        this.parent_Id = parent_Id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
