/*
 * Carries only the file ID that identifies an avatar image.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class HeadIdVo extends BaseVo {
    public String fileId;  //头像ID号
}
