/*
 * Value object pairing a hospital's merchant identifier with its name.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医院信息
 */
public class CDHospitalInfoVo extends BaseVo {
    public String merId;
    public String merName;
}
