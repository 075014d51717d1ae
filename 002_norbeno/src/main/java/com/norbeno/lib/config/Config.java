/*
 * Static helpers that read the current JSF request: mobile detection, rebuilding the current
 * module path from the PrettyFaces mapping and request parameters, the base URL, and the SSO and
 * web-service switches from system config. getModuleName and getModuleId both start from
 * getCurrentPath, drop its query string and look for a matching path among the modules of the
 * first application stored in the session under "getListAppObj". Every request-based method needs
 * an active FacesContext.
 */
package com.norbeno.lib.config;

import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSCookie;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.util.ResourceBundleUtil;
import com.norbeno.util.StringUtil;
import com.ocpsoft.pretty.PrettyContext;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class Config implements Serializable {

    /**
     * Kiểm tra thiết bị truy cập có phải mobile và chưa chọn bản desktop (cookie desktop_version)
     *
     * @return boolean
     */
    public static boolean isMobileDevice() {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
        final String userAgent = req.getHeader("user-agent");
        final String accept = req.getHeader("Accept");
        if (userAgent != null && accept != null) {
            UserAgentInfo agent = new UserAgentInfo(userAgent, accept);
            // The device counts as mobile only when UserAgentInfo reports mobile and the
            // desktop_version cookie is not "1", so a user who chose the desktop view gets false.
            return agent.isMobileDevice() && !"1".equals(TSCookie.getCookie("desktop_version"));
        } else {
            return false;
        }
    }

    /**
     * Lấy đường dẫn hiện tại sau khi đã mapping
     *
     * @return String
     */
    public static String getCurrentPath() {
        try {
            String strFuncPath = PrettyContext.getCurrentInstance().getCurrentMapping().getPattern();
            // Keeps only the mapping pattern text before its first '#'; a pattern without '#'
            // makes substring throw, which the catch turns into "".
            strFuncPath = strFuncPath.substring(0, strFuncPath.indexOf("#"));

            HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().
                    getExternalContext().getRequest();
            Map<String, String[]> paramMap = request.getParameterMap();
            String strExtParam = "";
            for (String key : paramMap.keySet()) {
                // Each non-empty parameter whose name contains "folder" adds its value plus a
                // slash, in the parameter map's iteration order.
                if (key.contains("folder") && paramMap.get(key)[0] != null && !paramMap.get(key)[0].isEmpty()) {
                    strFuncPath += paramMap.get(key)[0] + "/";
                }
                // Remaining parameters, except module, client, form, page, JSF and PrimeFaces
                // keys, go into the query string only when moduleName or clientName is non-empty;
                // only the first value of each is used.
                if (!key.contains("folder") && !key.equals("moduleName") && !key.equals("clientName")
                        && !key.startsWith("form_main") && !key.startsWith("page_") && !key.startsWith("javax.faces.")
                        && !key.startsWith("primefaces.")
                        && (!StringUtil.fix(request.getParameter("moduleName")).isEmpty() || !StringUtil.fix(request.getParameter("clientName")).isEmpty())) {
                    strExtParam += key + "=" + paramMap.get(key)[0] + "&";
                }
            }
            if (!strExtParam.isEmpty()) {
                // Drops the trailing '&' and adds '?', e.g. "id=5&tab=2&" becomes "?id=5&tab=2".
                strExtParam = "?" + StringUtil.removeLastChar(strExtParam);
            }

            // Example: prefix "/admin/", folder "sys", moduleName "user" and parameter id=5 give
            // "/admin/sys/user?id=5"; a missing module or client name adds nothing.
            strFuncPath += StringUtil.fix(request.getParameter("moduleName")) + StringUtil.
                    fix(request.getParameter("clientName")) + strExtParam;

            return strFuncPath;
        } catch (Exception ex) {
            // Any failure yields "", which then matches no module path in getModuleName or
            // getModuleId.
            return "";
        }
    }

    public static String getCurrentModule() {
        return getCurrentPath();
    }

    /**
     * Scheme, host, port and context path of the request, e.g. "http://host:8080/ctx".
     */
    public static String getBaseUrl() {
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        // Removing the request URI from the full URL leaves scheme, host and port; note that
        // replace removes every occurrence of the URI text.
        return request.getRequestURL().toString().replace(request.getRequestURI(), "") + request.getContextPath();
    }

    public static boolean isSSOEnabled() {
        boolean bSsoEnable = false;
        try {
            // Only the exact value "1" enables SSO; a lookup error is logged and leaves the result
            // false.
            bSsoEnable = SystemConfig.getConfig("EnableSSO").equals("1");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }

        return bSsoEnable;
    }

    public static boolean isWSEnabled() {
        boolean bWsEnable = false;
        try {
            // Same rule as isSSOEnabled, read from the EnableWebservice key.
            bWsEnable = SystemConfig.getConfig("EnableWebservice").equals("1");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }

        return bWsEnable;
    }

    public static String getModuleName() {
        String propertiesName;
        String strCurrentPath = getCurrentPath();
        if (strCurrentPath.contains("?")) {
            strCurrentPath = strCurrentPath.substring(0, strCurrentPath.indexOf("?"));
        }
        List<ETT_AppGUI> listAppObj = (List<ETT_AppGUI>) Session.getSessionValue("getListAppObj");
        if (listAppObj != null && !listAppObj.isEmpty()) {

            // Only the first application's module list is searched.
            for (ETT_ModuleGUI tmp : listAppObj.get(0).getMlistModule()) {
                if (strCurrentPath.equals(tmp.getPath())) {

                    //lay tu file properties
                    propertiesName = ResourceBundleUtil.getAMObjectAsString("PP_OBJECT", strCurrentPath);
                    // A non-empty name from the PP_OBJECT resource bundle, keyed by the path,
                    // overrides the module's own name.
                    if (propertiesName == null || propertiesName.equals("")) {
                        return tmp.getName();
                    } else {
                        return propertiesName;
                    }
                }
            }
            // With no matching module, the path without its query string is returned as the name.
            return strCurrentPath;
        } else {
            return strCurrentPath;
        }
    }

    public static String getModuleId() {
        String strCurrentPath = getCurrentPath();
        // Like getModuleName, matching uses the path without its query string.
        if (strCurrentPath.contains("?")) {
            strCurrentPath = strCurrentPath.substring(0, strCurrentPath.indexOf("?"));
        }
        List<ETT_AppGUI> listApp;
        listApp = (List<ETT_AppGUI>) Session.getSessionValue("getListAppObj");
        // Unlike getModuleName, this returns null when nothing matches.
        if (listApp == null || listApp.isEmpty()) {
            return null;
        } else {
            for (ETT_ModuleGUI tmp : listApp.get(0).getMlistModule()) {
                if (strCurrentPath.equals(tmp.getPath())) {
                    // Returns the object id of the first module whose path matches exactly.
                    return tmp.getObjectId();
                }
            }
            return null;
        }
    }
}
