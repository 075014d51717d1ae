package com.norbeno.lib.util;

import java.util.regex.Pattern;

/**
 * Checks a time of day written HH:mm:ss in 24 hours, 00:00:00 to 23:59:59. Two-digit fields
 * only, so that valid times order correctly as strings.
 */
public class Time24HValidator {

    private static final Pattern TIME24HOURS_PATTERN = Pattern.compile("([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]");

    /**
     * The whole string must fit the pattern, so "9:00:00", "08:00" and "24:00:00" all fail, and a
     * null time throws.
     */
    public static boolean validate(final String time) {
        return TIME24HOURS_PATTERN.matcher(time).matches();
    }
}
