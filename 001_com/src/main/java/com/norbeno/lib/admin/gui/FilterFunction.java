/*
 * An application-scoped named bean that matches a date value against a text filter: a Date matches
 * when its DateUtil.getDateTimeStr text contains the filter string.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

@Named
@ApplicationScoped 
public class FilterFunction implements Serializable{

   
    //this is filter function for log access lib
    public boolean filterByDate(Object obj, Object filter, Locale locale) {
        // Null arguments, non-Date values and non-String filters never match. The locale argument
        // is not used.
        if( obj == null ||
                filter == null               
              || !( obj instanceof Date)
               || !(filter instanceof String))
            return false;
      
       String dateString = DateUtil.getDateTimeStr((Date)obj);
       if(dateString.contains((String)filter)) return true;
       return false;
    }
   
}
