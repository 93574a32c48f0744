/*
 * Holds one day's inpatient bill, or a payment list: a double total and charge groups typed as a
 * subclass of the cost-details group, so both bills share one row layout.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 住院一日清单（或交费清单）：当日总费用及按大类分组的收费明细
 */
public class OneDayBillvO extends BaseVo {

    /**
     * Stored as sent; nothing here recomputes it from the group amounts.
     */
    private double totalCost;
    private List<MainCostListBean> mainCostList;

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public List<MainCostListBean> getMainCostList() {
        return mainCostList;
    }

    public void setMainCostList(List<MainCostListBean> mainCostList) {
        this.mainCostList = mainCostList;
    }

    /**
     * 费用大类（如西药费、检查费）及其金额，与费用详情的分组相同
     */
    public static class MainCostListBean extends CostDetailsVo.MainCostListBean {
    }
}
