/*
 * Plain bean for an address entry: id, name, description, grant type, status and an int order
 * value.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no constructor, so the strings start as null and addrId and ord as 0, unlike
	 * AccessTimeDTL, which starts its strings empty.
	 */
	private long addrId;
	private String name;
	private String description;
	private String grantType;
	private String status;
	private int ord;

	public long getAddrId() {
		return addrId;
	}

	public void setAddrId(long addrId) {
		this.addrId = addrId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}
}
