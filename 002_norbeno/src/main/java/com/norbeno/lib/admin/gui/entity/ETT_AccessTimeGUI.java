package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class thể hiện các tùy chọn thời gian truy cập của một biến cố
 * Bản ghi của class này gồm có các thuộc tính và các thành phần:
 *  - accessTime: thể hiện các tùy chọn thời gian truy cập chung của biến cố
 *  - listAccessTimeDTL: thể hiện ra danh sách các tùy chọn cho từng ngày của tuần của biến cố
 *  - listTreeNode: danh sách các nút cây (nhóm và người dùng) gắn với biến cố
 */
public class ETT_AccessTimeGUI implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly, so getAccessTime returns non-null unless setAccessTime is given null.
	 */
	private ETT_AccessTime accessTime = new ETT_AccessTime();							// Thể hiện các tùy chọn thời gian truy cập chung của biến cố
	private List<ETT_AccessTimeDTL> listAccessTimeDTL = new ArrayList<ETT_AccessTimeDTL>();	// Danh sách các tùy chọn thời gian truy cập cho từng ngày của tuần của biến cố
	private List<ETT_AccessTimeTreeNode> listTreeNode = new ArrayList<ETT_AccessTimeTreeNode>();	// Danh sách các nút cây (nhóm và người dùng) gắn với biến cố

	public ETT_AccessTime getAccessTime() {
		return accessTime;
	}
	public void setAccessTime(ETT_AccessTime accessTime) {
		this.accessTime = accessTime;
	}
	/**
	 * Lazily recreates the list if it is null, so callers always get a non-null list they can add
	 * to directly.
	 */
	public List<ETT_AccessTimeDTL> getListAccessTimeDTL() {
		if (listAccessTimeDTL == null)
			listAccessTimeDTL = new ArrayList<ETT_AccessTimeDTL>();
		return listAccessTimeDTL;
	}
	/**
	 * Same lazy rule as the day list; there is no setter, so the list is only changed through the
	 * returned reference.
	 */
	public List<ETT_AccessTimeTreeNode> getListTreeNode() {
		if (listTreeNode == null)
			listTreeNode = new ArrayList<ETT_AccessTimeTreeNode>();
		return listTreeNode;
	}
}
