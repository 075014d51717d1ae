/*
 * Turns a Date into text with a SimpleDateFormat built anew from the pattern on each call, so no
 * formatter instance is shared between callers.
 */
package com.norbeno.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Formatter implements Serializable {
    private Formatter() {

    }

    public static String formatDate(Date date, String pattern){
         SimpleDateFormat formatter = new SimpleDateFormat(pattern);
         return formatter.format(date);
    }

}
