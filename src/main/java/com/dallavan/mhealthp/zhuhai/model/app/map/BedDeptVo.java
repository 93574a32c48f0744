/*
 * Holds one department's beds: its own total plus a list of per-room entries, each with its own
 * total and empty count.
 */
package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 一个科室的床位，details 为该科室各房间
 */
public class BedDeptVo extends BaseVo {
    public String localDeptId;// 科室编号
    public String localDeptName;// 科室名称
    public int deptTotalBeds;// 科室总床位数
    public List<BedDetailVo> details;// 房间床位
}
