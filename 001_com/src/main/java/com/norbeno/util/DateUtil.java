package com.norbeno.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the screens show them: dd/MM/yyyy, with the time dd/MM/yyyy HH:mm:ss.
 */
public class DateUtil {

    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * True when both are dates (dd/MM/yyyy) and the start is not after the end.
     */
    public static boolean checkStartEndDate(String strStartDate, String strEndDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            format.setLenient(false);
            return !format.parse(strStartDate).after(format.parse(strEndDate));
        } catch (ParseException | NullPointerException ex) {
            return false;
        }
    }

    public static String getDateStr(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static String getDateTimeStr(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
    }
}
