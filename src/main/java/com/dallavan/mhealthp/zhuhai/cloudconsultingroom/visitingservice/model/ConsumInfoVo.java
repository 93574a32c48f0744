package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One consumable item within a supplies package; unitPrice is held as an integer.
 */
public class ConsumInfoVo extends BaseVo{
    //suppliesId	耗材id
    public int suppliesId;
    //number	数量
    public int number;
    //packId	套餐id
    public int packId;
    //suppliesName	耗材名称
    public String suppliesName;
    //specifications	规格
    public String specifications;
    //isDelete	是否删除 0 = 未删除 1 = 已删除
    public int isDelete;
    //unitPrice	单价
    public int unitPrice;
}
