package com.dallavan.mhealthp.zhuhai.model;

/**
 * PPP业务第一阶段，返回状态信息
 */
public class OnePPPBean extends BaseVo {

    /**
     * true ： 通过初步身份验证
     * false : 未通过初步身份验证
     */
    public boolean nextStep;

}
