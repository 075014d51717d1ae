/*
 * Groups a user's record with the groups and module rights shown for that user, plus district,
 * branch and two flags, in one serializable holder. The no-arg constructor gives usable empty
 * values, and the copy constructor builds a second holder that shares the first one's user and
 * lists.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserGUI implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private UserDTL user;
    private List<GroupDTL> listGroup;
    private List<ModuleRightGUI> listModule;
    private String district;
    private String branch;
    private boolean isInOneGroup = false;
    private boolean isNewMove = false;

    /**
     * Starts with an empty user and empty lists, so those getters return non-null until a setter
     * replaces them; district and branch stay null.
     */
    public UserGUI(){
        this.user = new UserDTL();
        listGroup = new ArrayList<>();
        listModule = new ArrayList<>();
    }

    /**
     * Shallow copy: both objects share the same user object and list instances, so adding to
     * getListGroup() on either affects both. Only the strings and booleans are independent.
     */
    public UserGUI(UserGUI objUserGUI){
        this.user = objUserGUI.user;
        this.district = objUserGUI.district;
        this.branch = objUserGUI.branch;
        this.listGroup = objUserGUI.listGroup;
        this.listModule = objUserGUI.listModule;
        this.isInOneGroup = objUserGUI.isInOneGroup;
        this.isNewMove = objUserGUI.isNewMove;
    }
    
    public UserDTL getUser() {
        return user;
    }

    public void setUser(UserDTL user) {
        this.user = user;
    }

    public List<GroupDTL> getListGroup() {
        return listGroup;
    }

    public void setListGroup(List<GroupDTL> listGroup) {
        this.listGroup = listGroup;
    }

    public List<ModuleRightGUI> getListModule() {
        return listModule;
    }

    public void setListModule(List<ModuleRightGUI> listModule) {
        this.listModule = listModule;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * The prefix is repeated because the field already starts with "is", which gives the bean
     * property the name isInOneGroup.
     */
    public boolean isIsInOneGroup() {
        return isInOneGroup;
    }

    public void setIsInOneGroup(boolean isInOneGroup) {
        this.isInOneGroup = isInOneGroup;
    }

    public boolean isIsNewMove() {
        return isNewMove;
    }

    public void setIsNewMove(boolean isNewMove) {
        this.isNewMove = isNewMove;
    }
    
}
