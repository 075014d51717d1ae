/*
 * Plain bean for one address detail: the addrId field also found on Address, an address string, a
 * subnet string and a grant type. All fields start at Java defaults, null or 0, as there is no
 * constructor.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class AddressDTL implements Serializable {
	private static final long serialVersionUID = 1L;
	private long addrId;
	private String address;
	private String subnet;
	private String grantType;

	public long getAddrId() {
		return addrId;
	}

	public void setAddrId(long addrId) {
		this.addrId = addrId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}
}
