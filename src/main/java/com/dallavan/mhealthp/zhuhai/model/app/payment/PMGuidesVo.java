/*
 * Names one service location and its address, as two Strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PMGuidesVo extends BaseVo {
    public String itemName;// 网点名称
    public String address;// 网点地址
}
