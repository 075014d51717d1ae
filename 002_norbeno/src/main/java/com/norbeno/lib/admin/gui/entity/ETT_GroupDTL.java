/*
 * Carries one group as a serializable bean whose text fields start as empty text and whose status
 * starts as "1", so a new instance needs no null checks on those getters. The copy constructor
 * gives an independent duplicate, since every field is a String or an int.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_GROUP row. Ids and status are held as text; a group not yet saved has no id (null).
 */
public class ETT_GroupDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String parentId = "";
    private String name = "";
    private String description = "";
    /**
     * A new group starts with status "1" rather than null, so comparing status works on a fresh
     * instance.
     */
    private String status = "1";
    private int level;

    public ETT_GroupDTL() {
    }

    public ETT_GroupDTL(ETT_GroupDTL group) {
        this.groupId = group.groupId;
        this.parentId = group.parentId;
        this.name = group.name;
        this.description = group.description;
        this.status = group.status;
        this.level = group.level;
    }

    /**
     * Sets only id and name; parent id and description stay "", status stays "1" and level stays
     * 0.
     */
    public ETT_GroupDTL(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
