/*
 * Groups an AccessTime with its detail rows and user-group objects. The constructor creates all
 * three, and the two lists have no setters, so callers fill them in place through the returned
 * lists.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessTimeGUI implements Serializable {
	private static final long serialVersionUID = 1L;

	private AccessTime accessTime;
	private List<AccessTimeDTL> listAccessTimeDTL;
	private List<UserGroupObject> listUserGroupObject;

	public AccessTimeGUI() {
		accessTime = new AccessTime();
		listAccessTimeDTL = new ArrayList<>();
		listUserGroupObject = new ArrayList<>();
	}

	public AccessTime getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(AccessTime accessTime) {
		this.accessTime = accessTime;
	}

	public List<AccessTimeDTL> getListAccessTimeDTL() {
		return listAccessTimeDTL;
	}

	public List<UserGroupObject> getListUserGroupObject() {
		return listUserGroupObject;
	}
}
