/*
 * Describes one logged data change as four strings: change id, table name, row id and action.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class ETT_LogDataHistoryDTL implements Serializable {

	private String strChangeId;
	private String strTableName;
	private String strRowId;
	private String strAction;
	
	/**
	 * Leaves all four fields null.
	 */
	public ETT_LogDataHistoryDTL() {
		
	}
	
	/**
	 * Copies each field from the given record. Strings are immutable, so later setter calls on
	 * either record leave the other unchanged. A null argument throws NullPointerException.
	 */
	public ETT_LogDataHistoryDTL(ETT_LogDataHistoryDTL logDataHistory) {
		this.strChangeId = logDataHistory.strChangeId;
		this.strTableName = logDataHistory.strTableName;
		this.strRowId = logDataHistory.strRowId;
		this.strAction = logDataHistory.strAction;
	}
	
	public String getStrChangeId() {
		return strChangeId;
	}
	public void setStrChangeId(String strChangeId) {
		this.strChangeId = strChangeId;
	}
	public String getStrTableName() {
		return strTableName;
	}
	public void setStrTableName(String strTableName) {
		this.strTableName = strTableName;
	}
	public String getStrRowId() {
		return strRowId;
	}
	public void setStrRowId(String strRowId) {
		this.strRowId = strRowId;
	}
	public String getStrAction() {
		return strAction;
	}
	public void setStrAction(String strAction) {
		this.strAction = strAction;
	}
	
}
