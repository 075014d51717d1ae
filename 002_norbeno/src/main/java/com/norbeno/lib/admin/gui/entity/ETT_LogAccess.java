/*
 * Records one access: which user reached which object path, from which client address, and when.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.Date;

public class ETT_LogAccess implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String object_path;
	private String client_addr;
	/**
	 * The setter stores the given Date object itself, so later changes to that Date also change
	 * this record.
	 */
	private Date access_date;
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getObject_path() {
		return object_path;
	}
	public void setObject_path(String object_path) {
		this.object_path = object_path;
	}
	public String getClient_addr() {
		return client_addr;
	}
	public void setClient_addr(String client_addr) {
		this.client_addr = client_addr;
	}
	public Date getAccess_date() {
		return access_date;
	}
	public void setAccess_date(Date access_date) {
		this.access_date = access_date;
	}

	
}
