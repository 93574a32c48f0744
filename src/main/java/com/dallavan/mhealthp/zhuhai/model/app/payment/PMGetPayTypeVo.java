/*
 * Describes one payment channel: account, merchant and key settings, pay type code and display
 * name, pay URL and organization, all as public Strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PMGetPayTypeVo extends BaseVo {
    public String account;//支付账户
    public String digitalKey;//数字密钥
    public String appId;//注册id
    public String merchantNo;//商户号
    public String privateKey;//私钥
    public String payType;//支付类型
    public String payTypeText;//支付类型名称
    public String appPayUrl;//支付地址
    public String orgId;//机构
    public String developerId;
    public String apiArgs;
}
