package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Class cho entity nhom nguoi dung giao dien duoc dung trong cac thao tac
 * duoc lap
 */
public class GroupGUI implements Serializable {
	/**
	 * Groups one user group with its members. listUser stays null unless it is set or copied.
	 */
	private static final long serialVersionUID = 1L;
	private GroupDTL group;
	private List<UserGUI> listUser;

	public GroupGUI() {
		group = new GroupDTL();
	}

	/**
	 * Shallow copy: the group and the user list are shared with the source, so changes to either
	 * show in both.
	 */
	public GroupGUI(GroupGUI groupGUI) {
		this.group = groupGUI.group;
		this.listUser = groupGUI.listUser;
	}

	public GroupGUI(GroupDTL group) {
		this.group = group;
	}

	public GroupDTL getGroup() {
		return group;
	}

	public void setGroup(GroupDTL group) {
		this.group = group;
	}

	public List<UserGUI> getListUser() {
		return listUser;
	}

	public void setListUser(List<UserGUI> listUser) {
		this.listUser = listUser;
	}
}
