/*
 * Carries one encyclopedia answer in four lists: category lists for tests and checks, and item
 * lists for the items under a chosen category.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 检验/检查百科的回答：分类（examineSorts / inspectionSorts）或某分类下的项目（examines / inspections）。
 */
public class SortVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public List<SortListItemVo> examineSorts;
    public List<SortListItemVo> inspectionSorts;
    public List<TestOrCheckItemVo> examines;
    public List<TestOrCheckItemVo> inspections;
}
