/*
 * Client settings for the face-authentication button, service access list, invite code, service
 * phone and auto-certification; authentication defaults to false, inviteCode to empty and
 * certified to "0".
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.ServiceAccessVo;

import java.util.List;

/**
 * 客户端属性
 */
public class PropertiesVo extends BaseVo {
    public Boolean authentication = false;      //是否有人脸认证按钮
    public List<ServiceAccessVo> serviceAccess; // 服务配置
    public String inviteCode = "";              // 邀请码
    public String telephone;                    // 人工服务电话
    public String certified="0";                //是否自动认证
}
