/*
 * Holds the details of one consultation or referral application as flat string fields, filled
 * through setters and read back through getters. Most accessors store and return their field
 * unchanged. A handful of getters substitute a value when StringUtils.isEmpty reports the field
 * empty: seven text getters fall back to the placeholder "无", getConfirmTime falls back to
 * submitTime, and getRemark tries announcements before the placeholder. Because of these fallbacks
 * a getter can return something that was never set, so copying an object by passing each getter's
 * result to the matching setter stores the substituted value rather than the empty one. No field
 * is validated or parsed, including times, age and codes.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * Describe：会诊转诊详情
 */
public class UpTransferVo extends BaseVo {

    private String applyId;    //申请Id
    private String checkClassify;    //拟检查分类
    private String checkClassifyText;
    private String operator;
    /**
     * Read through getConfirmTime, this field is paired with submitTime: while it is empty the
     * getter reports submitTime instead.
     */
    private String confirmTime;
    private String auditUser;
    private String auditTime;
    /**
     * Besides its own getter, this value is the second choice for getRemark, consulted only when
     * remark is empty.
     */
    private String announcements;
    private String bloodTypeText;
    private String districtCode;
    private String cityCode;
    /**
     * This is a separate field from leaveconclusion further down; the names differ only in letter
     * case. Each has its own getter and setter, and setting one leaves the other unchanged.
     */
    private String leaveConclusion;
    private String bloodType;
    private String doctorCodeText;
    private String auditUserText;
    private String submitorDoctorText;
    private String operatTime;
    private String cancelReason;
    private String provinceCode;
    private String operatorText;
    private String cancelTime;
    private String attachment;
    private String offer;
    private String bedCategoryCode;
    private String position;
    private String inspectionCode;    //拟检查项目
    private String inspectionCodeText;    //拟检查项目名称
    private String socialSecurityCode;    //社保号
    private String healthCode;    //健康卡号
    private String address;    //联系地址
    private String applyAuditTime;    //审核时间
    private String applyAuditUserText;    //审核人名称
    private String applyunitText;    //申请机构名称
    private String applydoctoridText;    //申请者名称
    private String purpose;    //申请目的
    private String diagnosisResult;    //诊断结果
    private String treatresult;    //诊疗情况
    private String healthadvice;    //健康建议
    /**
     * Unlike the neighbouring treatment and advice fields, this field's getter applies no
     * placeholder, so an empty value reaches callers as stored.
     */
    private String leaveconclusion;    //出院小结
    private String remark;    //备注
    private String birthday;    //生日
    private String officeCodeText;    //申请科室名称
    private String officeCode;    //申请科室
    private String scheduleId;    //预约的会诊号源ID
    /**
     * Also serves as the fallback for getConfirmTime, so changing it alters the confirm time
     * callers see for as long as confirmTime stays empty.
     */
    private String submitTime;    //申请日期
    private String hospitalCodeText;    //申请医院名称
    private String sourceTypeText;    //数据来源名称
    private String statusText;    //申请状态名称
    /**
     * Start and end are independent strings; nothing here checks that either parses as a time or
     * that the start comes before the end.
     */
    private String endTime;    //期望结束时间
    private String startTime;    //期望开始时间
    private String patientId;    //申请病人ID
    private String patientName;    //申请病人姓名
    /**
     * Age is stored as text on its own; nothing here derives it from birthday or checks that the
     * two agree.
     */
    private String age;    //申请病人年龄
    private String submitPhoneNo;    //申请人电话
    private String gender;    //申请病人性别
    private String submitAgencyText;    //申请人机构名称
    private String diseaseSummary;    //疾病摘要
    private String businessTypeText;    //申请业务名称
    private String referralsType;    //申请业务
    private String sourceType;    //申请数据来源
    private String genderText;    //申请病人性别名称
    private String idCard;    //申请病人身份证号
    private String doctorCode;    //申请病人主管医生
    private String turnReason;    //申请转诊原因
    private String submitorDoctor;    //申请者
    private String status;    //申请单状态
    private String businessType;    //申请业务分类
    /**
     * Every code field and its Text counterpart, such as departmentCode and departmentCodeText,
     * are set independently; nothing in this class fills one from the other or keeps them in step.
     */
    private String departmentCodeText;    //转诊科室名称
    private String diseaseDescription;    //疾病描述
    private String submitAgency;    //申请医疗机构
    private String hospitalCode;    //申请医院
    private String departmentCode;    //申请转诊科室
    private String mobile;    //手机号

    public String getCheckClassifyText() {
        return checkClassifyText;
    }

