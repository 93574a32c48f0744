/*
 * A CycloBaseVo subtype that carries a clinical path's id and name in search results.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

/**
 * 临床路径：编号和名称。
 */
public class ClinicalPathVo extends CycloBaseVo {
    private static final long serialVersionUID = 1L;

    public String clinicalPathId;
    public String clinicalPathName;
}
