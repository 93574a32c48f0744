package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A family member with their signing, as pcn.residentSignService queryFamilySignInfo lists them.
 * renew: 0 nothing, 1 may renew, 2 renewal under review, 3 renewed; isMyself "1" marks the user.
 */
public class MyDoctorVO extends BaseVo {
    private String mpiId;
    private String personName;
    private String avatar;
    private String phoneNo;
    private String status;
    private String idType;
    private String idOrNo;
    private String sex;
    private String dob;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String applyDt;
    private String endDate;
    private String nowDate;
    private String isMyself;
    private String renew;
    private String applyRenewId;
    private String renewSignId;
    private MySignInfoVoBean mySignInfoVo;
    private PcnSignCancelCheckVo pcnSignCancelCheckVo;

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

    public String getIsMyself() {
        return isMyself;
    }

    public void setIsMyself(String isMyself) {
        this.isMyself = isMyself;
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public String getApplyRenewId() {
        return applyRenewId;
    }

    public void setApplyRenewId(String applyRenewId) {
        this.applyRenewId = applyRenewId;
    }

    public String getRenewSignId() {
        return renewSignId;
    }

    public void setRenewSignId(String renewSignId) {
        this.renewSignId = renewSignId;
    }

    public MySignInfoVoBean getMySignInfoVo() {
        return mySignInfoVo;
    }

    public void setMySignInfoVo(MySignInfoVoBean mySignInfoVo) {
        this.mySignInfoVo = mySignInfoVo;
    }

    public PcnSignCancelCheckVo getPcnSignCancelCheckVo() {
        return pcnSignCancelCheckVo;
    }

    public void setPcnSignCancelCheckVo(PcnSignCancelCheckVo pcnSignCancelCheckVo) {
        this.pcnSignCancelCheckVo = pcnSignCancelCheckVo;
    }

    /** The signed doctor and team. */
    public static class MySignInfoVoBean extends BaseVo {
        private String signId;
        private String doctorId;
        private String name;
        private String docType;
        private String avatarFileId;
        private String introduce;
        private String mpiId;
        private String teamId;
        private String teamName;
        private String orgId;
        private String orgName;
        private String beginDate;
        private String endDate;

        public String getSignId() {
            return signId;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getAvatarFileId() {
            return avatarFileId;
        }

        public void setAvatarFileId(String avatarFileId) {
            this.avatarFileId = avatarFileId;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getMpiId() {
            return mpiId;
        }

        public void setMpiId(String mpiId) {
            this.mpiId = mpiId;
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
    }

    /** Whether the signing may be cancelled (isCancel 1) and how often it may be / was. */
    public static class PcnSignCancelCheckVo extends BaseVo {
        private int isCancel;
        private int cancelTotalTimes;
        private int signTimes;

        public int getIsCancel() {
            return isCancel;
        }

        public void setIsCancel(int isCancel) {
            this.isCancel = isCancel;
        }

        public int getCancelTotalTimes() {
            return cancelTotalTimes;
        }

        public void setCancelTotalTimes(int cancelTotalTimes) {
            this.cancelTotalTimes = cancelTotalTimes;
        }

        public int getSignTimes() {
            return signTimes;
        }

        public void setSignTimes(int signTimes) {
            this.signTimes = signTimes;
        }
    }
}
