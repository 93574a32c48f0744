package com.dallavan.mhealthp.zhuhai.model.app.evaluate;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One rated item of an evaluation: the item id, its level (stars, 0 = not rated) and its name.
 */
public class EvaluateItemVo extends BaseVo {
    public int itemId;
    /**
     * The default is 0, so an unrated item and an unset one look the same.
     */
    public int level;
    /** 评价项目名称 */
    public String content;
}
