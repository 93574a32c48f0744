package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 报告项目List的实体
 *
 */
public class ReportListVo extends BaseVo {
    /**
     * Fixed version id, so serialized instances stay compatible while the fields match.
     */
    private static final long serialVersionUID = 1L;
    public String reportType;// 报告类型(Lis P M L)
    public String odsId;// 标本Id
    public String itemName;// 名称（项目名）
    public String reportDt;// 报告时间
    public String orgName;// 机构名字
    public String reportViewType;// 报告类型(2 检验：住院检验)
    /**
     * null is a real state in both flags: here null means unread, while for confirmFlag null means
     * confirmed.
     */
    public String readFlag;// 已读标识(0:已读 null:未读)
    public String confirmFlag;// 确认标识(0:未确认 null:已确认)
    public String reportSource;// 电子报告来源
    public String reportSourceText;// 电子报告来源文本
}
