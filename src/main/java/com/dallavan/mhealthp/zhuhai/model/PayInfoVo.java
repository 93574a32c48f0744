/*
 * Holds payment configuration values: keys, developer and app identifiers, platform URLs and a
 * merchant number.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class PayInfoVo extends BaseVo {
    public String digitalkey;
    public String developerid;
    public String publickey;
    public String payPlateFormUrl;
    public String appid;
    public String apppayurl;
    public String MerchantNo;
}
