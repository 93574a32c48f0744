/*
 * One extended service property: ids, property code and type, usage status, its data value, and
 * start and last-modified times, all as Strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PMServicePropertysVo extends BaseVo {

    public String id;// 服务属性Id
    public String openserviceId;// 对外服务Id
    public String exPropertyCode;// 属性编码
    public String exPropertyType;
    public String effectiveFlag;// 使用状态
    public String exPropertyData;// 数据值
    public String startDt;
    public String lastModifyDt;

}
