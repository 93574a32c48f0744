package com.dallavan.mhealthp.zhuhai.model.my.appeal;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 申诉规则
 */
public class AppealRuleVo extends BaseVo {
    /**
     * 申诉规则ID
     */
    public String appealRegularId;
    /**
     * 说明
     */
    public String appealRegularDesc;
}
