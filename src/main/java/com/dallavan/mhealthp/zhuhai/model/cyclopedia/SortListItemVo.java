/*
 * Holds one category of the test and check encyclopedia; the page nests lower categories under a
 * first-level one and tracks whether it is open.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 检验/检查百科的一个分类。parentSort 为 "0" 的是一级分类，其下是 parentSort 等于它 sort 的分类。
 */
public class SortListItemVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String sort;
    public String sortName;
    public String parentSort;
    /** 一级分类的下级分类（页面组装） */
    public List<SortListItemVo> list;
    /** 一级分类是否展开（页面状态） */
    public boolean isGroupChecked;
}
