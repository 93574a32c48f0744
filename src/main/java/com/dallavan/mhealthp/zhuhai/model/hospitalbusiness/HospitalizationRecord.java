/*
 * Holds the details of one hospital stay. These are the record code and number, department name
 * and id, bed, ward, admission date and day count, diagnosis, and medical type and number. They
 * also cover the doctors and nurse involved, care level, dietary care, status and three money
 * amounts. Every field is private with a plain getter and setter, no value is derived or
 * validated, and the accessors follow no field order.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class HospitalizationRecord extends BaseVo {

    /**
     * inHospitalRecordCode and inHospitalRecordNumber are separate fields, and neither is derived
     * from the other.
     */
    private String inHospitalRecordCode;
    private String inHospitalRecordNumber;
    private String departmentName;
    private String bedNumber;
    /**
     * The date fields, inDate and createDate, are plain strings whose format this class neither
     * parses nor checks.
     */
    private String inDate;
    /**
     * balance, prepaidGold and totalFee are primitive doubles, so each reads 0.0 when never set
     * and cannot show absence; the class keeps no relation among the three, such as balance
     * derived from the other two.
     */
    private double balance;
    private double prepaidGold;
    /**
     * status is a String here, while LeaveHospitalSettleVo.ResponseBeanBean keeps its status as an
     * int, so comparing the two needs a conversion.
     */
    private String status;
    private double totalFee;
    private String diagnosis;
    private String medicalType;
    private String medicalNo;
    private String otherDescription;
    private String wards;
    /**
     * createDoctor, doctorInCharge and nurseInCharge are three independent strings that are stored
     * and returned unchanged.
     */
    private String createDoctor;
    private String createDate;
    private String doctorInCharge;
    private String nurseInCharge;
    private String careLevel;
    /**
     * inDays is a String, so counting or comparing days needs parsing first; it is null, not 0,
     * when unset.
     */
    private String inDays;
    private String departmentId;

    private String dietaryCare ;

    public String getDietaryCare() {
        return dietaryCare;
    }

    public void setDietaryCare(String dietaryCare) {
        this.dietaryCare = dietaryCare;
    }

    /**
     * getInDays sits apart from setInDays further down, and both touch only the inDays field.
     */
    public String getInDays() {
        return inDays;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getCareLevel() {
        return careLevel;
    }

    public void setCareLevel(String careLevel) {
        this.careLevel = careLevel;
    }

    public void setInDays(String inDays) {
        this.inDays = inDays;
    }

    public String getDiagnosis() {
        return diagnosis;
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

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getWards() {
        return wards;
    }

    public void setWards(String wards) {
        this.wards = wards;
    }

    public String getCreateDoctor() {
        return createDoctor;
    }

    public void setCreateDoctor(String createDoctor) {
        this.createDoctor = createDoctor;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public String getOtherDescription() {
        return otherDescription;
    }

    public void setOtherDescription(String otherDescription) {
        this.otherDescription = otherDescription;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getBedNumber() {
        return bedNumber;
    }

    public void setBedNumber(String bedNumber) {
        this.bedNumber = bedNumber;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public String getInHospitalRecordNumber() {
        return inHospitalRecordNumber;
    }

    public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
        this.inHospitalRecordNumber = inHospitalRecordNumber;
    }

    public double getPrepaidGold() {
        return prepaidGold;
    }

    public void setPrepaidGold(double prepaidGold) {
        this.prepaidGold = prepaidGold;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }
}
