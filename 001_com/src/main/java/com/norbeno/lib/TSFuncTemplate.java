package com.norbeno.lib;

import com.norbeno.lib.admin.security.Authorizator;

import java.io.Serializable;

public abstract class TSFuncTemplate implements Serializable {

    protected boolean isADD = false;
    protected boolean isEDIT = false;
    protected boolean isCOPY = false;
    protected boolean isVIEW = false;
    protected boolean isDELETE = false;
    protected boolean isDISABLE = true;

    protected int selectedIndex;

    public boolean isIsCOPY() {
        return isCOPY;
    }

    public boolean isIsVIEW() {
        return isVIEW;
    }

    public boolean isIsEDIT() {
        return isEDIT;
    }

    public boolean isIsADD() {
        return isADD;
    }

    public boolean isIsDISABLE() {
        return isDISABLE;
    }

    public boolean isIsDELETE() {
        return isDELETE;
    }

    public void changeStateView() throws Exception {
        isDISABLE = true;
        isADD = false;
        isEDIT = false;
        isCOPY = false;
        isVIEW = true;
        isDELETE = false;
    }

    public void changeStateAdd() throws Exception {
        isDISABLE = false;
        isADD = true;
        isEDIT = false;
        isCOPY = false;
        isVIEW = false;
        isDELETE = false;
    }

    public void changeStateEdit() throws Exception {
        // Without the U right the call returns silently, so the bean keeps its previous mode and
        // the caller gets no exception.
        if (!isIsAllowUpdate())
            return;

        isDISABLE = false;
        isADD = false;
        isEDIT = true;
        isCOPY = false;
        isVIEW = false;
        isDELETE = false;
    }

    public void changeStateCopy() throws Exception {
        // Copy is guarded by the insert right I, not by U.
        if (!isIsAllowInsert())
            return;

        isDISABLE = false;
        isADD = false;
        isCOPY = true;
        isEDIT = false;
        isVIEW = false;
        isDELETE = false;
    }

    public void changeStateDel() throws Exception {
        if (!isIsAllowDelete())
            return;

        // Delete mode keeps inputs disabled and, besides the idle state, is the only mode in which
        // getIsDisplayBtnConfirm returns false.
        isDELETE = true;
        isDISABLE = true;
        isADD = false;
        isCOPY = false;
        isEDIT = false;
        isVIEW = false;
    }

    public void handleCancel() throws Exception {
        isADD = false;
        isVIEW = false;
        isCOPY = false;
        isEDIT = false;
        isDELETE = false;

        isDISABLE = true;
    }

    protected void resetTemplate() throws Exception {
        handleCancel();
    }

    public abstract void handleOK() throws Exception;

    public abstract void handleDelete() throws Exception;

    public boolean getIsDisplayBtnConfirm() throws Exception {
        return isADD || isEDIT || isCOPY || isVIEW;
    }

    /**
     * Fetches the current rights through Authorizator.checkAuthorizator on every call and tests
     * whether they contain the given code; nothing is cached here.
     */
    public boolean getPermission(String strRight) throws Exception {
        return Authorizator.checkAuthorizator().contains(strRight);
    }

    public boolean isIsAllowInsert() throws Exception {
        return getPermission("I");
    }

    public boolean isIsAllowUpdate() throws Exception {
        return getPermission("U");
    }

    public boolean isIsAllowDelete() throws Exception {
        return getPermission("D");
    }
}
