/*
 * Reads named policy values through DATA_Policy and checks the admin app-code policy against the
 * application's configured code.
 */
package com.norbeno.lib.admin.security;

import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.admin.data.DATA_Policy;

import java.io.Serializable;

public class PolicyProcessor implements Serializable {

    public static String getPolicy(String strPolicy) throws Exception {
       return new DATA_Policy().getPolicy(strPolicy);
    }
    
    public static boolean isCorrectAdminAppCode() throws Exception{
       // True only when both values are non-empty and equal. getPolicy is called twice, so each
       // check reads the policy twice.
       return !getPolicy("ADMIN_APP_CODE").isEmpty() && !SystemConfig.getConfig("APPCode").isEmpty() && getPolicy("ADMIN_APP_CODE").equals(SystemConfig.getConfig("APPCode"));
    }

}
