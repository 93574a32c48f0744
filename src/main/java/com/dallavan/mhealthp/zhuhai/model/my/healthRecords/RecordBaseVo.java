/*
 * Holds the data for the visit records home page: the patient's mpiid and the records grouped by
 * year.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 就诊记录首页（getList）：患者的 mpiid 和按年分组的记录（第一年带记录）。
 */
public class RecordBaseVo extends BaseVo {
    public String mpiid;
    public List<RecordYearItemVo> yearData;
}
