/*
 * Groups one consultation's messages in rows with the signature and group ids in extData; both
 * stay null until assigned.
 */
package com.dallavan.mhealthp.zhuhai.model.consultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.ArrayList;

public class ConsultationInfoVo extends BaseVo
{
    public ConsultationExt extData;
    public ArrayList<ConsultationListVo> rows;
}
