package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One window of a user's access times at sign-in: the day (1 Sunday to 7 Saturday) and its start
 * and end times.
 */
public class AccessTimeAu implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1 is Sunday through 7 Saturday, the numbering of Calendar.DAY_OF_WEEK.
     */
    private long dayId;
    private String startTime;
    private String endTime;

    public void setDayId(long dayId) {
        this.dayId = dayId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
