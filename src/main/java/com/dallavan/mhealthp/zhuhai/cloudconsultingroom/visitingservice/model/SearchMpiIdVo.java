package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 家医签约信息
 */
public class SearchMpiIdVo extends BaseVo{

    //isSign	int	查询mpiId是否有签约节点
    public String isSign;
}
