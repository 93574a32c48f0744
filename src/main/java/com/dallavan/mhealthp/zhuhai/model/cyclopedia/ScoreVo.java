package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 服务端算出的一种体质的结果（hcn.physiqueService getTcmResults 的一行）。
 */
public class ScoreVo extends BaseVo {
    /**
     * Changing this value makes previously serialized results fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 体质编号 */
    public int fileId;
    /** 转化分 */
    public String score;
    /** 判定结果，如 是 / 倾向是 / 否 */
    public String state;
}
