package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Đây không phải là một Entity, mà chỉ là một bản ghi kết hợp dùng cho GUI.
 * Gồm có: một biến entity của một vùng địa chỉ (ETT_Address), 
 * một danh sách các địa chỉ cụ thể (ETT_AddressDTL) hoặc/và các subnet trong đó,
 * và danh sách các nút cây gắn với vùng địa chỉ.
 */
public class ETT_AddressGUI implements Serializable {

	private static final long serialVersionUID = 1L;
	private ETT_Address address = new ETT_Address();													// Bản ghi thông tin về vùng địa chỉ.
	private List<ETT_AddressDTL> listAddressDTL = new ArrayList<ETT_AddressDTL>();						// Danh sách các địa chỉ (của các dải, các subnet) trong vùng.
	private List<ETT_AddressTreeNode> listTreeNode = new ArrayList<ETT_AddressTreeNode>();				// Danh sách các nút cây (nhóm và người dùng) gắn với địa chỉ này.

	public ETT_Address getAddress() {
		return address;
	}
	public void setAddress(ETT_Address address) {
		this.address = address;
	}
	/**
	 * Never returns null: a null list, for example after setListAddressDTL(null), is replaced by a
	 * new empty list.
	 */
	public List<ETT_AddressDTL> getListAddressDTL() {
		if (listAddressDTL == null)
			listAddressDTL = new ArrayList<ETT_AddressDTL>();
		return listAddressDTL;
	}
	public void setListAddressDTL(List<ETT_AddressDTL> listAddressDTL) {
		this.listAddressDTL = listAddressDTL;
	}
	/**
	 * Same null-to-empty rule as getListAddressDTL; the setter below stores the given list itself,
	 * without a copy.
	 */
	public List<ETT_AddressTreeNode> getListTreeNode() {
		if (listTreeNode == null)
			listTreeNode = new ArrayList<ETT_AddressTreeNode>();
		return listTreeNode;
	}
	public void setListTreeNode(List<ETT_AddressTreeNode> listTreeNode) {
		this.listTreeNode = listTreeNode;
	}
	
}
