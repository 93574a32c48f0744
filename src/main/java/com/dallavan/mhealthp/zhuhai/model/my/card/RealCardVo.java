/*
 * Describes one card of the types listed below; every field starts as an empty string rather than
 * null.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class RealCardVo extends BaseVo {
    public String healthCardId = "";
    public String icCardId = "";

    /**
     * 类型    1-医保卡 2-医疗卡 3-银行卡 4-就诊卡 5-电子健康卡
     */
    public String type = "";

    public String status = "";
}
