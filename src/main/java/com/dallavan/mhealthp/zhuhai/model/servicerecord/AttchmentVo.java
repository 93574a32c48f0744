/*
 * Holds one picture attached to a service execution record, identified by its file id.
 */
package com.dallavan.mhealthp.zhuhai.model.servicerecord;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 附件：服务记录的一张图片，attaFileId 是上传服务器上的文件编号。
 */
public class AttchmentVo extends BaseVo {
    public String attaFileId;
}
