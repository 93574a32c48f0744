/*
 * Holds one department of a physical exam with its summary and item rows; is_show is page state,
 * not server data.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 体检的一个科室：科室名、科室小结和检查项目；is_show 记下明细是否展开。
 */
public class PhyDeptDetailsVo extends BaseVo {
    public String deptName;
    public String summary;
    public List<PhyItemVo> items;
    public boolean is_show;

    /** 一个检查项目：名称、结果、单位、参考范围。 */
    public static class PhyItemVo extends BaseVo {
        public String itemName;
        public String result;
        public String unit;
        /**
         * Reference range as text; nothing here compares the result against it.
         */
        public String reference;
    }
}
