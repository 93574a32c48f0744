/*
 * Holds one named group of common diseases; its entries are AllKindsDiseaseVo.Item, each
 * convertible with toCommonDisease.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 常见疾病的一组：一个科室或一类人群，及其下的常见疾病。
 */
public class DiseaseGroupVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String name;
    public List<AllKindsDiseaseVo.Item> diseases;
}
