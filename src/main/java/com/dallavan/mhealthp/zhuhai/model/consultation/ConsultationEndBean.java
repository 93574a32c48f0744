/*
 * Carries only the end-request time of a consultation, as a string.
 */
package com.dallavan.mhealthp.zhuhai.model.consultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ConsultationEndBean extends BaseVo {
    public String endTime;// 结束申请时间
}
