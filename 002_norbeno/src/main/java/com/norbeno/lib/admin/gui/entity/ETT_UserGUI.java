/*
 * Wraps one user record with its district, branch, module rights and group list, plus two flags
 * for being in one group and for being newly moved.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ETT_UserGUI implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ETT_UserDTL user; //user
	private String district; // District
	private String branch; // Branch
	private List<ETT_ModuleRightGUI> listModule; // List of Module
	private List<ETT_GroupDTL> listGroup; // List of Group
	/**
	 * Both flags start false; the copy constructor takes them from its source instead.
	 */
	private boolean isInOneGroup = false; // Cờ báo hiệu, mặc định là false
	private boolean isNewMove = false; // Cờ báo hiệu đối tượng được move, mặc định là false

	/**
	 * The default user is an empty ETT_UserDTL with empty group and module lists, while district
	 * and branch stay null.
	 */
	public ETT_UserGUI() {
		super();
		this.user = new ETT_UserDTL();
		this.listGroup = new ArrayList<ETT_GroupDTL>();
		this.listModule = new ArrayList<ETT_ModuleRightGUI>();
	}
	
	/**
	 * Makes a shallow copy: user, listGroup and listModule are the same objects as in the source,
	 * so adding a group to the copy adds it to the original too. Only the two strings and the two
	 * flags are independent.
	 */
	public ETT_UserGUI(ETT_UserGUI userGUI) {
		super();
		this.user = userGUI.user;
		this.district = userGUI.district;
		this.branch = userGUI.branch;
		this.listGroup = userGUI.listGroup;
		this.listModule = userGUI.listModule;
		this.isInOneGroup = userGUI.isInOneGroup;
		this.isNewMove = userGUI.isNewMove;
	}

	public ETT_UserDTL getUser() {
		return user;
	}
	public void setUser(ETT_UserDTL user) {
		this.user = user;
	}
	public List<ETT_GroupDTL> getListGroup() {
		return listGroup;
	}
	public void setListGroup(List<ETT_GroupDTL> listGroup) {
		this.listGroup = listGroup;
	}
	public List<ETT_ModuleRightGUI> getListModule() {
		return listModule;
	}
	public void setListModule(List<ETT_ModuleRightGUI> listModule) {
		this.listModule = listModule;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public boolean isIsInOneGroup() {
		return isInOneGroup;
	}
	public void setIsInOneGroup(boolean isInOneGroup) {
		this.isInOneGroup = isInOneGroup;
	}
	public boolean isIsNewMove() {
		return isNewMove;
	}
	public void setIsNewMove(boolean isNewMove) {
		this.isNewMove = isNewMove;
	}
	
}
