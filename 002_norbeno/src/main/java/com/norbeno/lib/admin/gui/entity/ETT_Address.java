package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * Cấu trúc thông tin về vùng địa chỉ (địa chỉ và subnet).
 */
public class ETT_Address implements Serializable {

	/**
	 * A plain holder with no defaults: every field is null until its setter is called, and ORD is
	 * held as text, so it sorts as a string, not a number.
	 */
	private static final long serialVersionUID = 1L;
	private String ADDR_ID;			// ID của địa chỉ.
	private String NAME;			// Tên của địa chỉ.
	private String DESCRIPTION;		// Mô tả về địa chỉ.
	private String GRANT_TYPE;		// Kiểu quyền.
	private String STATUS;			// Trạng thái hiện thời của địa chỉ.
	private String ORD;				// Thứ tự của địa chỉ.
	
	public String getADDR_ID() {
		return ADDR_ID;
	}
	public void setADDR_ID(String aDDR_ID) {
		ADDR_ID = aDDR_ID;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getGRANT_TYPE() {
		return GRANT_TYPE;
	}
	public void setGRANT_TYPE(String gRANT_TYPE) {
		GRANT_TYPE = gRANT_TYPE;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getORD() {
		return ORD;
	}
	public void setORD(String oRD) {
		ORD = oRD;
	}

}
