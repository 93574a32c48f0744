package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 手机缴费订单. feerecord 列表给出所有需要交费的项目及金额（不同费用类型的处方）
 */
public class PMOrderVo extends BaseVo {
    public String orderNo;

    public String branchCode;//院区编码

    public String payType;//支付类型
    public String orgId; //机构id
    public String feeType;//缴费类型名称（和真码）
    public List<PMFeeVo> feeRecords;//缴费的记录
    public String totalFee;//总费用
    public String medicalFee;//实际支付
    public String personFee;//个人支付
    public String reductionFee;//优惠价
    public String orderfee;
    public String patCardNo;
    public String rowId;
    public String status;

    /**
     * 住院流水
     */
    public String inpatientSerialNo;

    /**
     * 住院号
     */
    public String inpatientNo;

    public String bedNo;


    public String cardNo;//真是卡号/卡号信息
    public String cardType;//卡类型
    public String certificateNo;//身份证号码
    public String certificateType;
    /**
     * 未打包处方单ID
     */
    public String recipeId;

    public String patientId;//系统唯一标识
    public String patientName;
    public String mpiId;//健康卡号
    public String idCard;//身份证
    public String diagnosisRecordId;//诊断记录ID
    public String idOrNo;//身份证



    public String precalId;//订单编号纯数字入参 不为空 payType 必填
    /**
     * 平台返回单号
     */
    public String transactionId;
    /**
     * 第三方返回单号
     */
    public String tradeNo;
    public String externalTradeNo;
    public String tradeType;

    public String payTypeCode;
    public String payTypeName;

    /**
     * 流水号
     */
    public String tranno;
    public String regsitraTionId;
    public String registrationId;
    public String odsRegPrepareId;
    public String name;//姓名

    public String selfPay;//YB 医保 和自费 SF


    /**
     * 自助机使用
     */
    public String clinicFeeId;
    /**
     * 自助机使用
     */
    public String openId;

    public String hospitalAreaCode;


    public String insureOrderNo;//医保订单号


    public List<TreatmentTypeJson> treatmentTypes;

    /**
     * 若个人支付+优惠价格 不等于 0 且 不等于订单总价则此次操作为非法操作
     */
    public boolean checkIllegal() {
        // Each amount goes through StringUtils.stringToDouble before the check.
        double personFeeD = StringUtils.stringToDouble(personFee);
        double reductionFeeD = StringUtils.stringToDouble(reductionFee);
        double totalFeeD = StringUtils.stringToDouble(totalFee);
        // The sum uses decimal arithmetic, so it is compared exactly, with no tolerance.
        BigDecimal sum = BigDecimal.valueOf(personFeeD).add(BigDecimal.valueOf(reductionFeeD));
        // Not illegal when nothing was split (sum 0) or the split matches, e.g. 30 + 70 against a
        // total of 100; a sum of 90 against 100 returns true.
        if (sum.signum() == 0 || sum.compareTo(BigDecimal.valueOf(totalFeeD)) == 0)
            return false;

        return true;
    }

}
