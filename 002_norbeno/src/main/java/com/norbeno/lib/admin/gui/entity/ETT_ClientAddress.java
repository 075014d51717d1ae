/*
 * Plain serializable record for a client address entry with id, name, description, grant type,
 * status and order, all held as Strings, the same fields as ETT_Address.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

public class ETT_ClientAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null and changes only through its setter, and ORD is held as text, not a
	 * number.
	 */
	private String ADDR_ID;
	private String NAME;
	private String DESCRIPTION;
	private String GRANT_TYPE;
	private String STATUS;
	private String ORD;
	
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
