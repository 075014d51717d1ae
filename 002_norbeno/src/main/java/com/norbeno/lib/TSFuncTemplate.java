package com.norbeno.lib;

import com.norbeno.lib.admin.security.Authorizator;

import java.io.Serializable;

/**
 * Class TSFuncTemplate
 *
 * This class to create default behavior for attributes and methods.
 * All controllers' behavior defined in class have extends from this class.
 */
public abstract class TSFuncTemplate  implements Serializable{

    protected boolean isADD = false;
    protected boolean isEDIT = false;
    protected boolean isCOPY = false;
    protected boolean isVIEW = false;
    protected boolean isDELETE = false;
    /**
     * The form starts disabled, matching the state left by handCancel.
     */
    protected boolean isDISABLE = true;
    //    This var contain dialog header name
    protected String strDialogHeader = "";

    public String getStrDialogHeader() {
        return strDialogHeader;
    }

    /**
     * Cancel action
     */
    public void handCancel() {
        isADD = false;
        isVIEW = false;
        isCOPY = false;
        isEDIT = false;
        isDELETE = false;
        isDISABLE = true;
    }

    /**
     * @return true if action is COPY otherwise false
     */
    public boolean isIsCOPY() {
        return isCOPY;
    }

    /**
     * @return true if action is View otherwise false
     */
    public boolean isIsVIEW() {
        return isVIEW;
    }

    /**
     * @return true if action is EDIT otherwise false
     */
    public boolean isIsEDIT() {
        return isEDIT;
    }

    /**
     * @return true if action is ADD otherwise false
     */
    public boolean isIsADD() {
        return isADD;
    }

    /**
     * @return true if disable otherwise false
     */
    public boolean isIsDISABLE() {
        return isDISABLE;
    }

    /**
     * @return true if DELETED otherwise false
     */
    public boolean isIsDELETE() {
        return isDELETE;
    }

    /**
     * Function for hand delete process
     */
    public abstract void handDelete();

    /**
     * Function for hand ok clicking
     */
    public abstract void handOK();

    /**
     * Switch to view state.
     */
    public void changeStateView() {
        isDISABLE = true;
        isADD = false;
        isEDIT = false;
        isCOPY = false;
        isVIEW = true;
        isDELETE = false;
    }

    /**
     * Switch to add state.
     */
    public void changeStateAdd() {
        isDISABLE = false;
        isADD = true;
        isEDIT = false;
        isCOPY = false;
        isVIEW = false;
        isDELETE = false;
    }

    /**
     * Switch to edit state.
     */
    public void changeStateEdit() {
        isDISABLE = false;
        isADD = false;
        isEDIT = true;
        isCOPY = false;
        isVIEW = false;
        isDELETE = false;
    }

    /**
     * Switch to copy state.
     */
    public void changeStateCopy() {
        isDISABLE = false;
        isADD = false;
        isCOPY = true;
        isEDIT = false;
        isVIEW = false;
        isDELETE = false;
    }

    /**
     * Switch to delete state.
     */
    public void changeStateDel() {
        isDELETE = true;
        isDISABLE = true;
        isADD = false;
        isCOPY = false;
        isEDIT = false;
        isVIEW = false;
    }

    /**
     * @return true if the confirm button should be displayed
     */
    public boolean getIsDisplayBtnConfirm() {
        // Delete state is excluded, so the confirm button is hidden while deleting.
        return isADD || isEDIT || isCOPY ||isVIEW;
    }

    /**
     * <p>Return user's granted permission
     * <p> 
     * @return true if the user is granted the right, otherwise false.
     */
    public boolean getPermission (String strRight){
        boolean bReturnValue = false;
        try {
            // Any failure while reading the granted rights is logged and treated as no permission.
            bReturnValue = Authorizator.checkAuthorizator().contains(strRight);
        } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
        }
        return bReturnValue;
    }

    /**
     * <p> Procedure to reset template 
     * <p> To reset template content
     */
    protected void resetTemplate (){
        handCancel();
    }
    
/**
 * Check if user has permission to insert
 * @return true :user has permission to insert    false/else:user has no permission to insert
 */
    public boolean isIsAllowInsert(){
        // Permission codes are single letters I, U and D matched against the rights returned by
        // the authorizator.
        return getPermission("I");
    }
     /**
 * Check if user has permission to update
 * @return true :user has permission to update false/else:user has no permission to update
 */
    public boolean isIsAllowUpdate(){
        return getPermission("U");
    }
     /**
 * Check if user has permission to delete
 * @return true :user has permission to delete false/else:user has no permission to delete
 */
    public boolean isIsAllowDelete(){
        return getPermission("D");
    }
}
