/*
 * Carries the access data of one menu entry (id, parent id, path, right code and access type) as
 * strings, filled from a MenuObject, from a MenuGUIAuthorizator or through setters.
 */
package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.MenuObject;

import java.io.Serializable;

public class ETT_MenuGUIAuthorizator implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id; 	// Mã của menu
	private String parentId; // Mã của nút cha của menu
	private String path; // Đường dẫn của menu
	private String rightCode; // Quyền truy cập
	private String accessType; // Kiểu truy cập

	/**
	 * All fields stay null until set.
	 */
	public ETT_MenuGUIAuthorizator() {
		super();
	}
	
	/**
	 * id and parentId go through String.valueOf, so a numeric id such as 42 is stored as "42";
	 * path, right code and access type are copied as they are.
	 */
	public ETT_MenuGUIAuthorizator(MenuObject menuObject) {
		super();
		this.id = String.valueOf(menuObject.getId());
		this.parentId = String.valueOf(menuObject.getParentId());
		this.path = menuObject.getPath();
		this.rightCode = menuObject.getRightCode();
		this.accessType = menuObject.getAccessType();
	}
	
	/**
	 * Uses the same field mapping as the MenuObject constructor, but takes the values from a
	 * MenuGUIAuthorizator.
	 */
	public ETT_MenuGUIAuthorizator(MenuGUIAuthorizator menu) {
		this.id = String.valueOf(menu.getId());
		this.parentId = String.valueOf(menu.getParentId());
		this.path = menu.getPath();
		this.rightCode = menu.getRightCode();
		this.accessType = menu.getAccessType();
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getRightCode() {
		return rightCode;
	}
	public void setRightCode(String rightCode) {
		this.rightCode = rightCode;
	}
	public String getAccessType() {
		return accessType;
	}
	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
}
