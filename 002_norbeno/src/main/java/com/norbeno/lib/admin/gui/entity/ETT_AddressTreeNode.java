package com.norbeno.lib.admin.gui.entity;

/**
 * A node of the address screen's tree of groups and users: the same node as the access-time
 * screen's.
 */
public class ETT_AddressTreeNode extends ETT_AccessTimeTreeNode {

    private static final long serialVersionUID = 1L;

    public ETT_AddressTreeNode() {
    }

    /**
     * As in the parent, parent_Id and type stay null until set.
     */
    public ETT_AddressTreeNode(String name, String ID) {
        super(name, ID);
    }
}
