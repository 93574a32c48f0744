/*
 * Holds one doctor's details as seven string fields, each with a plain getter and setter that does
 * no checking or conversion, so a field never set stays null. Through BaseVo it is Serializable,
 * the same way TeamModel is passed between screens in a Bundle.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A member of a doctor team (pcn.residentSignService querySignDoctor).
 */
public class TeamMenberVo extends BaseVo {
    private String doctorId;
    private String name;
    private String docType;
    /**
     * Only the id of the avatar file is kept, not the image or a link to it.
     */
    private String avatarFileId;
    private String introduce;
    /**
     * Both certificate fields take any string, and nothing checks that both, either or neither is
     * set.
     */
    private String certificateHead;
    private String certificateBack;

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

    public String getCertificateHead() {
        return certificateHead;
    }

    public void setCertificateHead(String certificateHead) {
        this.certificateHead = certificateHead;
    }

    public String getCertificateBack() {
        return certificateBack;
    }

    public void setCertificateBack(String certificateBack) {
        this.certificateBack = certificateBack;
    }
}
