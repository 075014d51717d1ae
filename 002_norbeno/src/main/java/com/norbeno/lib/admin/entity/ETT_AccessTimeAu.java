package com.norbeno.lib.admin.entity;

import java.io.Serializable;

/**
 * One window of a user's allowed sign-in hours: a day (1 = Sunday ... 7 = Saturday) and the
 * start and end times.
 */
public class ETT_AccessTimeAu implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text; nothing here checks that the day is 1 to 7 or that the start precedes the end.
     */
    private String day_id;
    private String start_time;
    private String end_time;

    public String getDay_id() {
        return day_id;
    }

    public void setDay_id(String day_id) {
        this.day_id = day_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
