/*
 * Holds one titled text section; both the outpatient and the discharge record details use it.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 记录详情里的一段：标题和内容（如"入院情况"及其描述）。
 */
public class RecordInfoVo extends BaseVo {
    public String title;
    public String content;
}
