package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医院详情
 */
public class HospitalDetailVo extends BaseVo {
    public String orgId;// 医院编号
    public String fullName;// 医院全称
    public String level;// 等级代码
    public String nature;// 性质代码
    public String address;// 地址
    /**
     * fileId is text here, while DoctorOrgVo keeps its file id as a long.
     */
    public String fileId;// 医院图片文件编号
    public String avglevel;// 平均评分
    public String emergencyNo;// 急诊电话
    public String consultNo;// 咨询电话
    public String fax;// 传真
    public String homepage;// 主页
    public String trafficDesc;// 交通
    public String description;// 医院介绍
    /**
     * Coordinates and the rating are text. Parse them before use; parsing null or empty text
     * fails.
     */
    public String latitude;// 纬度
    public String longitude;// 经度
}
