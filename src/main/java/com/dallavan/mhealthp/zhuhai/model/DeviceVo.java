/*
 * Describes a device by IMEI, model, version, manufacturer, UUID, platform, operator and network,
 * together with properties, user and card list. No JSON hook is overridden, so BaseVo's empty
 * versions apply.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.PropertiesVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;

import java.util.List;

/**
 * Description 设备信息
 */
public class DeviceVo extends BaseVo {

    public String imei;
    public String model; // 型号
    public String version;// 版本
    public String manufacturer; // 厂商
    public String uuid;// 系统的UUID
    public String platform;// 操作系统
    public String operator;
    public String network;
    public PropertiesVo properties;

    public UserInfoVo user;
    public List<CardVo> cards;

}
