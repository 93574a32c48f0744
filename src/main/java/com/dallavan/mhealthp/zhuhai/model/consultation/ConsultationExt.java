/*
 * Carries a consultation's signature id and group id as strings.
 */
package com.dallavan.mhealthp.zhuhai.model.consultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ConsultationExt extends BaseVo{
    public String signId;// 签名id
    public String teamId;// 群组id
}
