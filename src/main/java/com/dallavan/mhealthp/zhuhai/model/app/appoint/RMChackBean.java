/*
 * Holds a hospital registration-status check: an integer status, plus a text explanation when
 * payment is refused.
 */
package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医院挂号状态查询结果（hcn.rmRegPrepareService queryRegStatus）。
 */
public class RMChackBean extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** 1：挂号单有效，可以支付。 */
    public int status;
    public String resultContent;// 不能支付时的说明
}
