/*
 * Carries one pay area as fifteen strings with getters and setters and no logic. Nothing here
 * checks, trims or links the codes to the names, so a branch code and a branch name can disagree
 * unless whoever fills them keeps them in step. Every field starts null.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One pay_area row: a district (district code, name) of a branch (branch code, name), all as text.
 */
public class ETT_PayAreaGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The district code and name start null, so a screen that shows them must allow for null.
     */
    private String districtCode;
    private String name;
    private String province;
    private String district;
    private String address;
    /**
     * Status is text, not a number, so it must be compared with equals against the stored text,
     * for example "1".equals(status), and not with ==.
     */
    private String status;
    /**
     * These codes are stored exactly as set; no method here reads, converts or checks them.
     */
    private String vlrDistrict;
    private String code1414;
    private String provinceSm;
    private String codeDttd;
    private String mbfDistrictCode;
    /**
     * Branch code and branch name are set separately; setting one never updates the other.
     */
    private String branchCode;
    private String branchName;
    private String branchBhtt;
    /**
     * The area code is a field of its own; nothing here derives it from the district code or the
     * branch code.
     */
    private String areaCode;

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVlrDistrict() {
        return vlrDistrict;
    }

    public void setVlrDistrict(String vlrDistrict) {
        this.vlrDistrict = vlrDistrict;
    }

    public String getCode1414() {
        return code1414;
    }

    public void setCode1414(String code1414) {
        this.code1414 = code1414;
    }

    public String getProvinceSm() {
        return provinceSm;
    }

    public void setProvinceSm(String provinceSm) {
        this.provinceSm = provinceSm;
    }

    public String getCodeDttd() {
        return codeDttd;
    }

    public void setCodeDttd(String codeDttd) {
        this.codeDttd = codeDttd;
    }

    public String getMbfDistrictCode() {
        return mbfDistrictCode;
    }

    public void setMbfDistrictCode(String mbfDistrictCode) {
        this.mbfDistrictCode = mbfDistrictCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchBhtt() {
        return branchBhtt;
    }

    public void setBranchBhtt(String branchBhtt) {
        this.branchBhtt = branchBhtt;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
