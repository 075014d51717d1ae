package com.norbeno.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the screens show them: dd/MM/yyyy, and dd/MM/yyyy HH:mm:ss with the time.
 */
public class DateUtil {

    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";

    public static String getDateStr(Date date) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static String getDateTimeStr(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
    }

    /**
     * True when both are dd/MM/yyyy dates and the start is not after the end.
     */
    public static boolean checkStartEndDate(String strStartDate, String strEndDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        // Strict parsing: a day 32 or a month 13 is an error, not rolled into the next month or
        // year.
        format.setLenient(false);
        try {
            // Equal dates count as valid; a null or unparsable date gives false.
            return !format.parse(strStartDate).after(format.parse(strEndDate));
        } catch (ParseException | NullPointerException ex) {
            return false;
        }
    }
}
