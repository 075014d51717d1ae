/*
 * Holds one access-log detail row as text fields and derives its key from the user id, object id
 * and access date.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class ETT_LogAccessDetail implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String strUserID;
	private String strObjectID;
	private String strDateAccess;
	private String strIP;
	private String strKey;

	public String getStrDateAccess() {
		return strDateAccess;
	}
	public void setStrDateAccess(String strDateAccess) {
		this.strDateAccess = strDateAccess;
	}
	public String getStrIP() {
		return strIP;
	}
	public void setStrIP(String strClientAddr) {
		this.strIP = strClientAddr;
	}
	public String getStrUserID() {
		return strUserID;
	}
	public void setStrUserID(String strUserID) {
		this.strUserID = strUserID;
	}
	public String getStrObjectID() {
		return strObjectID;
	}
	public void setStrObjectID(String strObjectID) {
		this.strObjectID = strObjectID;
	}
	// Sử dụng tổ hợp UserID-ObjectID-DateTime làm key
	public String getStrKey() {
		return strUserID + strObjectID + strDateAccess;
	}
	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}
	
}
