/*
 * Carries one rated item of an evaluation: an integer level, the item id and name, and a content
 * string; the int fields read 0 when never assigned.
 */
package com.dallavan.mhealthp.zhuhai.model.evaluate;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class EvaluateStarBean extends BaseVo {
    public int level;

    /**
     * 评价项目ID
     */
    public int itemId;
    /**
     * 评价项目名称
     */
    public String itemName;
    /**
     * 评价评级内容
     */
    public String content;
}
