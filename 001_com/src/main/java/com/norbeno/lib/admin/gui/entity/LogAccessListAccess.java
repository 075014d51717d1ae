package com.norbeno.lib.admin.gui.entity;

/**
 * ETT_LogAccessListAccess under the newer version's name, whose key is read as "key".
 */
public class LogAccessListAccess extends ETT_LogAccessListAccess {

    private static final long serialVersionUID = 1L;

    /**
     * Exposes the inherited strKey as the property "key".
     */
    public String getKey() {
        return getStrKey();
    }

    public void setKey(String strKey) {
        setStrKey(strKey);
    }
}
