/*
 * A CycloBaseVo subtype for a knowledge-base disease entity.
 * AllKindsDiseaseVo.Item.toCommonDisease builds one with singleDiseases filled in.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import java.util.List;

/**
 * 疾病：知识库里的疾病实体；常见疾病还带它所含的各个具体疾病。
 */
public class DiseaseVo extends CycloBaseVo {
    private static final long serialVersionUID = 1L;

    public String diseaseEntityId;
    public String diseaseEntityName;
    /** 常见疾病所含的具体疾病，第一个即 diseaseEntityId 那个；其余疾病为 null */
    public List<SingleDiseaseVo> singleDiseases;
}
