package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 收藏（关注）记录。调用方只看它是否存在：有记录即已收藏。
 */
public class CollectVo extends BaseVo {
}
