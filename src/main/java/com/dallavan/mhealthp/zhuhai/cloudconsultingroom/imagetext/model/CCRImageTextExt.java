/*
 * Holds the team and sign identifiers attached to image-text consultation data.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 图文问诊数据
 */
public class CCRImageTextExt extends BaseVo {

    public String teamId;
    public String signId;

}
