/*
 * Banner entry whose string fields default to empty strings, not null.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class BannerVo extends BaseVo {
    public int id;
    public int fileId = 0;
    public String linkType = "";
    public String linkAddress = "";
    public String linkText = "";
    public String name = "";
}
