package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 服务种类
 */
public class ServiceTypeVo extends BaseVo {
    //typeId	Integer	类型id
    public int typeId;
    //typeName	String	类型名称
    public String typeName;
    //synopsis	String	简介
    public String synopsis;
    //isDelete	string	是否删除(0 = 未删除 , 1 = 已删除)
    public String isDelete;
    //createTime	String	创建时间yyyy-MM-dd HH:mm:ss
    public String createTime;
    //是否选中
    public boolean isSelected=false;
}
