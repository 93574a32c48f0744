/*
 * Groups health indicator entries under one type, with the type's id, code and name as strings and
 * its entries as a list of HealthyIndicatorsDataBean.
 */
package com.dallavan.mhealthp.zhuhai.model.healthyindicators;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class HealthyIndicatorsBean extends BaseVo {

    public String typeId;
    public String typeCode;
    public String typeName;
    public List<HealthyIndicatorsDataBean> itemList;

    public List<HealthyIndicatorsDataBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<HealthyIndicatorsDataBean> itemList) {
        this.itemList = itemList;
    }
}
