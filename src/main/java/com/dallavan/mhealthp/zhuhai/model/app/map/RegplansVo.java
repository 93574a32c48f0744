package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医生排班的一个号源（医生详情页排班表的一格）
 */
public class RegplansVo extends BaseVo {
}
