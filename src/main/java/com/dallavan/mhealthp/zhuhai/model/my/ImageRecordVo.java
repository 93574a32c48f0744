/*
 * Describes one uploaded file by numeric id, name, content type and upload time.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ImageRecordVo extends BaseVo {
    public int fileId;
    public String fileName;
    public String contentType;
    public String uploadTime;
}
