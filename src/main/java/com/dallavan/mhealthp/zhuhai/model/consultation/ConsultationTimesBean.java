/*
 * Consultation usage counts: used, left, limit and package total, all ints defaulting to 0.
 */
package com.dallavan.mhealthp.zhuhai.model.consultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ConsultationTimesBean extends BaseVo {
    public int used;// 已用次数
    public int left;// 剩余次数
    public int limit;// 总共次数
    public int countLimit;// 会诊套餐总次数
}
