package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 机构信息
 */
public class WorkPlaceItemVo extends BaseVo {
    //orgId	String	机构ID
    public String orgId;
    //orgName	String	机构名称
    public String orgName;
    //nature	String	机构性质
    public String nature;
    //level	String	机构级别
    public String level;
    //latitude	String	纬度
    public String latitude;
    //longitude	String	经度
    public String longitude;
    //address	String	地址
    public String address;
    //fullName
    public String fullName;
    //distance
    public double distance;
    //avatarField
    public String avatarField;
    //teamCounts
    public int teamCounts;
    //teamDocCounts
    public int teamDocCounts;
    /**
     * Selection marker stored as an int rather than a boolean, unlike the other models.
     */
    public int isSelected;
}
