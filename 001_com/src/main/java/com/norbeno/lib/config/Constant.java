/*
 * Holds string constants only, with no behavior. Each K_ value repeats its field name except
 * K_CHECK_AUTHORIZATOR. The GP_ values are the field names without their GP_ prefix, and the two
 * V_ values differ only by an Origin suffix.
 */
package com.norbeno.lib.config;

/**
 * Session, cookie and user-config keys, and the policy names of AM_GLOBAL_PROPERTY.
 */
public class Constant {
    public static final String K_USER_LOGGED = "K_USER_LOGGED";
    public static final String K_SUPER_ADMIN = "K_SUPER_ADMIN";
    public static final String K_LOGIN_FAIL_COUNT = "K_LOGIN_FAIL_COUNT";
    public static final String K_MAINCONTROLLER = "K_MAINCONTROLLER";
    public static final String K_LOGGED_IP = "K_LOGGED_IP";
    public static final String K_REFERER_URL = "K_REFERER_URL";
    public static final String K_MODULE_AUTH = "K_MODULE_AUTH";
    /**
     * Its value has a trailing underscore that the field name lacks, so the value cannot be
     * rebuilt from the name alone.
     */
    public static final String K_CHECK_AUTHORIZATOR = "K_CHECK_AUTHORIZATOR_";
    public static final String K_MAP_REPORT_PARAM = "K_MAP_REPORT_PARAM";
    public static final String K_COOKIE_USER_LOCALE = "K_COOKIE_USER_LOCALE";
    public static final String K_COOKIE_USER_COMEBACK = "K_COOKIE_USER_COMEBACK";
    public static final String UC_LANGUAGE = "language";
    public static final String GP_REQUIRE_STRONG_PASSWORD = "REQUIRE_STRONG_PASSWORD";
    public static final String GP_MINIMUM_PASSWORD_LENGTH = "MINIMUM_PASSWORD_LENGTH";
    public static final String GP_PASSWORD_EXPIRE_DURATION = "PASSWORD_EXPIRE_DURATION";
    public static final String V_MELDEVEL_EXCEPTION_HEADER = "MeldevelException";
    public static final String V_MELDEVEL_EXCEPTION_HEADER_ORGN = "MeldevelExceptionOrigin";
}
