package com.dallavan.mhealthp.zhuhai.model.app.evaluate;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One evaluation in the user's list (hcn.evaluation queryEvaluateList): the evaluated visit
 * (business id, hospital, department, doctor, visit time) and the evaluation's own id.
 */
public class EvaluateListVo extends BaseVo {
    /** 评价编号 */
    public String id;
    /** 被评价的业务编号（预约记录编号） */
    public String businessId;
    /**
     * id names the evaluation itself and businessId the appointment it rates. Pass the right one
     * when querying details.
     */
    public String orgId;
    public String orgName;
    public String deptName;
    public String doctName;
    /** 就诊时间 yyyy-MM-dd HH:mm:ss */
    public String regDt;
    /** 来源，如 "预约挂号" */
    public String source;
    /** 评价类型："1" 首次评价（可追评） */
    public String evaluationType;
}
