package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 图文剩余咨询次数
 */
public class CCRImageTextTimesBean extends BaseVo {

    // 限制
    public int limit;
    // 剩余次数
    public int left;
    // 已使用次数
    public int used;
    // 统计限制(已使用次数+剩余次数)
    public int countLimit;
}
