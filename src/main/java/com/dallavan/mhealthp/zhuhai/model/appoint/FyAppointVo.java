/*
 * Wraps a response as a code plus a nested Body with fees, insurance identifiers, an order number,
 * a countdown, a message and a click time.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 *医院退号验证
 *
 */

public class FyAppointVo extends BaseVo {

    public String code;
    public Body body;

    /**
     * Body is a non-static inner class, so creating one needs an enclosing FyAppointVo instance.
     */
    public class Body{
        public String treatFee;//诊疗费

        public String hospitalAreaCode;//医保使用：医院标识编码
        public String regsitraTionId;//医保使用：交易流水
        public String regFee;//医保使用：挂号费
        public String orderNo;//订单号
        public long countdown;// 到期时间(毫秒为单位)
        public String msg;
        public String clickTime;//首次触发点击跳转淄博医保时间
    }

}
