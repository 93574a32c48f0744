/*
 * Holds the confirmation of a registration payment: the personal-account, reduction and total
 * amounts, the registration and transaction serials, the organisation and its area code, and a
 * countdown. It carries the same ten fields as JcAppointVo.Body, but keeps them private behind
 * getter/setter pairs. It extends AbsBaseVoSerializ rather than BaseVo, so it supplies buideJson
 * and toJson itself.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 江西账户挂号记录
 *
 */
public class AppointConfirmVo extends AbsBaseVoSerializ {

    /**
     * All amounts are kept as strings, so any arithmetic on them needs parsing first, and an
     * absent amount stays null.
     */
    private String personFee;//个人账户支付金额
    private String reductionFee;//减免金额
    /**
     * Kept apart from registrationId below, and neither setter touches the other serial.
     */
    private String regRecordId;//缴费流水号（挂号流水号）
    private String orgId;//机构编号
    /**
     * Primitive long, so an unset countdown reads 0 rather than null, and a value of 0 alone
     * cannot show whether it was ever supplied.
     */
    private long countdown;// 到期时间(毫秒为单位)
    private String regSeqNo;//挂号序号
    private String payFee;//支付金额
    private String hospitalAreaCode;//医院所在地区编码
    private String registrationId;//挂号流水
    private String transactionId;//交易流水-平台生成的编码，全局唯一

    public String getHospitalAreaCode() {
        return hospitalAreaCode;
    }

    public void setHospitalAreaCode(String hospitalAreaCode) {
        this.hospitalAreaCode = hospitalAreaCode;
    }

    public String getPersonFee() {
        return personFee;
    }

    public void setPersonFee(String personFee) {
        this.personFee = personFee;
    }

    public String getReductionFee() {
        return reductionFee;
    }

    public void setReductionFee(String reductionFee) {
        this.reductionFee = reductionFee;
    }

    public String getRegRecordId() {
        return regRecordId;
    }

    public void setRegRecordId(String regRecordId) {
        this.regRecordId = regRecordId;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getRegSeqNo() {
        return regSeqNo;
    }

    public void setRegSeqNo(String regSeqNo) {
        this.regSeqNo = regSeqNo;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public void buideJson(JSONObject object) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
