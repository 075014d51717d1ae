/*
 * Records one access: the user id, the object path reached, the client address and the access
 * date, all set through plain setters.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.Date;

public class LogAccess implements Serializable {
	private static final long serialVersionUID = 1L;
	private long userId;
	private String objectPath;
	private String clientAddr;
	private Date accessDate;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getObjectPath() {
		return objectPath;
	}

	public void setObjectPath(String objectPath) {
		this.objectPath = objectPath;
	}

	public String getClientAddr() {
		return clientAddr;
	}

	public void setClientAddr(String clientAddr) {
		this.clientAddr = clientAddr;
	}

	public Date getAccessDate() {
		return accessDate;
	}

	/**
	 * The Date reference itself is stored, so later changes to the caller's Date object show
	 * through getAccessDate.
	 */
	public void setAccessDate(Date accessDate) {
		this.accessDate = accessDate;
	}
}
