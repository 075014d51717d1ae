/*
 * Turns exception text into user-facing messages looked up in resource bundles. translateMessage
 * strips a header marker, then sends "ORA-" errors to translateOracleMessage and text wrapped in
 * TLS_..._TLS to translateMeldevelMessage. Other text goes to the PP_ADMINMESSAGE bundle, then the
 * module bundle, and finally the TS-10025 admin message when nothing translates it. Failed lookups
 * are logged and leave the text as it was.
 */
package com.norbeno.lib.util;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.config.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageUtil {

    public static String translateOracleMessage(Exception ex) {
        // The exception must have a message; a null message throws NullPointerException at the
        // first contains check.
        return translateOracleMessage(ex.getMessage());
    }

    public static String translateOracleMessage(String strException) {
        ResourceBundleUtil bundle = new ResourceBundleUtil("PP_ORAMSG");
        String strExceptionMessage = strException;
        String strMSGContent = strExceptionMessage;
        if (strExceptionMessage.contains("ORA-")) {
            String strOracleErrorCode = "";
            String strOracleErrorField = "";
            // A unique-key violation also yields the constraint name. For example, "ORA-00001:
            // unique constraint (SCH.PK_USER) violated" gives code 00001 and field PK_USER, and if
            // there are several matches the last one wins.
            if (strExceptionMessage.contains("ORA-00001")) {
                Pattern p = Pattern.compile("ORA-(\\d+).\\sunique\\sconstraint\\s\\(.+\\.(.+)\\)\\sviolated");
                Matcher m = p.matcher(strExceptionMessage);
                while (m.find()) {
                    strOracleErrorCode = m.group(1);
                    strOracleErrorField = m.group(2);
                }
            } else {
                // Only the numeric code is captured; when the text holds several ORA- codes, the
                // last one is used.
                Pattern p = Pattern.compile("ORA-(\\d+)");
                Matcher m = p.matcher(strExceptionMessage);
                while (m.find()) {
                    strOracleErrorCode = m.group(1);
                }
            }
            try {
                // The bundle key is "ORA-" plus the code. For 00001, the constraint name is looked
                // up as its own key and appended after " : ".
                strMSGContent = bundle.getAMObjectAsString("ORA-" + strOracleErrorCode);
                if ("00001".equals(strOracleErrorCode)) {
                    strMSGContent += " : " + bundle.getAMObjectAsString(strOracleErrorField);
                }
                // A result equal to its key is treated as a missing entry, and the full original
                // message is returned instead.
                if (strMSGContent.equals("ORA-" + strOracleErrorCode)) {
                    strMSGContent = strExceptionMessage;
                }
            } catch (Exception ext) {
                SystemLogger.getLogger().error(ext);
            }
        }
        return strMSGContent;
    }

    public static String translateMessage(Exception ex) {
        // Translates the cause's message when there is one; otherwise (no cause, or a cause
        // without a message) returns ex.toString() untranslated.
        return ex.getCause() != null && ex.getCause().getMessage() != null ? translateMessage(ex.getCause().getMessage()) : ex.toString();
    }

    public static String translateMessage(String strException) {
        String message = "";
        // Text containing the ORGN header returns, untranslated, everything after its last
        // occurrence plus one separator character.
        if (strException.contains(Constant.V_MELDEVEL_EXCEPTION_HEADER_ORGN)) {
            return strException.substring(strException.lastIndexOf(Constant.V_MELDEVEL_EXCEPTION_HEADER_ORGN) + Constant.V_MELDEVEL_EXCEPTION_HEADER_ORGN.length() + 1);
        } else if(strException.contains(Constant.V_MELDEVEL_EXCEPTION_HEADER)) {
            // With the plain header, only the text after its last occurrence and one separator
            // character goes on to be translated.
            strException = strException.substring(strException.lastIndexOf(Constant.V_MELDEVEL_EXCEPTION_HEADER) + Constant.V_MELDEVEL_EXCEPTION_HEADER.length() + 1);
        }
        if (strException.contains("ORA-")) {
            message = translateOracleMessage(strException);
        } else if (strException.contains("TLS_") && strException.contains("_TLS")) {
            message = translateMeldevelMessage(strException);
        } else {
            message = ResourceBundleUtil.getAMObjectAsString("PP_ADMINMESSAGE", strException);
        }
        // The module bundle is tried only when the first lookup returned the text unchanged.
        if (message.equals(strException)) {
            message = ResourceBundleUtil.getModuleObjectAsString(strException);
        }
        // Text that no lookup changed is replaced by the TS-10025 admin message, so raw exception
        // text is not returned past this point.
        if (strException.equals(message)) {
            return ResourceBundleUtil.getAdminMessage("TS-10025");
        }
        return message;
    }

    public static String translateMeldevelMessage(Exception ex) {
        return translateMeldevelMessage(ex.toString());
    }

    public static String translateMeldevelMessage(String strException) {
        String returnVal = strException;
        // The text between TLS_ and _TLS is used as a PP_ADMINMESSAGE key; for example, "x
        // TLS_ERR01_TLS y" looks up ERR01. The greedy .+ spans from the first TLS_ to the last
        // _TLS on a line.
        if (strException.contains("TLS_") && strException.contains("_TLS")) {
            try {
                Pattern p = Pattern.compile("TLS_(.+)_TLS");
                Matcher m = p.matcher(strException);
                while (m.find()) {
                    returnVal = ResourceBundleUtil.getAMObjectAsString("PP_ADMINMESSAGE", m.group(1));
                }
            } catch (Exception ex) {
                // On failure the warning is logged and the text stays as the original, unless an
                // earlier match already replaced it.
                SystemLogger.getLogger().warn(ex.getMessage());
            }
            return returnVal;
        }
        return strException;
    }
}
