package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 报告的Bean
 *
 */
public class ReportVo extends BaseVo {
    public String reportDt;// 报告单时间
    public String labName;// 医技名字
    public String rpOrgName;
    public String orgName;// 机构名字
    /**
     * This value decides which fields apply: 1 uses the exam fields, 2 uses the lab lists,
     * createDt and comment.
     */
    public String reportViewType;// 详情类型(1=检查 2=检验)
    public String examName;// 检查名称
    public String examView;// 检查样式
    /**
     * An array, not a List, and may be null when no links are sent.
     */
    public String[] pacs;// pacs网址
    public String diagnose;// 诊断(检查)
    public String createDt;// 创建时间（检验）
    public String comment;// 项目评语（检验）
    public Patient patient;
    public List<LisDetailVo> details;// 检验结果项
    public List<BioDetailVo> bioDetails;// 细菌
    public List<PlantDetailVo> plantDetails;// 真菌
    public String diagnoseDesc;// 诊断描述（检验）
    public String diagnoseOpinion;// 诊断意见（检验）
}
