/*
 * Carries the outcome of a pre-settlement: order and transaction numbers, patient and card
 * identity, insurance details, the chosen treatment type, amounts broken into PMItemsVo rows, and
 * the PMFeeVo list it covers.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 预结算结果
 */
public class PMPreSettlementResultVo extends BaseVo {

    /**
     * (F, 管理单元）
     */
    public String rowId;
    /**
     * 平台返回流水号
     */
    public String transactionId;
    /**
     * 平台交易号
     */
    public String tranNO;
    /**
     * 重复记录
     */
    public List<String> duplicated;
    /**
     * 费用Id
     */
    public String clinicFeeId;
    /**
     * 总费用
     */
    public String totalFee;

    public String orderNo;

    /**
     * pms查询订单 用的
     */
    public String precalId;
    /**
     * 医保使用
     */
    public String branchCode;
    /**
     * 医保使用
     */
    public String deptCode;
    /**
     * 医保使用
     */
    public String deptName;
    public String hospitalAreaCode;
    public String hospitalId;
    /**
     * 医保使用
     */
    public String invoiceNo;
    /**
     * 医保使用
     */
    public int type;


    /**
     * (F, 管理单元，外键
     */
    public String mpiId;

    public String certificateNo;

    /**
     * patientId, patCardNo and diagnosisRecordId also appear on PMOrderVo under the same names.
     */
    public String patientId;
    public String patCardNo;
    public String diagnosisRecordId;


    /**
     * 当前已选择的医保卡号
     */
    public String cardNo;
    //当前已选择的医保卡种类，和权限密码校验返回结果中的待类型比对
    public String cardType;

    public String name;
    public List<PMItemsVo> items;//明细，比如结算的医保，自费金额，总额

    public String payTypeCode;
    public String payTypeName;


    /**
     * Holds one chosen code; the list of TreatmentTypeJson options sits alongside it in
     * treatmentTypes.
     */
    public String treatmentTypeCode;

    /**
     * 就诊类型列表
     */
    public List<TreatmentTypeJson> treatmentTypes;
    public String recipeId;
    /**
     * 医保类型
     */
    public String insuType;
    /**
     * 险种类型
     */
    public String insuranceType;

    public String insureOrderNo;

    /**
     * 个人编号
     */
    public String psnNo;

    /**
     * 个人账户支付金额
     */
    public String medicalFee = "0";
    /**
     * 自费金额
     */
    public String selfPay;

    /**
     * 若有一些额外的自费项目等
     */
    public String extraFeeDesc = "";

    /**
     * resultMessage, resultCode and extraFeeDesc start as empty strings and medicalFee as "0", so
     * unset values read as text, not null; resultCode is a String here.
     */
    public String resultMessage = "";

    public String resultCode = "";

    /**
     * PMFeeVo对象，购物车里面的信息
     * (F, 内部类）
     */
    public List<PMFeeVo> feeList;

    public String appointId;

    /**
     * These three names match fields of PersonInfoByPayVo's MtblbBean and InsuInfoBean.
     */
    public String opspDiseName;
    public String opspDiseCode;
    public String insuplcAdmdvs;

    /**
     * A boxed Long that starts null, so auto-unboxing it before it is set throws
     * NullPointerException.
     */
    public Long countTime;


}
