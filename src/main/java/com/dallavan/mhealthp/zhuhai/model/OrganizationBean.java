package com.dallavan.mhealthp.zhuhai.model;

/**
 * 不同地区的统计信息实体类
 */
public class OrganizationBean extends BaseVo {
    /**
     * Hospital summary listed for one area.
     */
    public String orgId;    //医院ID
    public String fullName; //医院名称
    public String areaLevel;//所属地区
    public String level;    //等级
    public String address;  //地址

}
