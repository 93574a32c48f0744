/*
 * Holds one navigation map: a caption, its image file id and a web page address.
 */
package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一张导航图
 */
public class PicListVo extends BaseVo {
    public String shortName;// 说明
    public String navigatorField;// 图片文件编号
    public String navigatorUrl;// 导航网页地址
}
