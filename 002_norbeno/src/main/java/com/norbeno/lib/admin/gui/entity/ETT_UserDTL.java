/*
 * Carries one user as seventeen text fields. Every field except the id starts as empty text, so a
 * fresh instance returns null from a getter only after a setter has stored null. Authenticator
 * loads an instance and reads its id, password and status to decide a sign-in, then places it in
 * the session. The copy constructor gives an independent working copy.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_USER row. Ids, flags and dates are held as text; status "1" is active, "0" locked. A user
 * not yet chosen or saved has the id "0". The user editor sets the locked and password dates to
 * "sysdate" (now) or "" (none).
 */
public class ETT_UserDTL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Authenticator passes this to Long.parseLong after a matching password, so a loaded user must
     * have a numeric id; "0" parses to 0.
     */
    private String userId = "0";
    private String userName = "";
    /**
     * Authenticator compares StringUtil.encrypt(input, "SHA") with this value, so for sign-in it
     * must hold the stored hash text and not the typed password.
     */
    private String password = "";
    private String fullName = "";
    /**
     * Authenticator admits only a status of exactly "1"; the empty default is refused with
     * ERR-10003.
     */
    private String status = "";
    private String expireStatus = "";
    private String modifiedPassword = "";
    private String lockedDate = "";
    /**
     * Held as text although it is a count; Authenticator does not read it and tracks failures
     * through DATA_UserGUI.addLoginFailure and resetLoginFailure instead.
     */
    private String failureCount = "";
    private String config = "";
    private String email = "";
    private String phone = "";
    private String mobile = "";
    private String fax = "";
    private String address = "";
    private String branchCode = "";
    private String districtCode = "";

    public ETT_UserDTL() {
    }

    /**
     * A field-by-field copy; because every field is an immutable String, editing the copy through
     * its setters leaves the source as it was.
     */
    public ETT_UserDTL(ETT_UserDTL user) {
        this.userId = user.userId;
        this.userName = user.userName;
        this.password = user.password;
        this.fullName = user.fullName;
        this.status = user.status;
        this.expireStatus = user.expireStatus;
        this.modifiedPassword = user.modifiedPassword;
        this.lockedDate = user.lockedDate;
        this.failureCount = user.failureCount;
        this.config = user.config;
        this.email = user.email;
        this.phone = user.phone;
        this.mobile = user.mobile;
        this.fax = user.fax;
        this.address = user.address;
        this.branchCode = user.branchCode;
        this.districtCode = user.districtCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(String expireStatus) {
        this.expireStatus = expireStatus;
    }

    public String getModifiedPassword() {
        return modifiedPassword;
    }

    public void setModifiedPassword(String modifiedPassword) {
        this.modifiedPassword = modifiedPassword;
    }

    public String getLockedDate() {
        return lockedDate;
    }

    public void setLockedDate(String lockedDate) {
        this.lockedDate = lockedDate;
    }

    public String getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(String failureCount) {
        this.failureCount = failureCount;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
