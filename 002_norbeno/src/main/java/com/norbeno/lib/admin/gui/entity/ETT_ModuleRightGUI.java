/*
 * Represents one node of a module/menu tree with its id, parent id, name, path, object type,
 * level, index and the access rights attached to it. Its constructors give an empty node, a copy,
 * a node from id and name, or a node from id, name and path.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ETT_ModuleRightGUI implements Serializable {

	/**
	 * index and level are primitives and read 0 until set.
	 */
	private long index;
	/**
	 * The string fields start as "" rather than null, so every constructor leaves them non-null
	 * unless the copy source or a setter puts null in.
	 */
	private String moduleId = "";													// Mã của menu node
	private String parentId = "";													// Mã của menu node cha
	private String moduleName = "";													// Tên menu node này
	private String modulePath = "";													// Đường dẫn của node
	private String objType = "";													// Kiểu đối tượng
	private long level;															// Cấp bậc của module
	private List<ETT_AccessRight> listAccess;										// Quyền truy cập
	
	/**
	 * Only this constructor creates an empty listAccess.
	 */
	public ETT_ModuleRightGUI() {
		super();
		listAccess = new ArrayList<ETT_AccessRight>();						
	}
	
	/**
	 * listAccess is shared with the source, so changing rights on the copy changes them on the
	 * original too; all other fields are copied by value.
	 */
	public ETT_ModuleRightGUI(ETT_ModuleRightGUI module) {
		super();
		this.index = module.index;
		this.moduleId = module.moduleId;
		this.parentId = module.parentId;
		this.moduleName = module.moduleName;
		this.modulePath = module.modulePath;
		this.listAccess = module.listAccess;
		this.objType = module.objType;
		this.level = module.level;
	}
	
	/**
	 * listAccess stays null here, while parentId, modulePath and objType keep "".
	 */
	public ETT_ModuleRightGUI(String moduleId, String moduleName) {
		super();
		this.moduleId = moduleId;
		this.moduleName = moduleName;		
	}
	
	/**
	 * listAccess is null with this constructor too, and parentId and objType stay "".
	 */
	public ETT_ModuleRightGUI(String moduleId, String moduleName, String modulePath) {
		super();
		this.moduleId = moduleId; 
		this.moduleName = moduleName; 
		this.modulePath = modulePath;
	}	
	
	public String getParentId() {
		return parentId;
	}
	
	public String getModulePath() {
		return modulePath;
	}
	
	public void setModulePath(String modulePath) {
		this.modulePath = modulePath;
	}
	
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public String getModuleId() {
		return moduleId;
	}
	
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public List<ETT_AccessRight> getListAccess() {
		return listAccess;
	}
	
	public void setListAccess(List<ETT_AccessRight> listAccess) {
		this.listAccess = listAccess;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

}
