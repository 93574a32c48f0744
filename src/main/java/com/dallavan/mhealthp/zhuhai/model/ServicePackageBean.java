/*
 * Signing package record whose getters fall back between pairs of fields, so callers get a value
 * from whichever field of a pair was filled. It also holds the package's service items, its
 * discount list and a selection flag.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.util.StringUtil;

import java.util.List;

/**
 * 签约包
 */
public class ServicePackageBean extends BaseVo {

    public long serviceId;//签约包ID
    public long applyId;//申请签约包ID
    public String serviceName;//签约包名称
    public String price;//签约包价格
    public String packId;//分包ID
    public long spPackId;//签约包ID（7035）
    public String spPackName;//签约包名称（儿童家庭医生签约服务）
    public String personGroup;//适用人群
    public String tenantId;//租户ID
    public String suitableObject;//适用人群
    public long aserviceId;//追加服务包ID
    public String serviceDesc;//		签约包描述，同PackDesc
    public String packDesc = "";
    public long signPackId; //签约成功id
    public String excludes;
    public int isSelected;
    public List<ServiceProgramBean> itemList;//服务项目list


    public int isDefault;
    public List<PriceBean> discountList;//折扣列表
    public boolean check;


    public List<PriceBean> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<PriceBean> discountList) {
        this.discountList = discountList;
    }

    /**
     * A spPackId of 0 counts as unset, and serviceId is returned instead. For example, spPackId 0
     * with serviceId 7035 gives 7035.
     */
    public long getSpPackId() {
        return spPackId == 0 ? serviceId : spPackId;
    }


    public String getSpPackName() {
        // When StringUtil.isEmpty reports spPackName as empty, serviceName is returned instead,
        // and serviceName has no default value.
        return StringUtil.isEmpty(spPackName) ? serviceName : spPackName;
    }

    public String getSuitableObject() {
        return StringUtil.isEmpty(suitableObject) ? personGroup : suitableObject;
    }

    /**
     * packDesc starts as an empty string. If StringUtil.isEmpty treats that as empty, this getter
     * returns serviceDesc until packDesc is assigned.
     */
    public String getPackDesc() {
        return StringUtil.isEmpty(packDesc) ? serviceDesc : packDesc;
    }

    public List<ServiceProgramBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ServiceProgramBean> itemList) {
        this.itemList = itemList;
    }
    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }
}
