package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一次历史测试（hcn.physiqueService getPhysiqueHistoryList 的一行）。
 */
public class BodyTestHistoryVo extends BaseVo {
    /**
     * title is derived from subordinatePhysique, so it must be set again when that changes.
     */
    private static final long serialVersionUID = 1L;

    /** 记录 id，查这次的结果用 */
    public String recordId;
    /** 测试时间 */
    public String createTime;
    /** 判定出的体质编号，逗号分隔，如 "2,17" */
    public String subordinatePhysique;
    /** 列表显示的标题，由 subordinatePhysique 得出 */
    public String title;
}
