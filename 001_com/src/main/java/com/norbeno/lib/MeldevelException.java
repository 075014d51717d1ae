package com.norbeno.lib;

import com.norbeno.lib.util.ResourceBundleUtil;

/**
 * An error with a message code of PP_ADMINMESSAGE (for example "TS-10013") and a detail text.
 */
public class MeldevelException extends Exception {

    private final String mstrCode;

    public MeldevelException(String strCode, String strDetail) {
        // The message keeps both parts, as in "TS-10013: detail".
        super(strCode + ": " + strDetail);
        mstrCode = strCode;
    }

    /**
     * The user's message for the code, or the detail when the code has none.
     */
    public String getContent() {
        String strContent = ResourceBundleUtil.getAMObjectAsString("PP_ADMINMESSAGE", mstrCode);
        // An empty lookup falls back to the whole message "code: detail", not to the detail alone.
        return strContent.isEmpty() ? getMessage() : strContent;
    }
}
