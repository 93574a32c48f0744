package com.dallavan.mhealthp.zhuhai.model;

/**
 * Evaluation entry with business time, label, object name, id, business type and timestamps, all
 * public and unset by default.
 */
public class EvaluateBean extends BaseVo {

    public String businessTime;
    public String labelName;
    public String objectName;
    public long id;
    public String businessType;
    public String addTime;
    public String businessTimeLabel;


}
