/*
 * A plain data holder for one family member. Every field is a String with a getter and a setter,
 * and no method checks or converts a value. FamilymenberVo extends it with age, applyId and a
 * masked name. SignHistoryListActivity copies a sign record into that subclass through these
 * setters before it opens the detail screen.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A family member as the family-doctor signing services list them: who the member is, where the
 * member lives, the signing status and the signing's dates.
 */
public class FamilyPersonVo extends BaseVo {
    private String mpiId;
    private String personName;
    private String avatar;
    private String phoneNo;
    /**
     * A string code from the same set that SignHistoryListActivity.statusText reads; for example,
     * "5" gives 已解签.
     */
    private String status;
    private String idType;
    /**
     * Holds the card number; openDetail fills it from the record's idCard.
     */
    private String idOrNo;
    private String sex;
    private String dob;
    private String address;
    /**
     * province, city, district and street are kept apart from the full address, and openDetail
     * copies all five.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * All three dates stay strings in whatever format the server sends; nothing here parses or
     * compares them.
     */
    private String applyDt;
    private String endDate;
    private String nowDate;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdOrNo() {
        return idOrNo;
    }

    public void setIdOrNo(String idOrNo) {
        this.idOrNo = idOrNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }
}
