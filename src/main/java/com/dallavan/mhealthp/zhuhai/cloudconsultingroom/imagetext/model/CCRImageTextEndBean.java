/*
 * Carries the end time of an image-text consultation as a single string field.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 图文问诊结束
 */
public class CCRImageTextEndBean extends BaseVo {
    public String endTime;
}
