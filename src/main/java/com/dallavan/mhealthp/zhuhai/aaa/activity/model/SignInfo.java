/*
 * Collects one sign application as the user fills it in. It is a mostly text bean with unchecked
 * get/set, plus an int status and a helper that reads applyId as a number. Setters can be called
 * in any order, and nothing checks that required values are present. getApplyIdLong is the only
 * method with logic: it parses applyId on every call and falls back to 0 instead of throwing.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * The sign application being filled in (the "signApply" part of a sign request).
 */
public class SignInfo extends BaseVo {
    /**
     * applyDt and applyUser are plain text; nothing here fills in the current date or user
     * automatically.
     */
    private String applyDt;
    private String applyUser;
    private String doctorId;
    private String doctorName;
    private String mpiId;
    private String orgId;
    private String orgName;
    private String orgCode;
    private String personGroup;
    private String signCycle;
    private String teamId;
    /**
     * Its accessors are getTeamname and setTeamname, not getTeamName, so code that looks for
     * teamName will not find it.
     */
    private String teamname;
    /**
     * tel and phoneNo are two separate phone fields; setting one leaves the other unchanged.
     */
    private String tel;
    private String phoneNo;
    private String tenantId;
    private String protocolId;
    private String socialSecurityNo;
    private String contactName;
    private String contactPhone;
    /**
     * A text id, null until set; getApplyIdLong gives its numeric form.
     */
    private String applyId;
    /**
     * An int that reads 0 when never set, unlike the String status of SignHistoryDetail.
     */
    private int status;

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The application id as a number, 0 when there is none or it is not a number. */
    public long getApplyIdLong() {
        // Long.parseLong accepts only an optional sign and decimal digits: "123" gives 123 and
        // "-5" gives -5, while null, "", " 12" and "12a" all throw NumberFormatException.
        try {
            return Long.parseLong(applyId);
        } catch (NumberFormatException e) {
            // Every failure maps to 0, so 0 cannot be told apart from a missing or malformed id; a
            // value past Long.MAX_VALUE, such as "9223372036854775808", also lands here.
            return 0;
        }
    }
}
