/*
 * Holds a hospital's navigation maps as a list of PicListVo entries.
 */
package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 医院导航图
 */
public class NavigationVo extends BaseVo {
    public List<PicListVo> layout;// 各楼层/区域的导航图
}