    public void setCheckClassifyText(String checkClassifyText) {
        this.checkClassifyText = checkClassifyText;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Returns confirmTime when StringUtils.isEmpty says it holds a value, otherwise returns
     * submitTime as stored. For example, if confirmTime is empty and submitTime was set, the
     * result is submitTime's value; if submitTime is also unset, that unset value is returned
     * without any placeholder.
     */
    public String getConfirmTime() {
        return StringUtils.isEmpty(confirmTime) ? submitTime : confirmTime;
    }

    /**
     * Stores the raw value. Setting an empty value here does not make the reported confirm time
     * empty; it switches getConfirmTime back to the submitTime fallback.
     */
    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getAuditUser() {
        return auditUser;
    }

    public void setAuditUser(String auditUser) {
        this.auditUser = auditUser;
    }

    public String getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(String announcements) {
        this.announcements = announcements;
    }

    public String getBloodTypeText() {
        return bloodTypeText;
    }

    public void setBloodTypeText(String bloodTypeText) {
        this.bloodTypeText = bloodTypeText;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLeaveConclusion() {
        return leaveConclusion;
    }

    public void setLeaveConclusion(String leaveConclusion) {
        this.leaveConclusion = leaveConclusion;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getDoctorCodeText() {
        return doctorCodeText;
    }

    public void setDoctorCodeText(String doctorCodeText) {
        this.doctorCodeText = doctorCodeText;
    }

    public String getAuditUserText() {
        return auditUserText;
    }

    public void setAuditUserText(String auditUserText) {
        this.auditUserText = auditUserText;
    }

    public String getSubmitorDoctorText() {
        return submitorDoctorText;
    }

    public void setSubmitorDoctorText(String submitorDoctorText) {
        this.submitorDoctorText = submitorDoctorText;
    }

    public String getOperatTime() {
        return operatTime;
    }

    public void setOperatTime(String operatTime) {
        this.operatTime = operatTime;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getOperatorText() {
        return operatorText;
    }

    public void setOperatorText(String operatorText) {
        this.operatorText = operatorText;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getBedCategoryCode() {
        return bedCategoryCode;
    }

    public void setBedCategoryCode(String bedCategoryCode) {
        this.bedCategoryCode = bedCategoryCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCheckClassify() {
        return checkClassify;
    }

    public void setCheckClassify(String checkClassify) {
        this.checkClassify = checkClassify;
    }

    public String getInspectionCode() {
        return inspectionCode;
    }

    public void setInspectionCode(String inspectionCode) {
        this.inspectionCode = inspectionCode;
    }

    /**
     * Returns the placeholder "无" whenever StringUtils.isEmpty reports the name empty, otherwise
     * the stored name. The raw code in inspectionCode has no such fallback, so the code can be
     * empty while this getter returns the placeholder.
     */
    public String getInspectionCodeText() {
        return StringUtils.isEmpty(inspectionCodeText) ? "无" : inspectionCodeText;
    }

    /**
     * Only the field is replaced; the placeholder is applied on each read, so storing a real value
     * later makes the getter return that value instead.
     */
    public void setInspectionCodeText(String inspectionCodeText) {
        this.inspectionCodeText = inspectionCodeText;
    }

    public String getSocialSecurityCode() {
        return socialSecurityCode;
    }

    public void setSocialSecurityCode(String socialSecurityCode) {
        this.socialSecurityCode = socialSecurityCode;
    }

    public String getHealthCode() {
        return healthCode;
    }

    public void setHealthCode(String healthCode) {
        this.healthCode = healthCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApplyAuditTime() {
        return applyAuditTime;
    }

    public void setApplyAuditTime(String applyAuditTime) {
        this.applyAuditTime = applyAuditTime;
    }

    public String getApplyAuditUserText() {
        return applyAuditUserText;
    }

    public void setApplyAuditUserText(String applyAuditUserText) {
        this.applyAuditUserText = applyAuditUserText;
    }

    public String getApplyunitText() {
        return applyunitText;
    }

    public void setApplyunitText(String applyunitText) {
        this.applyunitText = applyunitText;
    }

    public String getApplydoctoridText() {
        return applydoctoridText;
    }

    public void setApplydoctoridText(String applydoctoridText) {
        this.applydoctoridText = applydoctoridText;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getDiagnosisResult() {
        // Same placeholder rule as the inspection name: an empty diagnosis is reported as "无", and
        // the stored field itself is never changed by the read.
        return StringUtils.isEmpty(diagnosisResult) ? "无" : diagnosisResult;
    }

    public void setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
    }

    public String getTreatresult() {
        // Empty treatment text is reported as the placeholder; a non-empty value is returned as
        // stored.
        return StringUtils.isEmpty(treatresult) ? "无" : treatresult;
    }

    public void setTreatresult(String treatresult) {
        this.treatresult = treatresult;
    }

    public String getHealthadvice() {
        // Empty advice is reported as the placeholder; a non-empty value is returned as stored.
        return StringUtils.isEmpty(healthadvice) ? "无" : healthadvice;
    }

    public void setHealthadvice(String healthadvice) {
        this.healthadvice = healthadvice;
    }

    public String getLeaveconclusion() {
        // This getter returns the field untouched, so unlike treatresult and healthadvice it can
        // return an empty or unset value.
        return leaveconclusion;
    }

    public void setLeaveconclusion(String leaveconclusion) {
        this.leaveconclusion = leaveconclusion;
    }

    public String getRemark() {
        // Three-step fallback. The second conditional sits in the else branch, so announcements is
        // examined only when remark is empty. Traced: remark "Y" returns "Y" whatever
        // announcements holds; remark empty with announcements "X" returns "X"; both empty returns
        // "无".
        return StringUtils.isEmpty(remark) ? StringUtils.isEmpty(announcements) ? "无" : announcements : remark;
    }

    /**
     * Clearing remark does not make getRemark return empty; it exposes announcements again, or the
     * placeholder if announcements is also empty.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getOfficeCodeText() {
        return officeCodeText;
    }

    public void setOfficeCodeText(String officeCodeText) {
        this.officeCodeText = officeCodeText;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Returns submitTime unchanged. The fallback that uses this value lives only in
     * getConfirmTime, and nothing here substitutes for an empty submit time.
     */
    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getHospitalCodeText() {
        return hospitalCodeText;
    }

    public void setHospitalCodeText(String hospitalCodeText) {
        this.hospitalCodeText = hospitalCodeText;
    }

    public String getSourceTypeText() {
        return sourceTypeText;
    }

    public void setSourceTypeText(String sourceTypeText) {
        this.sourceTypeText = sourceTypeText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSubmitPhoneNo() {
        return submitPhoneNo;
    }

    public void setSubmitPhoneNo(String submitPhoneNo) {
        this.submitPhoneNo = submitPhoneNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSubmitAgencyText() {
        return submitAgencyText;
    }

    public void setSubmitAgencyText(String submitAgencyText) {
        this.submitAgencyText = submitAgencyText;
    }

    public String getDiseaseSummary() {
        // Empty summaries are reported as "无"; diseaseDescription has its own separate getter with
        // the same rule, and neither falls back to the other.
        return StringUtils.isEmpty(diseaseSummary) ? "无" : diseaseSummary;
    }

    public void setDiseaseSummary(String diseaseSummary) {
        this.diseaseSummary = diseaseSummary;
    }

    public String getBusinessTypeText() {
        return businessTypeText;
    }

    public void setBusinessTypeText(String businessTypeText) {
        this.businessTypeText = businessTypeText;
    }

    public String getReferralsType() {
        return referralsType;
    }

    public void setReferralsType(String referralsType) {
        this.referralsType = referralsType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getGenderText() {
        return genderText;
    }

    public void setGenderText(String genderText) {
        this.genderText = genderText;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getTurnReason() {
        // Empty referral reasons are reported as the placeholder, so callers cannot tell from this
        // getter alone whether a reason was stored or left blank.
        return StringUtils.isEmpty(turnReason) ? "无" : turnReason;
    }

    public void setTurnReason(String turnReason) {
        this.turnReason = turnReason;
    }

    public String getSubmitorDoctor() {
        return submitorDoctor;
    }

    public void setSubmitorDoctor(String submitorDoctor) {
        this.submitorDoctor = submitorDoctor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getDepartmentCodeText() {
        return departmentCodeText;
    }

    public void setDepartmentCodeText(String departmentCodeText) {
        this.departmentCodeText = departmentCodeText;
    }

    public String getDiseaseDescription() {
        // Same placeholder rule as diseaseSummary, applied to this field alone; an empty
        // description is not filled from the summary.
        return StringUtils.isEmpty(diseaseDescription) ? "无" : diseaseDescription;
    }

    public void setDiseaseDescription(String diseaseDescription) {
        this.diseaseDescription = diseaseDescription;
    }

    public String getSubmitAgency() {
        return submitAgency;
    }

    public void setSubmitAgency(String submitAgency) {
        this.submitAgency = submitAgency;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    /**
     * Mobile is kept apart from submitPhoneNo; setting one does not change the other, and neither
     * getter falls back to its partner.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
