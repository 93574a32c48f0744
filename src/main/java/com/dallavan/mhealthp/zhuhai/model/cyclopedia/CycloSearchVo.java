/*
 * Holds one page of search results as six lists, one per kind; a search fills only the list for
 * its kind. Three lists share TestOrCheckItemVo, so the list, not the element type, tells lab
 * items, lab requests and exam items apart.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 百科检索的一页结果，按种类分列；一次检索只填其中与检索类型对应的一列。
 */
public class CycloSearchVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** 药品 */
    public List<DrugVo> medications;
    /** 疾病 */
    public List<DiseaseVo> diseaseEntitys;
    /** 检验项目 */
    public List<TestOrCheckItemVo> examines;
    /** 检验申请单 */
    public List<TestOrCheckItemVo> examineApplys;
    /** 检查项目 */
    public List<TestOrCheckItemVo> inspections;
    /** 临床路径 */
    public List<ClinicalPathVo> clinicalPaths;
}
