package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 住院信息签到返回数据
 * <p>
 * 返回的数据格式是空的就取{@link com.dallavan.mhealthp.zhuhai.model.BaseVo} 中的 msg
 */
public class InPatientVo extends BaseVo {

}
