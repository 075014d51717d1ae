/*
 * Adds messages to the page of the current JSF request, so every call needs a current
 * FacesContext. Info messages go through log(String), which first tries the text as an
 * admin-message key and falls back to the text itself; error messages go through logErr(String)
 * and are shown as given. The typed forms build their text from PP_SHARED by MESSAGE_TYPE, and the
 * error forms with a detail join the detail after a colon.
 */
package com.norbeno.lib;

import com.norbeno.lib.util.ResourceBundleUtil;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Shows a message on the page. The "P" forms take the text from a bundle ("b") by key ("k"); their
 * one-argument forms read the current module's bundle.
 */
public class ClientMessage {

    /**
     * Each constant's lower-case name is the prefix of its PP_SHARED keys: ADD gives "add_success"
     * and "add_error".
     */
    public enum MESSAGE_TYPE {
        ADD, UPDATE, DELETE, ERR
    }

    private static void show(FacesMessage.Severity severity, String strMessage) {
        // A null client id makes the message global rather than tied to one component; the text
        // becomes the summary and the detail stays null.
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severity, strMessage, null));
    }

    private static String success(MESSAGE_TYPE type) {
        return ResourceBundleUtil.getAMObjectAsString("PP_SHARED", type.name().toLowerCase() + "_success");
    }

    private static String error(MESSAGE_TYPE type) {
        return ResourceBundleUtil.getAMObjectAsString("PP_SHARED", type.name().toLowerCase() + "_error");
    }

    private static String withDetail(String strMessage, String strDetail) {
        return strMessage + ": " + strDetail;
    }

    public static void log(String strMessage) {
        // A text that is not an admin-message key, so that the lookup gives an empty string, is
        // shown as it is.
        show(FacesMessage.SEVERITY_INFO, ResourceBundleUtil.getAdminMessage(strMessage).isEmpty() ? strMessage : ResourceBundleUtil.getAdminMessage(strMessage));
    }

    public static void log(MESSAGE_TYPE type) {
        // The success text from PP_SHARED is then tried once more as an admin-message key inside
        // log(String).
        log(success(type));
    }

    public static void logAdd() {
        log(MESSAGE_TYPE.ADD);
    }

    public static void logAdd(String strBundle, String strKey) {
        log(ResourceBundleUtil.getAMObjectAsString(strBundle, strKey));
    }

    public static void logUpdate() {
        log(MESSAGE_TYPE.UPDATE);
    }

    public static void logDelete() {
        log(MESSAGE_TYPE.DELETE);
    }

    public static void logPUpdate(String strBundle, String strKey) {
        log(ResourceBundleUtil.getAMObjectAsString(strBundle, strKey));
    }

    public static void logPDelete(String strBundle, String strKey) {
        log(ResourceBundleUtil.getAMObjectAsString(strBundle, strKey));
    }

    public static void logErr(String strMessage) {
        show(FacesMessage.SEVERITY_ERROR, strMessage);
    }

    public static void logErr(MESSAGE_TYPE type) {
        logErr(error(type));
    }

    public static void logErr(MESSAGE_TYPE type, String strDetail) {
        // Example: UPDATE with detail "Name" shows the "update_error" text of PP_SHARED followed
        // by ": Name".
        logErr(withDetail(error(type), strDetail));
    }

    public static void logErrDelete() {
        logErr(MESSAGE_TYPE.DELETE);
    }

    public static void logPAdminMessage(String strKey) {
        logErr(ResourceBundleUtil.getAdminMessage(strKey));
    }

    public static void logPErr(String strKey) {
        logErr(ResourceBundleUtil.getModuleObjectAsString(strKey));
    }

    public static void logPErr(String strBundle, String strKey) {
        logErr(ResourceBundleUtil.getAMObjectAsString(strBundle, strKey));
    }

    public static void logPErrAdd(String strKey) {
        // The detail is the text of the key in the current module's bundle.
        logErr(MESSAGE_TYPE.ADD, ResourceBundleUtil.getModuleObjectAsString(strKey));
    }

    public static void logPErrAdd(String strBundle, String strKey) {
        logErr(MESSAGE_TYPE.ADD, ResourceBundleUtil.getAMObjectAsString(strBundle, strKey));
    }

    public static void logPErrUpdate(String strKey) {
        logErr(MESSAGE_TYPE.UPDATE, ResourceBundleUtil.getModuleObjectAsString(strKey));
    }

    public static void logPErrUpdate(String strBundle, String strKey) {
        logErr(MESSAGE_TYPE.UPDATE, ResourceBundleUtil.getAMObjectAsString(strBundle, strKey));
    }

    public static void logPErrDel(String strBundle, String strKey) {
        logErr(MESSAGE_TYPE.DELETE, ResourceBundleUtil.getAMObjectAsString(strBundle, strKey));
    }
}
