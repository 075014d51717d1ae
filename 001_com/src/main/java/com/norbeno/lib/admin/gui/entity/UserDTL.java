/*
 * Carries one user, built empty, copied from another UserDTL or taken from an EttUserObject. A new
 * one has id 0, status 0 and null texts, which is what UserGuiModel.getInfByUserName returns when
 * no user matches the name.
 */
package com.norbeno.lib.admin.gui.entity;

import com.norbeno.ws.thread.EttUserObject;

import java.io.Serializable;

/**
 * One AM_USER row with a long id.
 */
public class UserDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;
    private String password;
    /**
     * UserGuiModel.getInfByUserName also stores 0 here when the row's status text is empty.
     */
    private long status;
    private String config;

    public UserDTL() {
    }

    /**
     * Copies all five fields; they are numbers and immutable strings, so the copy can be changed
     * without touching the original.
     */
    public UserDTL(UserDTL user) {
        this.userId = user.userId;
        this.userName = user.userName;
        this.password = user.password;
        this.status = user.status;
        this.config = user.config;
    }

    /**
     * Takes the same five fields from the EttUserObject.
     */
    public UserDTL(EttUserObject user) {
        this.userId = user.getUserId();
        this.userName = user.getUserName();
        this.password = user.getPassword();
        this.status = user.getStatus();
        this.config = user.getConfig();
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public long getStatus() {
        return status;
    }

    public String getConfig() {
        return config;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
