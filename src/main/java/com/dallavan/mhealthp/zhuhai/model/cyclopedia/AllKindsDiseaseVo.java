/*
 * Holds the three lists on the disease encyclopedia home page, each made of Item entries. An Item
 * can turn itself into a DiseaseVo through toCommonDisease, which splits its joined id and name
 * strings into single diseases.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病百科首页（hcn.diseaseLibrary queryAllKindsDisease）：常见疾病、我收藏的疾病、临床路径。
 */
public class AllKindsDiseaseVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public List<Item> common;
    public List<Item> collect;
    public List<Item> clinicalPath;

    /**
     * 一条疾病或临床路径。常见疾病的 id 和 ckbnames 各是以 "||" 连接的几个知识库疾病编号和名称。
     */
    public static class Item extends BaseVo {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String ckbnames;

        /**
         * 常见疾病对应的疾病：第一对编号/名称是疾病实体，每一对是一个具体疾病。没有 ckbnames 时名称取 name。
         */
        public DiseaseVo toCommonDisease() {
            // Requires a non-null id. The "||" is escaped because split takes a regular
            // expression; an id with no separator gives one element.
            String[] ids = id.split("\\|\\|");
            // Without ckbnames, the single name stands for every id.
            String[] names = ckbnames == null ? new String[]{name} : ckbnames.split("\\|\\|");
            DiseaseVo vo = new DiseaseVo();
            vo.diseaseEntityId = ids[0];
            vo.diseaseEntityName = names[0];
            vo.singleDiseases = new ArrayList<SingleDiseaseVo>();
            for (int i = 0; i < ids.length; i++) {
                SingleDiseaseVo single = new SingleDiseaseVo();
                single.id = ids[i];
                // An id with no matching name falls back to the first name. For example, id
                // "a||b||c" with ckbnames "X||Y" names a X, b Y, and c X.
                single.name = i < names.length ? names[i] : names[0];
                vo.singleDiseases.add(single);
            }
            return vo;
        }
    }
}
