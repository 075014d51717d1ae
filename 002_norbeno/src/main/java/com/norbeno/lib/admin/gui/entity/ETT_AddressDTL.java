package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * Mỗi bản ghi của class này thể hiện một địa chỉ hoặc một subnet thuộc một vùng địa chỉ (ETT_Address),
 * cùng với kiểu quyền được cấp.
 */
public class ETT_AddressDTL implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Links the row to its parent address range; it must match the ADDR_ID of an ETT_Address.
	 */
	private String ADDR_ID;			// ID của vùng địa chỉ (ADDR_ID trong ETT_Address)
	private String ADDRESS;			// Địa chỉ IP
	private String SUBNET;			// Subnet
	/**
	 * Kept per row, so it may differ from the GRANT_TYPE of the parent ETT_Address.
	 */
	private String GRANT_TYPE;		// Kiểu quyền (được cấp cho địa chỉ hoặc subnet)

	public String getADDR_ID() {
		return ADDR_ID;
	}
	public void setADDR_ID(String aDDR_ID) {
		ADDR_ID = aDDR_ID;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getSUBNET() {
		return SUBNET;
	}
	public void setSUBNET(String sUBNET) {
		SUBNET = sUBNET;
	}
	public String getGRANT_TYPE() {
		return GRANT_TYPE;
	}
	public void setGRANT_TYPE(String gRANT_TYPE) {
		GRANT_TYPE = gRANT_TYPE;
	}	

}
