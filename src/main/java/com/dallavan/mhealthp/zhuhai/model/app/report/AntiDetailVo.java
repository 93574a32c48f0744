package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 抗生素实体
 *
 */
public class AntiDetailVo extends BaseVo {
    public String bioId;// 药敏细类ID
    public String bioName;//药敏细类名称
    public String antiNo;
    public String antiId;//抗生素ID
    public String antiName;//抗生素名称
    public String antiResult;//抗生素结果
    public String resultUnit;//结果单位
    public String methodId;//检验方法ID
    public String methodName;//检验方法名称
    /**
     * These names start with capitals, so any name-based JSON mapping must use exactly this
     * spelling.
     */
    public String KBResult;//KB检测结果
    public String MICResult;//MIC检测结果
    public String ETESTResult;//ETEST检测结果
}
