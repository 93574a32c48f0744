/*
 * Holds one signing's detail as two lists: signInfo, whose SignInfoBean entries describe the
 * member, their address and the signed doctor and team, and signPackage, whose SignPackageBean
 * entries describe each signed package. Both nested classes are static plain beans with unchecked
 * get/set, so they can be filled apart from the outer object. The outer class does not tie list
 * entries together, and nothing here fixes how many SignInfoBean entries there are. Each list is
 * null until set, and an empty list is a separate state.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import java.util.List;

/**
 * A signing with its packages (pcn.residentSignService getSignDetail), read for a renewal.
 */
public class SignDetailVo extends BaseVo {
    /**
     * A list even though the class holds one signing, so code that wants the signing itself must
     * pick an entry, and an empty or null list leaves none.
     */
    private List<SignInfoBean> signInfo;
    /**
     * Null until set; package entries carry no signId, so they relate to the signing only through
     * this enclosing object.
     */
    private List<SignPackageBean> signPackage;

    public List<SignInfoBean> getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(List<SignInfoBean> signInfo) {
        this.signInfo = signInfo;
    }

    public List<SignPackageBean> getSignPackage() {
        return signPackage;
    }

    public void setSignPackage(List<SignPackageBean> signPackage) {
        this.signPackage = signPackage;
    }

    /** The signed member, doctor and team. */
    public static class SignInfoBean extends BaseVo {
        /**
         * A text id here, as in MyDoctorVO.MySignInfoVoBean, but an int in
         * QuerySignInfoVo.DocInfoBean.
         */
        private String signId;
        private String mpiId;
        private String personName;
        private String sex;
        /**
         * Kept as text; no date format is parsed or checked here.
         */
        private String dob;
        private String avatar;
        private String idOrNo;
        private String phoneNo;
        /**
         * province, city, district, street and address are separate text parts; nothing here joins
         * them into one address line.
         */
        private String province;
        private String city;
        private String district;
        private String street;
        private String address;
        /**
         * regionId and regionIdText are set independently, so nothing keeps the text in step with
         * the id.
         */
        private String regionId;
        private String regionIdText;
        /**
         * Team, organisation and doctor each come as an id and a name that are set separately, so
         * changing an id does not update its name.
         */
        private String teamId;
        private String teamName;
        private String orgId;
        private String orgName;
        private String doctorId;
        private String doctorName;
        private String personGroup;
        /**
         * Same names as the public contact fields of QuerySignInfoVo.DocInfoBean, but private with
         * accessors here.
         */
        private String contactName;
        private String contactPhone;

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

        public String getDob() {
            return dob;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIdOrNo() {
            return idOrNo;
        }

        public void setIdOrNo(String idOrNo) {
            this.idOrNo = idOrNo;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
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

        public String getRegionId() {
            return regionId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public String getRegionIdText() {
            return regionIdText;
        }

        public void setRegionIdText(String regionIdText) {
            this.regionIdText = regionIdText;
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
    }

    /** A signed package; isEnable "1" means it can be signed again. */
    public static class SignPackageBean extends BaseVo {
        /**
         * Compared as text against "1"; it is null when unset.
         */
        private String isEnable;
        /**
         * Price kept as a String, so it must be parsed before arithmetic; no currency or scale is
         * fixed here.
         */
        private String price;
        /**
         * packId is text while spPackId is a long; they are separate fields, and nothing here
         * keeps them equal.
         */
        private String packId;
        private String spPackName;
        private String suitableObject;
        /**
         * A primitive long, so it reads 0 when never set rather than null.
         */
        private long spPackId;

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPackId() {
            return packId;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        public String getSpPackName() {
            return spPackName;
        }

        public void setSpPackName(String spPackName) {
            this.spPackName = spPackName;
        }

        public String getSuitableObject() {
            return suitableObject;
        }

        public void setSuitableObject(String suitableObject) {
            this.suitableObject = suitableObject;
        }

        public long getSpPackId() {
            return spPackId;
        }

        public void setSpPackId(long spPackId) {
            this.spPackId = spPackId;
        }
    }
}
