/*
 * Result of creating a consultation: return code, message, user eid and new record id.
 */
package com.dallavan.mhealthp.zhuhai.model.consultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class AddConsultationResultBean extends BaseVo {
    public int rtnCode;// 返回码 0：成功，1：失败
    public String rtnMsg;// 返回信息
    public long eId;//用户eid
    public long serviceRecordId;// 会诊单id
}
