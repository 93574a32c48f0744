/*
 * Wraps the server's initial response for the online consultation screen: the departments that can
 * be chosen and the doctors to list.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * -----------------------------------------------------------------
 * .主要功能: 进入网上会诊时, 对服务器get返回数据进行封装
 * -----------------------------------------------------------------
 */

public class CCROnlineInquiryBean extends BaseVo {

    public List<CCRDepartmentBean> consultAskDept;  // 科室, ex: 不限科室,支气管

    public List<CCRDoctorBean> doctInfoListVoList;  //   实例: "doctInfoListVoList": []

}
