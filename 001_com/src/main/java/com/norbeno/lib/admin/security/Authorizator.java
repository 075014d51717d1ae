/*
 * Works out which right codes the logged-in user holds for a module path, caching results in the
 * session. getListModuleAuthorization loads the user's menu authorization list once per session.
 * Both checkAuthorizator overloads reuse that list and join the right codes of entries whose path
 * matches, ignoring case. They then store the upper-cased result under a key made of a constant
 * plus the path.
 */
package com.norbeno.lib.admin.security;

import com.norbeno.lib.Session;
import com.norbeno.admin.security.User;
import com.norbeno.lib.admin.data.DATA_Authorizator;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.config.Constant;

import java.io.Serializable;
import java.util.List;

public class Authorizator implements Serializable {
    
    /**
     * On the first call it loads the list from DATA_Authorizator, passing the id as a string.
     * Later calls ignore userId and return the cached list, so the list stays tied to whichever
     * user was loaded first in this session.
     */
    public synchronized static List getListModuleAuthorization(long userId) throws Exception{
        if(Session.getSessionValue(Constant.K_MODULE_AUTH) == null){
            Session.setSessionValue(Constant.K_MODULE_AUTH, 
                    new DATA_Authorizator().getListModuleAuthorization(String.valueOf(userId)));
        }
        return (List)Session.getSessionValue(Constant.K_MODULE_AUTH);
    }
    
    public synchronized static String checkAuthorizator(String strModulePath) throws Exception{
        // Upper-casing first makes the cache key and the comparison case-insensitive:
        // "admin/users" and "ADMIN/USERS" share one entry.
        strModulePath = strModulePath.toUpperCase();
        
        // An empty string is non-null, so a path with no rights is cached as well and not looked
        // up again.
        if(Session.getSessionValue(Constant.K_CHECK_AUTHORIZATOR + strModulePath) != null)
            return (String)Session.getSessionValue(Constant.K_CHECK_AUTHORIZATOR + strModulePath);
        
        ETT_UserDTL objUserDTL = User.getUserLogged();
        
        List<ETT_MenuGUIAuthorizator> menuAuthorizatedList = getListModuleAuthorization(Long.parseLong(objUserDTL.getUserId()));
        // Example: two matching entries with codes "r" and "W" give "rW", which is returned and
        // cached as "RW"; no match gives "".
        String strReturn = "";
        for(ETT_MenuGUIAuthorizator objMenuGUIAuthorizator: menuAuthorizatedList){
            if(objMenuGUIAuthorizator.getPath().toUpperCase().equals(strModulePath))
                strReturn += objMenuGUIAuthorizator.getRightCode();
        }
        
        Session.setSessionValue(Constant.K_CHECK_AUTHORIZATOR + strModulePath, strReturn.toUpperCase());
        return strReturn.toUpperCase();
    }
    
    /**
     * Same lookup as the one-argument version, but for the current module taken from Config.
     */
    public synchronized static String checkAuthorizator() throws Exception{
        String strModulePath = Config.getCurrentModule().toUpperCase();
        // Cuts off any query string, so "MOD/PAGE?ID=5" becomes "MOD/PAGE" and all query variants
        // share one cache entry.
        if(strModulePath.contains("?")){
            strModulePath = strModulePath.substring(0, strModulePath.indexOf("?"));
        }
        if(Session.getSessionValue(Constant.K_CHECK_AUTHORIZATOR + strModulePath) != null)
            return (String)Session.getSessionValue(Constant.K_CHECK_AUTHORIZATOR + strModulePath);
        
        ETT_UserDTL objUserDTL = User.getUserLogged();
        
        List<ETT_MenuGUIAuthorizator> menuAuthorizatedList = getListModuleAuthorization(Long.parseLong(objUserDTL.getUserId()));
        String strReturn = "";
        for(ETT_MenuGUIAuthorizator objMenuGUIAuthorizator: menuAuthorizatedList){
            if(objMenuGUIAuthorizator.getPath().toUpperCase().equals(strModulePath))
                strReturn += objMenuGUIAuthorizator.getRightCode();
        }
        
        Session.setSessionValue(Constant.K_CHECK_AUTHORIZATOR + strModulePath, strReturn.toUpperCase());
        return strReturn.toUpperCase();
    }

}
