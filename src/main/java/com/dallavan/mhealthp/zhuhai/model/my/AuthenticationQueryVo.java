/*
 * Adds the state of an authentication request to the UserInfoVo profile; dataId and both
 * verifyState fields start as empty strings rather than null.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

/**
 * 认证申请详情
 */
public class AuthenticationQueryVo extends UserInfoVo {
    public String dataId = "";              //id
    public String verifyState = "";         //审核状态
    public String verifyStateText = "";     //审核状态名称
    public String verifyDescType;           //审核备注类型
    public String verifyDescTypeId;         //审核备注id
    public String applyTime;                //申请时间
}
