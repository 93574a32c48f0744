/*
 * Carries a signed doctor, their team and organisation, and the signing period as a plain bean of
 * text fields with unchecked get/set. MyDoctorVO.MySignInfoVoBean and QuerySignInfoVo.DocInfoBean
 * both extend it, so a field added here appears in both. The doctor's name lives in name, not in
 * doctorName as in the other sign beans.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A member's signed doctor and team (the doctor's type, photo and introduction) and the signing's
 * begin and end dates.
 */
public class SignedDoctorVo extends BaseVo {
    private String doctorId;
    private String name;
    private String docType;
    /**
     * avatarFileId is a text id; this class does not load or resolve the file.
     */
    private String avatarFileId;
    private String introduce;
    private String mpiId;
    /**
     * teamId/teamName and orgId/orgName are set separately, so changing an id leaves the old name
     * in place.
     */
    private String teamId;
    private String teamName;
    private String orgId;
    private String orgName;
    /**
     * Both dates are text; nothing checks their format or that beginDate comes before endDate.
     */
    private String beginDate;
    private String endDate;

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
