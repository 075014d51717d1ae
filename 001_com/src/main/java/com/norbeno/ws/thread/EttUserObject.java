/*
 * Carries the user record returned by getUserInfor: contact details, branch and district codes,
 * the config string, ids for creation, modification and deletion, counters and dates such as
 * failureCount, lockedDate and modifiedPassword, and the expireStatus and status values. It has no
 * logic of its own. Every member is a plain field with a getter and setter, and JAXB binds the
 * fields directly, in propOrder sequence.
 */
package com.norbeno.ws.thread;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order follows this list; a new field must be added here too, because JAXB rejects a
 * propOrder that leaves out a mapped field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ettUserObject", propOrder = {
    "address",
    "branchCode",
    "config",
    "createdId",
    "deletedId",
    "districtCode",
    "email",
    "expireStatus",
    "failureCount",
    "fax",
    "fullName",
    "lockedDate",
    "mobile",
    "modifiedId",
    "modifiedPassword",
    "password",
    "phone",
    "status",
    "userId",
    "userName"
})
public class EttUserObject {

    protected String address;
    protected String branchCode;
    protected String config;
    // Numeric fields are primitive longs, so each is always present in the XML and is 0 when never
    // set; a receiver cannot tell a missing value from zero.
    protected long createdId;
    protected long deletedId;
    protected String districtCode;
    protected String email;
    protected long expireStatus;
    protected long failureCount;
    protected String fax;
    protected String fullName;
    // Date fields map to xs:dateTime and stay null when unset, in which case no element is written
    // for them.
    protected Date lockedDate;
    protected String mobile;
    protected long modifiedId;
    protected Date modifiedPassword;
    protected String password;
    protected String phone;
    protected long status;
    // userId has the same long type as the user_id parameters of AdminSoapRequest, so a record
    // fetched by name can supply that argument for the calls that follow.
    protected long userId;
    protected String userName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String value) {
        this.branchCode = value;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String value) {
        this.config = value;
    }

    public long getCreatedId() {
        return createdId;
    }

    public void setCreatedId(long value) {
        this.createdId = value;
    }

    public long getDeletedId() {
        return deletedId;
    }

    public void setDeletedId(long value) {
        this.deletedId = value;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String value) {
        this.districtCode = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public long getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(long value) {
        this.expireStatus = value;
    }

    public long getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(long value) {
        this.failureCount = value;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String value) {
        this.fax = value;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    public Date getLockedDate() {
        return lockedDate;
    }

    public void setLockedDate(Date value) {
        this.lockedDate = value;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String value) {
        this.mobile = value;
    }

    public long getModifiedId() {
        return modifiedId;
    }

    public void setModifiedId(long value) {
        this.modifiedId = value;
    }

    public Date getModifiedPassword() {
        return modifiedPassword;
    }

    public void setModifiedPassword(Date value) {
        this.modifiedPassword = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long value) {
        this.status = value;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long value) {
        this.userId = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

}
