/*
 * One row of an access listing, with user name, userFName, mfName, mfPath, an int number and a row
 * key.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class ETT_LogAccessListAccess implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String userFName;
	private String mfName;
	private String mfPath;
	/**
	 * number is a primitive int, so it reads 0 until set.
	 */
	private int number;
	/**
	 * Unlike in ETT_LogAccessDetail, the key here is a plain stored value that comes back exactly
	 * as it was set, not one derived from other fields.
	 */
	private String strKey;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserFName() {
		return userFName;
	}
	public void setUserFName(String userFName) {
		this.userFName = userFName;
	}
	public String getMfName() {
		return mfName;
	}
	public void setMfName(String mfName) {
		this.mfName = mfName;
	}
	public String getMfPath() {
		return mfPath;
	}
	public void setMfPath(String mfPath) {
		this.mfPath = mfPath;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getStrKey() {
		return strKey;
	}
	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}
	
}
