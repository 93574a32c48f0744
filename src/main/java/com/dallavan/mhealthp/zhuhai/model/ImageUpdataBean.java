/*
 * Describes an uploaded file by its numeric file ID, name, storage path, content type and upload
 * time.
 */
package com.dallavan.mhealthp.zhuhai.model;

/**
 * 上传头像bean
 */
public class ImageUpdataBean extends BaseVo {
    public int fileId;
    public String fileName;
    public String path;
    public String contentType;
    public String uploadTime;
}
