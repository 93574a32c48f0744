package com.dallavan.mhealthp.zhuhai.model;

import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateStarBean;

import java.util.List;

/**
 * A user's evaluation of a service: who wrote it and when, the text, and the rating of each item.
 */
public class UserEvaluateInfoVo extends BaseVo {
    public String userName;
    public String addTime;
    public String content;
    /**
     * One rating per evaluated item. addTime is kept as text.
     */
    public List<EvaluateStarBean> itemList;
}
