/*
 * One node in a tree of cancellation reasons: a key and text, a leaf flag, a sort index, a
 * dictionary type and a selection state.
 */
package com.dallavan.mhealthp.zhuhai.model;

/**
 * 取消签约原因
 */

public class UnSignReasonBean extends BaseVo {
    public String key;
    public String text;
    public String leaf;//1 子节点 0 父节点

    public String index;//表示父节点的专家原因分类排序，子节点字段为空

    public String mcode;//字典类型

    public boolean isSelected;
}
