/*
 * Holds one sign application as a flat bean of text fields. They cover the applicant, their id and
 * contact details, their address, the chosen organisation, team and doctor, and the application's
 * review, validity and cancellation. Every field is a String with an unchecked getter and setter,
 * including status, the dates and age. SignHistoryDetailVo holds one of these as its
 * applySignInfo, next to the package list.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One sign application (the applySignInfo of a sign record). status: 1/6 to be confirmed, 2/7 signed,
 * 3/9 not passed, 4/10 cancelled, 5 released, 8 expired.
 */
public class SignHistoryDetail extends BaseVo {
    /**
     * applyId and signId are separate text ids set independently; nothing here derives one from
     * the other.
     */
    private String applyId;
    private String signId;
    private String mpiId;
    private String personName;
    private String sex;
    /**
     * age and dob are both stored and set independently, so nothing keeps them consistent; age is
     * text, not a number.
     */
    private String age;
    private String dob;
    /**
     * idType and idCard come as a pair of text values with no format check.
     */
    private String idType;
    private String idCard;
    /**
     * Named tel here, while SignInfo carries both tel and phoneNo and SignDetailVo.SignInfoBean
     * uses phoneNo.
     */
    private String tel;
    private String socialSecurityNo;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    /**
     * nowDate is text like the other dates; no format or time zone is applied here.
     */
    private String nowDate;
    private String regionId;
    private String orgId;
    private String orgName;
    private String teamId;
    private String teamName;
    /**
     * doctorId and doctorName, like the team and organisation pairs, are set separately, so
     * changing an id leaves the old name in place.
     */
    private String doctorId;
    private String doctorName;
    /**
     * Free text here, and also present under the same name in SignInfo and
     * SignDetailVo.SignInfoBean.
     */
    private String personGroup;
    private String protocolId;
    /**
     * signCycle is text; no unit or range is enforced here.
     */
    private String signCycle;
    /**
     * Compared as text, and where two codes share a meaning a test must match both: "to be
     * confirmed" is "1" or "6", and "signed" is "2" or "7".
     */
    private String status;
    /**
     * applyDt, checkDt, beginDate, endDate and cancelDt are all text, so ordering or comparing
     * them needs parsing first; nothing here checks that begin precedes end.
     */
    private String applyDt;
    private String checkDt;
    /**
     * checkWay and resultDesc are free text about the review, independent of status in this class.
     */
    private String checkWay;
    private String resultDesc;
    private String beginDate;
    private String endDate;
    /**
     * cancelDt and cancelUser are plain fields: setting them does not change status, and setting
     * status to a cancelled code does not fill them.
     */
    private String cancelDt;
    private String cancelUser;
    /**
     * contactName and contactPhone mirror the private fields of SignDetailVo.SignInfoBean.
     */
    private String contactName;
    private String contactPhone;
    /**
     * avatar is text, and this class does not fix what it points to.
     */
    private String avatar;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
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

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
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

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getCheckDt() {
        return checkDt;
    }

    public void setCheckDt(String checkDt) {
        this.checkDt = checkDt;
    }

    public String getCheckWay() {
        return checkWay;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCancelDt() {
        return cancelDt;
    }

    public void setCancelDt(String cancelDt) {
        this.cancelDt = cancelDt;
    }

    public String getCancelUser() {
        return cancelUser;
    }

    public void setCancelUser(String cancelUser) {
        this.cancelUser = cancelUser;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
