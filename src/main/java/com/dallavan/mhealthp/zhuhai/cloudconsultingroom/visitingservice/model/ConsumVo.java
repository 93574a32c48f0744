package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * Summary of a consumables package, with its total.
 */
public class ConsumVo extends BaseVo{
    //total	查询耗材套餐总和
    public int total;
    //packId	套餐id
    public int packId;
    //PackName	套餐名称
    public String packName;
    //isDelete
    public int isDelete;
}
