/*
 * Describes one explanatory entry for a report category: a title, an illustration reference and
 * body text, all kept as strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 报告说明
 *
 */
public class ReportExplainVo extends BaseVo {

    public String reportCatalog;// 报告类型
    public String instructionTitle;// 标题
    public String instructionPicture;// 说明图
    public String remark;// 内容
}
