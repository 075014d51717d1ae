package com.norbeno.applet.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the web service client.
 */
public class StringUtil {

    /**
     * Returns "" for a null date. SimpleDateFormat is not thread-safe, so a new one is built on
     * each call.
     */
    public static String format(Date date, String strPattern) {
        return date == null ? "" : new SimpleDateFormat(strPattern).format(date);
    }
}
