/*
 * Describes one discount option by its ID, type code, type name and percentage amount.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class PriceBean extends BaseVo {

    public long id;
    public String discountType;//折扣类型代码（1：老年证，2：低保，3：残疾人，4：五保，5：独生子女，6：军人）
    public String discountTypeName;
    public String   discountAmount;//折扣百分比（20）
}
