/*
 * One region entry: its code, display name and level.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CardRegionReturnVo extends BaseVo {
    public String code;
    public String name;
    public String level;

}
