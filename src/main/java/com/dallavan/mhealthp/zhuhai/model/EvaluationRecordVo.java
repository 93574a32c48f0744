package com.dallavan.mhealthp.zhuhai.model;

/**
 * Evaluation record keyed by business and object, with label, content and time strings. objectId
 * is a boxed Long, so it can be null.
 */
public class EvaluationRecordVo extends BaseVo {
    public String businessId;
    public String businessType;
    public Long objectId;
    public String objectType;
    public String objectName;
    public String defineId;
    public String labelName;
    public String businessTime;
    public String content;
    public String businessTimeLabel;
}
