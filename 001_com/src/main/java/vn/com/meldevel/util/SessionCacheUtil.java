/*
 * Keeps the logged-in user's id and name in a map held in the session, and reads single entries
 * back from it.
 */
package vn.com.meldevel.util;

import com.norbeno.admin.security.AdminUser;
import com.norbeno.lib.Session;
import com.norbeno.lib.config.Constant;

import java.util.HashMap;
import java.util.Map;

public class SessionCacheUtil {

    public static void initCacheUserLogged() {
        Map mapReportParam = new HashMap();
        // Concatenation turns the id into a String, as getReportParamValue casts every value it
        // reads to String.
        mapReportParam.put("USER_ID", AdminUser.getUserLogged().getUserId() + "");
        mapReportParam.put("USER_NAME", AdminUser.getUserLogged().getUserName());
        Session.setSessionValue(Constant.K_MAP_REPORT_PARAM, mapReportParam);
    }

    public static String getReportParamValue(String key) {
        return (String) ((HashMap) Session.getSessionValue(Constant.K_MAP_REPORT_PARAM)).get(key);
    }
}
