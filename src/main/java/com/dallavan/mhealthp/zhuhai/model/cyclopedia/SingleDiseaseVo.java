/*
 * Holds one specific disease of a common-disease entry as two text fields, an id and a name.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 常见疾病所含的一种具体疾病。
 */
public class SingleDiseaseVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
