/*
 * Holds one doctor's details as plain strings on top of BaseVo, with a getter and setter for each
 * field and no derived values. Instances are the elements of BaseDocVo's list and of
 * ConsulationVo's invitedDoctors, so the same type describes a doctor in a plain doctor list and
 * in a consultation's invitation list. Every field is null until its setter runs, and each getter
 * returns the stored value unchanged.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 数据的医生
 */

public class DocVO extends BaseVo {

    /**
     * Several fields come in code-and-Text pairs, such as category and categoryText, officeCode
     * and officeCodeText, or organizCode and organizCodeText. Nothing in this class keeps a pair
     * consistent, so whoever fills one must also fill the other.
     */
    private String audition;
    /**
     * birthday is stored as a string with no parsing, so its format is whatever the setter
     * received.
     */
    private String birthday;
    private String cardNo;
    private String cardTypeText;
    /**
     * category is kept raw, and unlike in ConsulationVo no label is built from it here.
     */
    private String category;
    private String categoryText;
    private String certificatephoto;
    private String createTime;
    private String educationText;
    private String educationbackgroundText;
    private String ethnicText;
    /**
     * gender is a raw string with no icon lookup in this class. Code that needs the men or women
     * drawable must apply the "1" test used by ConsulationVo.getGenderIcon itself.
     */
    private String gender;
    private String genderText;

    private String jobNumber;
    private String majorjobText;
    private String majornameText;
    private String majorqualifyText;
    private String majortypeText;
    private String mobile;
    private String officeCode;
    private String officeCodeText;
    private String operationTypeText;
    private String organizCode;
    private String organizCodeText;
    /**
     * personName and pyCode are independent, so setting one does not update the other.
     */
    private String personName;
    private String pyCode;
    /**
     * status is stored exactly as given. The display strings in ConsulationVo.getStatusStr read
     * only the consultation's own status and are never applied to this field.
     */
    private String status;
    /**
     * userId is a plain string, and no link to jobNumber or cardNo is enforced here.
     */
    private String userId;

    public String getAudition() {
        return audition;
    }

    public void setAudition(String audition) {
        this.audition = audition;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardTypeText() {
        return cardTypeText;
    }

    public void setCardTypeText(String cardTypeText) {
        this.cardTypeText = cardTypeText;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public String getCertificatephoto() {
        return certificatephoto;
    }

    public void setCertificatephoto(String certificatephoto) {
        this.certificatephoto = certificatephoto;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEducationText() {
        return educationText;
    }

    public void setEducationText(String educationText) {
        this.educationText = educationText;
    }

    public String getEducationbackgroundText() {
        return educationbackgroundText;
    }

    public void setEducationbackgroundText(String educationbackgroundText) {
        this.educationbackgroundText = educationbackgroundText;
    }

    public String getEthnicText() {
        return ethnicText;
    }

    public void setEthnicText(String ethnicText) {
        this.ethnicText = ethnicText;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderText() {
        return genderText;
    }

    public void setGenderText(String genderText) {
        this.genderText = genderText;
    }



    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getMajorjobText() {
        return majorjobText;
    }

    public void setMajorjobText(String majorjobText) {
        this.majorjobText = majorjobText;
    }

    public String getMajornameText() {
        return majornameText;
    }

    public void setMajornameText(String majornameText) {
        this.majornameText = majornameText;
    }

    public String getMajorqualifyText() {
        return majorqualifyText;
    }

    public void setMajorqualifyText(String majorqualifyText) {
        this.majorqualifyText = majorqualifyText;
    }

    public String getMajortypeText() {
        return majortypeText;
    }

    public void setMajortypeText(String majortypeText) {
        this.majortypeText = majortypeText;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getOfficeCodeText() {
        return officeCodeText;
    }

    public void setOfficeCodeText(String officeCodeText) {
        this.officeCodeText = officeCodeText;
    }

    public String getOperationTypeText() {
        return operationTypeText;
    }

    public void setOperationTypeText(String operationTypeText) {
        this.operationTypeText = operationTypeText;
    }

    public String getOrganizCode() {
        return organizCode;
    }

    public void setOrganizCode(String organizCode) {
        this.organizCode = organizCode;
    }

    public String getOrganizCodeText() {
        return organizCodeText;
    }

    public void setOrganizCodeText(String organizCodeText) {
        this.organizCodeText = organizCodeText;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
