/*
 * Describes one uploaded medical-record image, combining fields used only on the device (id,
 * drawable resource, cached file) with the server-side fileId, name and url.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.io.File;

/**
 * -----------------------------------------------------------------
 * .主要功能: 网上会诊/病历上传的图片
 * -----------------------------------------------------------------
 */

public class PictureBean extends BaseVo {
    /**
     * -1 means no id is set; the three-argument constructor sets both id and drawableId, while the
     * no-argument one leaves both at -1.
     */
    public int id = -1;

/*
 *  下面只是本地工具存储使用
 */

    public PictureBean(){}

    public PictureBean(int id, int drawableId, File localFile){
        this.id = id;
        this.drawableId = drawableId;
        this.localFile = localFile;
    }

    public int drawableId = -1;        // 通过文件id, 获取本地缓存的系统资源

    public File localFile;          // 缓存在本地的文件

/*
 *  下面是与后台交互的数据格式
 */

    public int fileId;
    public String name;     // 文件名称
    public String url;  // 应该是用于预览的
}
