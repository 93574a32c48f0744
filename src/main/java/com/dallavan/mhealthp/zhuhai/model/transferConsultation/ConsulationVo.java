/*
 * Holds one consultation record on top of BaseVo, with a getter and setter for each field and
 * three derived display values. getGenderIcon picks a drawable resource from gender, getType
 * builds a label from category and mode, and getStatusStr turns the status code into a display
 * string. None of these derived methods caches anything, because each one reads the current fields
 * on every call. So the only order the code needs is to set category, mode, gender or status
 * before reading the matching derived value. invitedDoctors links the record to a list of DocVO
 * objects, and experts is the only int field, while every other field is a String or a List.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class ConsulationVo extends BaseVo {

    /**
     * acceptDept, acceptDeptText and acceptDeptText1 are stored independently, like the other Text
     * and Text1 groups below. No method in this class derives one from another, so whoever builds
     * the object must fill each one.
     */
    private String acceptDept;
    private String acceptDeptText;
    private String acceptDeptText1;
    private String acceptUnit;
    private String acceptUnitText;
    private String acceptUnitText1;
    /**
     * age is kept as a string and is not computed from birthday in this class, so the two can
     * disagree if they are set separately.
     */
    private String age;
    private String applyDoctorId;
    private String applyDoctorIdText;
    private String applyDoctorIdText1;
    private String applyId;
    private String applyOfficeName;
    private String applyPhoneNo;
    private String applyTime;
    private String applyUnit;
    private String applyUnitText;
    private String applyUnitText1;
    private String applyUnitName;
    private String attachment;
    private String auditTime;
    private String auditUser;
    private String auditUserText;
    private String birthday;
    private String bloodTypeText;
    private String cancelUserText;
    /**
     * category feeds getType, which recognises only "1" and "2". categoryText is never read there.
     */
    private String category;
    private String categoryText;
    private String confirmTime;
    private String diseaseSummary;
    private String expectTime;
    /**
     * gender feeds getGenderIcon, where only the exact string "1" selects the men icon.
     */
    private String gender;
    private String genderText;
    private String healthCode;
    private String hsRoomid;
    private String idCard;
    private String initialOpinion;
    private String joinUrl;
    private String leaderText;
    private String marriageText;
    private String mobile;
    /**
     * getType reads mode only when category is "1" or "2". In that case mode must not be null,
     * because mode.equals is called on it directly.
     */
    private String mode;
    private String modeText;
    private String officeCode;
    private String officeCodeText;
    private String officeName;
    private String patientId;
    private String patientName;
    private String purpose;
    private String remark;
    private String roomId;
    private String scheduleId;
    private String socialSecurityCode;
    private String startTime;
    /**
     * status feeds getStatusStr, which switches on it directly, so it must be non-null before that
     * method is called.
     */
    private String status;
    private String treatmentAdvice;
    /**
     * invitedDoctors is null until setInvitedDoctors runs. The getter returns the stored list
     * itself, so changes made through the returned list alter this object.
     */
    private List<DocVO> invitedDoctors;
    /**
     * experts is a primitive int, so it reads 0 rather than null when it was never set.
     */
    private int experts;


    public String getAcceptUnitText1() {
        return acceptUnitText1;
    }

    public void setAcceptUnitText1(String acceptUnitText1) {
        this.acceptUnitText1 = acceptUnitText1;
    }

    public String getLeaderText() {
        return leaderText;
    }

    public void setLeaderText(String leaderText) {
        this.leaderText = leaderText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApplyDoctorIdText() {
        return applyDoctorIdText;
    }

    public void setApplyDoctorIdText(String applyDoctorIdText) {
        this.applyDoctorIdText = applyDoctorIdText;
    }

    public String getApplyDoctorId() {
        return applyDoctorId;
    }

    public void setApplyDoctorId(String applyDoctorId) {
        this.applyDoctorId = applyDoctorId;
    }

    public String getDiseaseSummary() {
        return diseaseSummary;
    }

    public void setDiseaseSummary(String diseaseSummary) {
        this.diseaseSummary = diseaseSummary;
    }

    public String getAcceptUnit() {
        return acceptUnit;
    }

    public void setAcceptUnit(String acceptUnit) {
        this.acceptUnit = acceptUnit;
    }

    public String getAcceptDeptText1() {
        return acceptDeptText1;
    }

    public void setAcceptDeptText1(String acceptDeptText1) {
        this.acceptDeptText1 = acceptDeptText1;
    }

    public int getExperts() {
        return experts;
    }

    public void setExperts(int experts) {
        this.experts = experts;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCancelUserText() {
        return cancelUserText;
    }

    public void setCancelUserText(String cancelUserText) {
        this.cancelUserText = cancelUserText;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setting status changes what getStatusStr returns on its next call. Nothing here checks that
     * the code lies in the range 1 to 10.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getOfficeCodeText() {
        return officeCodeText;
    }

    public void setOfficeCodeText(String officeCodeText) {
        this.officeCodeText = officeCodeText;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    public String getModeText() {
        return modeText;
    }

    public void setModeText(String modeText) {
        this.modeText = modeText;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public String getInitialOpinion() {
        return initialOpinion;
    }

    public void setInitialOpinion(String initialOpinion) {
        this.initialOpinion = initialOpinion;
    }

    public String getAcceptDeptText() {
        return acceptDeptText;
    }

    public void setAcceptDeptText(String acceptDeptText) {
        this.acceptDeptText = acceptDeptText;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getApplyUnitText1() {
        return applyUnitText1;
    }

    public void setApplyUnitText1(String applyUnitText1) {
        this.applyUnitText1 = applyUnitText1;
    }

    public String getApplyUnit() {
        return applyUnit;
    }

    public void setApplyUnit(String applyUnit) {
        this.applyUnit = applyUnit;
    }

    public String getAuditUserText() {
        return auditUserText;
    }

    public void setAuditUserText(String auditUserText) {
        this.auditUserText = auditUserText;
    }

    public String getMarriageText() {
        return marriageText;
    }

    public void setMarriageText(String marriageText) {
        this.marriageText = marriageText;
    }

    public String getApplyDoctorIdText1() {
        return applyDoctorIdText1;
    }

    public void setApplyDoctorIdText1(String applyDoctorIdText1) {
        this.applyDoctorIdText1 = applyDoctorIdText1;
    }

    public String getHsRoomid() {
        return hsRoomid;
    }

    public void setHsRoomid(String hsRoomid) {
        this.hsRoomid = hsRoomid;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getBloodTypeText() {
        return bloodTypeText;
    }

    public void setBloodTypeText(String bloodTypeText) {
        this.bloodTypeText = bloodTypeText;
    }

    public String getAcceptUnitText() {
        return acceptUnitText;
    }

    public void setAcceptUnitText(String acceptUnitText) {
        this.acceptUnitText = acceptUnitText;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyUnitText() {
        return applyUnitText;
    }

    public void setApplyUnitText(String applyUnitText) {
        this.applyUnitText = applyUnitText;
    }

    public String getApplyPhoneNo() {
        return applyPhoneNo;
    }

    public void setApplyPhoneNo(String applyPhoneNo) {
        this.applyPhoneNo = applyPhoneNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public String getAcceptDept() {
        return acceptDept;
    }

    public void setAcceptDept(String acceptDept) {
        this.acceptDept = acceptDept;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getTreatmentAdvice() {
        return treatmentAdvice;
    }

    public void setTreatmentAdvice(String treatmentAdvice) {
        this.treatmentAdvice = treatmentAdvice;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getApplyOfficeName() {
        return applyOfficeName;
    }

    public void setApplyOfficeName(String applyOfficeName) {
        this.applyOfficeName = applyOfficeName;
    }

    public String getApplyUnitName() {
        return applyUnitName;
    }

    public void setApplyUnitName(String applyUnitName) {
        this.applyUnitName = applyUnitName;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns a drawable resource id from R. The value "1" gives icon_common_men, and every other
     * value, including null, "2" or an empty string, gives icon_common_women. Writing the constant
     * first in equals keeps a null gender from throwing.
     */
    public int getGenderIcon(){
        if ("1".equals(gender))
            return R.drawable.icon_common_men;
        else
            return R.drawable.icon_common_women;
    }

    /**
     * Changing gender changes what getGenderIcon returns on its next call. genderText is not
     * updated along with it.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderText() {
        return genderText;
    }

    public void setGenderText(String genderText) {
        this.genderText = genderText;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<DocVO> getInvitedDoctors() {
        return invitedDoctors;
    }

    public void setInvitedDoctors(List<DocVO> invitedDoctors) {
        this.invitedDoctors = invitedDoctors;
    }


    /**
     * Builds a label by switching on category and then testing mode. For category "2" with mode
     * "1" the result is 图文-专家. With mode "3" the else branch yields 视频-专家, since any mode other
     * than "1" takes the video label. A null category, or any category other than "1" and "2" such
     * as "3", skips the switch and returns the empty string.
     */
    public String getType() {


        // The null check is needed because a switch on a null String throws NullPointerException.
        if (category != null) {
            switch (category) {
                case "1": // 多人

                    // Both branches of each case return, so control never falls through into the
                    // next case even though there is no break.
                    if (mode.equals("1")) {
                        return "图文-多人";
                    } else {
                        return "视频-多人";
                    }
                // This case uses the same mode test as case "1": mode "1" gives the 图文 label and
                // anything else gives the 视频 label.
                case "2": // 专家
                    if (mode.equals("1")) {
                        return "图文-专家";
                    } else {
                        return "视频-专家";
                    }
            }
        }
        // Reached for null or unrecognised categories, so callers get an empty string rather than
        // null.
        return "";
    }

    /**
     * Maps the status codes "1" through "10" to fixed display strings. A String switch compares
     * whole values, so "10" yields 待申请审核 and never matches case "1". Any other code, for example
     * "11" or "", returns the empty string.
     */
    public String getStatusStr() {
        // There is no null guard here, unlike in getType. A null status makes this switch throw
        // NullPointerException, so status must be set before the call.
        switch (status) {
            case "1":
                /**待申请*/
                return "待申请";
            case "2":
                /**待受邀审核*/
                return " 待受邀审核";
            case "3":
                /**待会诊*/
                return "待会诊";
            case "4":
                /**会诊中*/
                return "会诊中";
            case "5":
                /**会诊结束*/
                return "会诊结束";
            case "6":
                /**会诊报告*/
                return "会诊报告";
            case "7":
                /**审核不通过*/
                return "审核不通过";
            case "8":
                /**申请取消*/
                return "申请取消";
            case "9":
                /**已作废*/
                return "已作废";
            case "10":
                /**待申请审核*/
                return "待申请审核";
        }
        // Fallback for any code outside "1" to "10".
        return "";
    }

}
