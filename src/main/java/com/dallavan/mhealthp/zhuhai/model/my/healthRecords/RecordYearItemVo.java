/*
 * Groups one year's records; hasmore comes from the server, while hasLoad is page state that stays
 * false until it is set.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 一年的就诊记录：年份、这一年的记录、是否还有更多（hasmore）；hasLoad 记下这一年是否已加载。
 */
public class RecordYearItemVo extends BaseVo {
    public String year;
    public List<RecordSubItemVo> record;
    public boolean hasmore;
    public boolean hasLoad;
}
