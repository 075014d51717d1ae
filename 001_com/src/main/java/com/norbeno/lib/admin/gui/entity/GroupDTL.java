/*
 * Carries one group; values go in through the setters unchecked, so unset ids and level stay 0 and
 * unset texts stay null.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_GROUP row with long ids, and its level in the group tree.
 */
public class GroupDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    private long groupId;
    private String name;
    private String description;
    private String status;
    /**
     * Links the group to the group above it; the level is stored separately by its own setter and
     * is not worked out from this id here.
     */
    private long parentId;
    private int level;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
