/*
 * Wraps a registration-service response as a code plus a Body with the transaction serial, visit
 * and card numbers, patient and department details, the fee in yuan, a countdown in milliseconds
 * and insurance identifiers.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 挂号服务
 *
 */
public class RmAppointVo extends BaseVo {

    /**
     * Body is a non-static inner class, so creating one needs an enclosing RmAppointVo instance.
     */
    public class Body {
        public String transactionId;//交易流水-平台生成的编码，全局唯一
        public String queueNo;//就诊号
        public String cardNo;//就诊卡号
        public String name;//就诊人
        public String deptName;//就诊科室
        public String deptCode;//就诊科室代码
        public String certificateNo;//就诊人身份证号
        public String totalFee;//付款金额（单位：元）
        public long countdown;// 到期时间(毫秒为单位)
        // 支付挂号订单的唯一标识
        public String odsRegPrepareId;

        // 湖南省自助挂号交易流水id
        public String identityNo;// 主键
        public String certificateType;// 证件类型
        public String hospitalAreaCode; // 医保机构的区域编码
    }

    public String code;
    public Body body;
}
