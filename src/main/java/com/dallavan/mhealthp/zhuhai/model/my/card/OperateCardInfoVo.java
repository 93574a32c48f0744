/*
 * Request for a bind, unbind or cancel operation, adding operation and card fields to the document
 * identity inherited from CardBaseRequestVo.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

public class OperateCardInfoVo extends CardBaseRequestVo {
    /**
     * 1账号绑定  2账号解绑  3账号注销
     */
    public String type;
    public String optType;
    public String healthCardId;
    public String icCardId;
    public String phone;//注册或者当前账号
}
