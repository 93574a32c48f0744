/*
 * Holds one visit record of any of three kinds in a single flat type; each kind uses its own date
 * fields, all stored as plain text.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一条就诊记录（门诊、住院或体检）：记录编号 dcid、机构、科室、标题（诊断），门诊日期 optDate，
 * 住院的入出院日期，体检日期和总检日期（yyyy-MM-dd）。
 */
public class RecordSubItemVo extends BaseVo {
    public String dcid;
    public String orgCode;
    public String orgName;
    public String deptName;
    public String title;
    public String optDate;
    public String inDate;
    public String outDate;
    public String checkupDate;
    public String alwaysCheckDate;
}
