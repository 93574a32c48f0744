/*
 * Holds one app update's description, download address, update mode, version code and version name
 * as strings.
 */
package com.dallavan.mhealthp.zhuhai.model.update;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class BaseUpdateVo extends BaseVo {
    public String description;//描述
    public String downUrl;//下载地址
    public String updateType;//更新方式
    public String versionCode;//当前版本
    public String versionName;//当前版本名
}
