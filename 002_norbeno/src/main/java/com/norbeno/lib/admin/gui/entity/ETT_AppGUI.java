/*
 * Holds one application's id, code, name, status, order and module list as editable text fields,
 * built empty, from an EttAppGUI, or from another ETT_AppGUI. Status is kept as the text "1" or
 * "0" and is also exposed as a boolean through getBstatus and setBstatus.
 */
package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.EttAppGUI;
import com.norbeno.ws.thread.EttModuleGUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ETT_AppGUI implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String code;
	private String name;
	private String status;
	private String ord;
	private List<ETT_ModuleGUI> mlistModule;
	
	/**
	 * A new application starts with an empty id, status "1" (so getBstatus is true) and an empty
	 * module list, while code, name and ord stay null.
	 */
	public ETT_AppGUI() {
		super();
		appId = "";
		status = "1";
		mlistModule = new ArrayList<ETT_ModuleGUI>();
	}

	/**
	 * appId and ord pass through String.valueOf, so a numeric id of 12 becomes "12". Each
	 * EttModuleGUI in the source is wrapped in its own new ETT_ModuleGUI, in the source order.
	 */
	public ETT_AppGUI(EttAppGUI appGUI) {
		super();
		this.appId = String.valueOf(appGUI.getAppId());
		this.code = appGUI.getCode();
		this.name = appGUI.getName();
		this.status = appGUI.getStatus();
		this.ord = String.valueOf(appGUI.getOrd());
		this.mlistModule = new ArrayList<ETT_ModuleGUI>();
		for (EttModuleGUI module: appGUI.getMlistModule()) {
			this.mlistModule.add(new ETT_ModuleGUI(module));
		}
	}
	
	/**
	 * The module list is shared rather than copied, so adding a module through either object
	 * changes both.
	 */
	public ETT_AppGUI(ETT_AppGUI appGUI) {
		super();
		this.appId = appGUI.appId;
		this.code = appGUI.code;
		this.name = appGUI.name;
		this.status = appGUI.status;
		this.mlistModule = appGUI.mlistModule;
		this.ord = appGUI.ord;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * True only when status is exactly "1"; "0", "2" or "" give false, and a null status throws
	 * NullPointerException.
	 */
	public boolean getBstatus() {
		return (status.equals("1"));
	}
	
	/**
	 * Writes only "1" or "0", so a status of "2" read as false and then written back becomes "0".
	 */
	public void setBstatus(boolean status) {
		this.status = (status) ? "1" : "0";
	}	

	public List<ETT_ModuleGUI> getMlistModule() {
		return mlistModule;
	}

	public void setMlistModule(List<ETT_ModuleGUI> mlistModule) {
		this.mlistModule = mlistModule;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}
		
}
