/*
 * Detail response for one consultation: the record in consultAskVo, the attached image file ids,
 * and the image-text reply entries.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model;

import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model.CCRImageTextListVo;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 咨询记录详情数据模型
 *
 */

public class CCRRecordDetailsBean extends BaseVo {

    public CCRRecordBean consultAskVo;   //问诊详情

    public List<Integer> fileId;        //图片附件编号

    public List<CCRImageTextListVo> consultAskImagsReply;  //问诊回复图文详情
}
