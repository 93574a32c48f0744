package com.dallavan.mhealthp.zhuhai.model;

/**
 * Holds id, defineId, orderNum and content strings for one evaluation entry.
 */
public class EvaluateVo extends BaseVo {
    public String id;
    public String defineId;
    public String orderNum;
    public String content;

}
