package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One access detail row for a user, an object and an access date.
 */
public class LogAccessDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private long userID;
	private long objectID;
	private String dateAccess;
	private String ip;
	private String key;

	public String getDateAccess() {
		return dateAccess;
	}

	public void setDateAccess(String dateAccess) {
		this.dateAccess = dateAccess;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public long getObjectID() {
		return objectID;
	}

	public void setObjectID(long objectID) {
		this.objectID = objectID;
	}

	/**
	 * setKey has no effect here, because the key is always derived. The ids and the date are
	 * joined as text with "_" between them. Example: ids 3 and 4 with date "x" give "3_4_x".
	 */
	public String getKey() {
		return (userID + "_" + objectID + "_" + dateAccess);
	}

	public void setKey(String key) {
		this.key = key;
	}
}
