/*
 * Wraps a registration response as a code plus a Body with the same ten fields that
 * AppointConfirmVo exposes through accessors, here as public fields.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 江西账户挂号记录
 *
 */

public class JcAppointVo extends BaseVo {

    public String code;

    public Body body;

    public class Body{
        public String regRecordId;//缴费流水号（挂号流水号）
        public String payFee;//支付金额
        public String personFee;//个人账户支付金额
        public String reductionFee;//减免金额
        public String orgId;//机构编号
        /**
         * Primitive, so a missing countdown reads 0 rather than null.
         */
        public long countdown;// 到期时间(毫秒为单位)
        public String regSeqNo;//挂号序号
        public String hospitalAreaCode;//医院所在地区编码
        public String registrationId;//挂号流水
        public String transactionId;//交易流水-平台生成的编码，全局唯一
    }
}
