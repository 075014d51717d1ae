/*
 * Collects the access-log data for one screen: detail rows, access rows, a second access list kept
 * for the filtered view, and a filter condition object.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ETT_LogAccessGUI implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ETT_LogAccessDetail> listDetail;
	private List<ETT_LogAccessListAccess> listAccess;
	private List<ETT_LogAccessListAccess> listAccessFiltered;
	/**
	 * The filter condition is created eagerly, so getEttFilterCond is non-null unless
	 * setEttFilterCond is passed null.
	 */
	private ETT_LogAccessFilterCondition ettFilterCond = new ETT_LogAccessFilterCondition();
	
	/**
	 * Unlike the other two lists, this one is not created on demand and stays null until set.
	 */
	public List<ETT_LogAccessListAccess> getListAccessFiltered() {
		return listAccessFiltered;
	}
	public void setListAccessFiltered(List<ETT_LogAccessListAccess> listAccessFiltered) {
		this.listAccessFiltered = listAccessFiltered;
	}
	/**
	 * Creates an empty list on the first read when none is set, so callers can add rows without a
	 * null check; getListDetail does the same.
	 */
	public List<ETT_LogAccessListAccess> getListAccess() {
		if (listAccess == null)
			listAccess = new ArrayList<ETT_LogAccessListAccess>();
		return listAccess;
	}
	public ETT_LogAccessFilterCondition getEttFilterCond() {
		return ettFilterCond;
	}
	public void setEttFilterCond(ETT_LogAccessFilterCondition ettFilterCond) {
		this.ettFilterCond = ettFilterCond;
	}
	public List<ETT_LogAccessDetail> getListDetail() {
		if (listDetail == null)
			listDetail = new ArrayList<ETT_LogAccessDetail>();
		return listDetail;
	}
	public void setListDetail(List<ETT_LogAccessDetail> listDetail) {
		this.listDetail = listDetail;
	}
	public void setListAccess(List<ETT_LogAccessListAccess> listAccess) {
		this.listAccess = listAccess;
	}
	
}
