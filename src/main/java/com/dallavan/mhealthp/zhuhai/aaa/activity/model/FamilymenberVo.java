package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

/**
 * A family member of the logged-in user as pcn.residentSignService queryFamily returns it, with
 * the member's signing status (1/6 signing, 2/7 signed, others unsigned) and the id of the member's
 * last sign application.
 */
public class FamilymenberVo extends BaseVo {
    private String mpiId;
    private String personName;
    private String avatar;
    private String phoneNo;
    private String status;
    private String idType;
    private String idOrNo;
    private String sex;
    private String dob;
    private String age;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String applyId;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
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

    private String encryptionPersonName;

    /** The name as shown in lists: the server's masked name, else the name masked here. */
    public String getEncryptionPersonName() {
        if (encryptionPersonName != null && encryptionPersonName.length() > 0) {
            return encryptionPersonName;
        }
        return CommonUtil.getNameStr(personName);
    }

    public void setEncryptionPersonName(String encryptionPersonName) {
        this.encryptionPersonName = encryptionPersonName;
    }
}
