/*
 * An IndexListVo grid item that also carries the HosServiceVo it represents.
 */
package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.my.IndexListVo;

/**
 * 医院详情页服务宫格的一项，带着它所代表的服务
 */
public class HosServiceIndexListVo extends IndexListVo {
    public HosServiceVo hosServiceVo;

    /**
     * Passes the image id, name and content to IndexListVo and keeps the given service reference.
     */
    public HosServiceIndexListVo(HosServiceVo hosServiceVo, int imgId, String name, String content) {
        super(imgId, name, content);
        this.hosServiceVo = hosServiceVo;
    }
}
