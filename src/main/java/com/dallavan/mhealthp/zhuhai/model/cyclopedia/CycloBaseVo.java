/*
 * Empty common supertype of the encyclopedia result kinds; it adds no fields of its own.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 百科检索结果的一条（药品、疾病、检验/检查项目或临床路径）。
 */
public class CycloBaseVo extends BaseVo {
    private static final long serialVersionUID = 1L;
}
