/*
 * Holds one object-log entry for display: log date, user name, full name, client address, object
 * name, action type and log id, all as strings.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class ETT_LogObjectDTL implements Serializable {

	/**
	 * The log date is kept as text, so any date formatting has to happen before it is set.
	 */
	private String strLogDate;
	private String strUserName;
	private String strFullName;
	private String strClientAddress;
	private String strObjectName;
	private String strActionType;
	private String strLogId;
	
	/**
	 * All seven fields start null.
	 */
	public ETT_LogObjectDTL() {
		super();
	}
	
	/**
	 * Copies all seven fields one by one. Strings cannot change, so the copy stays independent of
	 * its source afterwards. A field added to the class must be added here too, or copies will
	 * leave it null.
	 */
	public ETT_LogObjectDTL(ETT_LogObjectDTL logObject) {
		super();
		strLogDate = logObject.strLogDate;
		strUserName = logObject.strUserName;
		strFullName = logObject.strFullName;
		strClientAddress = logObject.strClientAddress;
		strObjectName = logObject.strObjectName;
		strActionType = logObject.strActionType;
		strLogId = logObject.strLogId;
	}
	
	public String getStrLogId() {
		return strLogId;
	}
	public void setStrLogId(String strLogId) {
		this.strLogId = strLogId;
	}
	public String getStrLogDate() {
		return strLogDate;
	}
	public void setStrLogDate(String strLogDate) {
		this.strLogDate = strLogDate;
	}
	public String getStrUserName() {
		return strUserName;
	}
	public void setStrUserName(String strUserName) {
		this.strUserName = strUserName;
	}
	public String getStrFullName() {
		return strFullName;
	}
	public void setStrFullName(String strFullName) {
		this.strFullName = strFullName;
	}
	public String getStrClientAddress() {
		return strClientAddress;
	}
	public void setStrClientAddress(String strClientAddress) {
		this.strClientAddress = strClientAddress;
	}
	public String getStrObjectName() {
		return strObjectName;
	}
	public void setStrObjectName(String strObjectName) {
		this.strObjectName = strObjectName;
	}
	public String getStrActionType() {
		return strActionType;
	}
	public void setStrActionType(String strActionType) {
		this.strActionType = strActionType;
	}
	
}
