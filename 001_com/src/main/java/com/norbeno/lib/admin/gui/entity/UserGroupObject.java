package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * A user (type 0) or a group (type 1) that an access time or an address rule applies to.
 */
public class UserGroupObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 for a user, 1 for a group; nothing here checks for other values.
     */
    private int type;
    private String name;
    private long id;

    public UserGroupObject() {
    }

    /**
     * Sets the fields as given, with no check on the type or the name.
     */
    public UserGroupObject(int type, String name, long id) {
        this.type = type;
        this.name = name;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
