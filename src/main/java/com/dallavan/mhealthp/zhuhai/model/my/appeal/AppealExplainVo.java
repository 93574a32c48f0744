package com.dallavan.mhealthp.zhuhai.model.my.appeal;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 申诉说明
 */
public class AppealExplainVo extends BaseVo {
    /**
     * 申诉状态：1-申请中；2-审核通过；3-审核不通过
     */
    public String appealStatus;
    /**
     * 申诉类型：1-账号盗用；2-账号误用；3-其他
     */
    public String appealType;
    /**
     * 申诉类型
     */
    public String appealTypeText;
    /**
     * 申诉状态
     */
    public String appealStatusText;
    /**
     * 说明
     */
    public String tip;

}
