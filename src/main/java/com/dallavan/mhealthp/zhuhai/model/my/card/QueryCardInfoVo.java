/*
 * Query that adds a healthCardId to the inherited document identity fields.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

public class QueryCardInfoVo extends CardBaseRequestVo {
    public String healthCardId;
}
