/*
 * Request holding a single region code.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CardRegionRequestVo extends BaseVo {
   public String code;
}
