/*
 * A CycloBaseVo subtype that carries a knowledge-base drug's id and name.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

/**
 * 药品：知识库里的药品编号和名称。
 */
public class DrugVo extends CycloBaseVo {
    private static final long serialVersionUID = 1L;

    public String medicationId;
    public String medicationName;
}
