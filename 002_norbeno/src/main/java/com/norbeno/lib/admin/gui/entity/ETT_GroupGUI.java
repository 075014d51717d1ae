/*
 * Pairs one group record with the list of users shown under it.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.List;

public class ETT_GroupGUI implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ETT_GroupDTL group;
	private List<ETT_UserGUI> listUser;
	
	/**
	 * The group starts as an empty ETT_GroupDTL, while listUser stays null until set.
	 */
	public ETT_GroupGUI() {
		super();
		group = new ETT_GroupDTL();
	}

	/**
	 * Shares the same group object and user list with the source, so edits through one show
	 * through the other.
	 */
	public ETT_GroupGUI(ETT_GroupGUI groupGUI) {
		super();
		this.group = groupGUI.group;
		this.listUser = groupGUI.listUser;
	}
	
	/**
	 * listUser is left null here.
	 */
	public ETT_GroupGUI(ETT_GroupDTL group) {
		super();
		this.group = group;
	}
	
	public ETT_GroupDTL getGroup() {
		return group;
	}
	public void setGroup(ETT_GroupDTL group) {
		this.group = group;
	}
	public List<ETT_UserGUI> getListUser() {
		return listUser;
	}
	public void setListUser(List<ETT_UserGUI> listUser) {
		this.listUser = listUser;
	}
	
}
