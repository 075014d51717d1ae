/*
 * Bundles an Address with its AddressDTL list and UserGroupObject list; the constructor creates
 * all three, so the getters start non-null.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressGUI implements Serializable {
	private static final long serialVersionUID = 1L;
	private Address address;
	private List<AddressDTL> listAddressDTL;
	private List<UserGroupObject> listUserGroupObject;

	public AddressGUI() {
		address = new Address();
		listAddressDTL = new ArrayList<>();
		listUserGroupObject = new ArrayList<>();
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public List<AddressDTL> getListAddressDTL() {
		return listAddressDTL;
	}

	/**
	 * Both list setters store the given reference itself, so later changes to the caller's list
	 * show here and a null argument makes the getter return null.
	 */
	public void setListAddressDTL(List<AddressDTL> listAddressDTL) {
		this.listAddressDTL = listAddressDTL;
	}

	public List<UserGroupObject> getListUserGroupObject() {
		return listUserGroupObject;
	}

	public void setListUserGroupObject(List<UserGroupObject> listUserGroupObject) {
		this.listUserGroupObject = listUserGroupObject;
	}
}
