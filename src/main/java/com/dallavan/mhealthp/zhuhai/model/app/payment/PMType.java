/*
 * Pairs a fee type name with its code, both as Strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PMType extends BaseVo {
    public String feeType;//费用名称
    public String feeTypeCode;//表示费用类型的，例如西药、检验（下拉列表里3,4,5）（输入编码会对应费用名称）

}
