/*
 * Holds the execution record of a service appointment: when it was done, what was done, and the
 * attached images.
 */
package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.AttchmentVo;

import java.util.List;

/**
 * 服务预约详情中的服务执行记录。
 */
public class ServiceRecordDetailVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String createDt;// 服务时间
    public String exeDesc;// 服务描述
    public List<AttchmentVo> attas;// 附件图片
}
