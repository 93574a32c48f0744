/*
 * Holds one referral-down application as a plain value object for list and detail screens. It
 * offers getters only, so nothing in the class sets the fields. Each code field, such as
 * businessType or gender, has a matching Text field for display. The class keeps the code and the
 * name side by side and does no lookup of its own.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 下转申请单（hms.sendDownExchange findDownExchangeApplyList 的一行）。字段名照服务端返回，原样保存；
 * 各 *Text 字段是对应代码的显示名称。
 */
public class DownTransferVo extends BaseVo {
    /**
     * Fixes the serialized form's version, so adding or removing fields does not change it by
     * itself.
     */
    private static final long serialVersionUID = 1L;

    private String applyid;    //申请单号
    private String applytime;    //申请时间
    private String statusText;    //申请单状态名称
    private String businessType;    //申请业务分类
    private String businessTypeText;    //申请业务名称
    private String patientName;    //病人姓名
    private String gender;    //病人性别 1 男
    private String genderText;    //病人性别名称
    private String age;    //病人年龄
    private String idCard;    //病人身份证号
    private String mobile;    //手机号
    private String applyunitText;    //申请机构名称
    private String officecodeText;    //申请科室名称
    private String applydoctoridText;    //申请医生名称
    private String acceptunitText;    //接收机构名称
    private String acceptdeptText;    //接收科室名称
    private String acceptdoctoridText;    //接收医生名称
    private String exchangetime;    //转诊时间
    private String purpose;    //转诊目的
    private String diagnosisResult;    //诊断结果
    private String treatresult;    //治疗结果
    private String healthadvice;    //健康建议
    private String leaveconclusion;    //出院结论
    private String remark;    //备注
    private String attachment;    //附件图片，逗号分隔

    public String getApplyid() {
        return applyid;
    }

    public String getApplytime() {
        return applytime;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getBusinessTypeText() {
        return businessTypeText;
    }

    public String getPatientName() {
        return patientName;
    }

    /**
     * Returns the raw code, for example "1". Screens should show getGenderText instead.
     */
    public String getGender() {
        return gender;
    }

    public String getGenderText() {
        return genderText;
    }

    public String getAge() {
        return age;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getApplyunitText() {
        return applyunitText;
    }

    public String getOfficecodeText() {
        return officecodeText;
    }

    public String getApplydoctoridText() {
        return applydoctoridText;
    }

    public String getAcceptunitText() {
        return acceptunitText;
    }

    public String getAcceptdeptText() {
        return acceptdeptText;
    }

    public String getAcceptdoctoridText() {
        return acceptdoctoridText;
    }

    public String getExchangetime() {
        return exchangetime;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }

    public String getTreatresult() {
        return treatresult;
    }

    public String getHealthadvice() {
        return healthadvice;
    }

    public String getLeaveconclusion() {
        return leaveconclusion;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the whole comma-separated string as received. Splitting it into separate pictures is
     * left to the caller.
     */
    public String getAttachment() {
        return attachment;
    }
}
