/*
 * Holds one time window of a day: an id, the day id, and start and end times kept as plain strings
 * with no format check.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class AccessTimeDTL implements Serializable {
	private static final long serialVersionUID = 1L;

	private long accessTimeId;
	private long dayId;
	private String startTime;
	private String endTime;

	/**
	 * Both constructors start the id at 0 and the times as empty strings rather than null; this
	 * one also takes the day id.
	 */
	public AccessTimeDTL(long dayId) {
		accessTimeId = 0;
		this.dayId = dayId;
		startTime = "";
		endTime = "";
	}

	public AccessTimeDTL() {
		accessTimeId = 0;
		dayId = 0;
		startTime = "";
		endTime = "";
	}

	public long getAccessTimeId() {
		return accessTimeId;
	}

	public void setAccessTimeId(long accessTimeId) {
		this.accessTimeId = accessTimeId;
	}

	public long getDayId() {
		return dayId;
	}

	public void setDayId(long dayId) {
		this.dayId = dayId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
