/*
 * Holds one evaluation entry: a numeric id, text content, an add-time string and a user name, plus
 * a list of EvaluateStarBean items with per-item levels.
 */
package com.dallavan.mhealthp.zhuhai.model.evaluate;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class EvaluateDetailBean extends BaseVo {
    public long id;
    /**
     * 内容
     */
    public String content;
    /**
     * 添加时间
     */
    public String addTime ;
    /**
     * 用户名称
     */
    public String userName;

    public List<EvaluateStarBean> itemList;

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean; it is null
     * until set through the setter or the public field.
     */
    public List<EvaluateStarBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<EvaluateStarBean> itemList) {
        this.itemList = itemList;
    }
}
