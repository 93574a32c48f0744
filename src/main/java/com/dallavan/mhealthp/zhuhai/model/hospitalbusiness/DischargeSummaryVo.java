/*
 * Holds one discharge summary for display: the patient's identity, the ward staff, the admission
 * and discharge diagnoses, insurance details, the stay dates, an HTML body and the medicines taken
 * home. Every value except the sex label is returned as stored. The sex code has a setter but is
 * read only through getSexStr, which turns it into 男, 女 or an empty string. The DrugListBean rows
 * in drugList each describe one take-home medicine with its spec, quantity, unit and usage, all as
 * text.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 出院小结
 */
public class DischargeSummaryVo extends BaseVo {

    private String orgName;
    private String patName;//患者姓名
    /**
     * No getter returns this raw code; getSexStr is the only way to read it, so anything that
     * needs the code itself has to add a getter.
     */
    private String sex;//性别：1男 2女
    private String patAge;//年龄
    private String certificateNo;
    private String bedNumber;
    private String doctorInCharge;//主治医生
    private String nurseInCharge;//责任护士
    private String diagnosis;//入院诊断
    private String leaveDiagnosis;//出院诊断
    private String departmentName;
    private String medicalType;//医保类型
    private String medicalNo;//医保号
    private String inDate;//入院时间 yyyy-MM-dd HH:mm:ss
    private String outDate;//出院时间 yyyy-MM-dd HH:mm:ss
    private String leaveSummary;//出院小结正文，HTML
    /**
     * Null until set; getDrugList hands back this same list, not a copy.
     */
    private List<DrugListBean> drugList;//出院带药

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * 性别转文字: a code ending in 1 gives 男, ending in 2 gives 女, anything else (or none) "".
     */
    public String getSexStr() {
        // A missing code gives an empty label instead of a NullPointerException from endsWith.
        if (sex == null) {
            return "";
        }
        // Only the last character counts: "1" and "01" both give 男, "2" and "02" give 女, "9" and
        // "" give "", and a code like "12" reads as 女.
        return sex.endsWith("1") ? "男" : sex.endsWith("2") ? "女" : "";
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getBedNumber() {
        return bedNumber;
    }

    public void setBedNumber(String bedNumber) {
        this.bedNumber = bedNumber;
    }

    public String getDoctorInCharge() {
        return doctorInCharge;
    }

    public void setDoctorInCharge(String doctorInCharge) {
        this.doctorInCharge = doctorInCharge;
    }

    public String getNurseInCharge() {
        return nurseInCharge;
    }

    public void setNurseInCharge(String nurseInCharge) {
        this.nurseInCharge = nurseInCharge;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getLeaveDiagnosis() {
        return leaveDiagnosis;
    }

    public void setLeaveDiagnosis(String leaveDiagnosis) {
        this.leaveDiagnosis = leaveDiagnosis;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(String medicalType) {
        this.medicalType = medicalType;
    }

    public String getMedicalNo() {
        return medicalNo;
    }

    public void setMedicalNo(String medicalNo) {
        this.medicalNo = medicalNo;
    }

    /**
     * Returns the raw yyyy-MM-dd HH:mm:ss text; a caller that wants only the day must cut or parse
     * it.
     */
    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getLeaveSummary() {
        return leaveSummary;
    }

    public void setLeaveSummary(String leaveSummary) {
        this.leaveSummary = leaveSummary;
    }

    public List<DrugListBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugListBean> drugList) {
        this.drugList = drugList;
    }

    /**
     * 出院带药
     */
    public static class DrugListBean extends BaseVo {

        /**
         * Name of the medicine; the bean has no link back to its summary other than its place in
         * drugList.
         */
        private String drugName;
        private String drugSpec;//规格
        private String drugQuantity;//数量，按原样显示
        private String drugUnit;
        private String drugUse;//用法

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getDrugSpec() {
            return drugSpec;
        }

        public void setDrugSpec(String drugSpec) {
            this.drugSpec = drugSpec;
        }

        public String getDrugQuantity() {
            return drugQuantity;
        }

        public void setDrugQuantity(String drugQuantity) {
            this.drugQuantity = drugQuantity;
        }

        public String getDrugUnit() {
            return drugUnit;
        }

        public void setDrugUnit(String drugUnit) {
            this.drugUnit = drugUnit;
        }

        public String getDrugUse() {
            return drugUse;
        }

        public void setDrugUse(String drugUse) {
            this.drugUse = drugUse;
        }
    }
}
