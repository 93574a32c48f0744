/*
 * Holds one result-page row. All three values, the converted score included, are strings and must
 * be parsed before any arithmetic.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 结果页的一行：一种体质的转化分和判定结果。
 */
public class BodyTestResultVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** 体质编号（2 阳虚质 … 10 平和质），文本形式 */
    public String physiqueType;
    /** 转化分 */
    public String exchangeCore;
    /** 判定结果 */
    public String identifyResult;
}
