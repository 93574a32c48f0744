package com.dallavan.mhealthp.zhuhai.model.app.recharge;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医院Bean
 *
 */
public class OrgPayVo extends BaseVo {
    public String orgId;//医院编号
    public String payTypeText;//支付方式
    /**
     * payType holds the code; payTypeText is the display text for the same choice.
     */
    public String payType;//支付方式 0:充值  1:结算
    public String account;//账户
}
