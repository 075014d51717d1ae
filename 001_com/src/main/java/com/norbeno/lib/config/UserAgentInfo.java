package com.norbeno.lib.config;

/**
 * Tells a phone or tablet browser from a desktop one by its User-Agent and Accept headers.
 */
public class UserAgentInfo {

    private static final String[] MOBILE_SIGNS = {"mobile", "android", "iphone", "ipod", "ipad",
        "blackberry", "windows phone", "opera mini", "opera mobi", "symbian", "webos"};

    private final String mstrUserAgent;
    private final String mstrAccept;

    public UserAgentInfo(String userAgent, String accept) {
        // Both are lower-cased once, so matching ignores case; a null header throws here.
        mstrUserAgent = userAgent.toLowerCase();
        mstrAccept = accept.toLowerCase();
    }

    public boolean isMobileDevice() {
        for (String strSign : MOBILE_SIGNS) {
            if (mstrUserAgent.contains(strSign)) {
                return true;
            }
        }
        // With no sign in the User-Agent, an Accept that names WAP content still counts as mobile.
        return mstrAccept.contains("wap");
    }
}
