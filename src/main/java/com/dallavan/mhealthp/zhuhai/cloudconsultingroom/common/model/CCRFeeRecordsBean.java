/*
 * Carries one fee line of a payment order: the patient's phone and identifiers, the doctor, the
 * business type and key, and a loosely typed schTicket map of extra key-value data.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.HashMap;

/**
 * -----------------------------------------------------------------
 * .主要功能: 网上会诊/费用信息
 * -----------------------------------------------------------------
 */

public class CCRFeeRecordsBean extends BaseVo {
    public String phoneNo;
    public String mpiId;
    public String doctorId;
    
    public String consultType;   // 业务类型
    public String conusltId;     // 业务对象的主键

    public HashMap<String, Object> schTicket;

}
