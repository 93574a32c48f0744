/*
 * Top of a three-level bed overview: the whole hospital here, then BedDeptVo per department, then
 * BedDetailVo per room.
 */
package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 医院床位总览：全院床位数、空床数和各科室的床位
 */
public class BedVo extends BaseVo {
    public int totalBeds;// 总床位数
    public int emptyBeds;// 空床位数
    public List<BedDeptVo> deptList;// 各科室床位
}
