/*
 * Models one settled bill and is shared by the clinic and inpatient cost details, which subclass
 * it without adding anything. Header fields for the payer, insurance type, settlement time,
 * totals, organisation and invoice number sit at the top. mainCostList groups single charges by
 * charge category, and each group holds its own amount and a costList of lines. The top-level
 * totals stay text while group amounts, unit prices and subtotals are doubles, so only the nested
 * money values can be summed without parsing.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 费用详情（门诊或住院）：一次结算的发票信息及按大类分组的收费明细
 */
public class CostDetailsVo extends BaseVo {

    private String personName;
    private String bxlxText;//保险类型
    private String balanceTime;//结算时间
    /**
     * indPay and totalFee are shown as sent, so they are text here.
     */
    private String indPay;//个人支付
    private String totalFee;//总费用
    private String orgName;
    private String invoiceNo;
    /**
     * Null until set, because no default list is created; check it before iterating.
     */
    private List<MainCostListBean> mainCostList;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getBxlxText() {
        return bxlxText;
    }

    public void setBxlxText(String bxlxText) {
        this.bxlxText = bxlxText;
    }

    public String getBalanceTime() {
        return balanceTime;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public String getIndPay() {
        return indPay;
    }

    public void setIndPay(String indPay) {
        this.indPay = indPay;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * object.
     */
    public List<MainCostListBean> getMainCostList() {
        return mainCostList;
    }

    public void setMainCostList(List<MainCostListBean> mainCostList) {
        this.mainCostList = mainCostList;
    }

    /**
     * 费用大类（如西药费、检查费）及其金额
     */
    public static class MainCostListBean extends BaseVo {

        private String chargeName;
        /**
         * Stored as sent; nothing here checks that it equals the sum of the costList subtotals.
         */
        private double amount;
        /**
         * Null until set; OneDayBillvO reuses this group type, so a change here affects both
         * bills.
         */
        private List<CostListBean> costList;

        public String getChargeName() {
            return chargeName;
        }

        public void setChargeName(String chargeName) {
            this.chargeName = chargeName;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public List<CostListBean> getCostList() {
            return costList;
        }

        public void setCostList(List<CostListBean> costList) {
            this.costList = costList;
        }

        /**
         * 收费明细：单价 * 数量 单位 = 小计
         */
        public static class CostListBean extends BaseVo {

            private String costType;//医保类别：甲、乙、丙
            private String costName;
            /**
             * A double, unlike costQuantity, so the price keeps its numeric form while the
             * quantity keeps the server's text.
             */
            private double costUnitPrice;
            /**
             * Kept as sent ("4", "0.5"), so a whole quantity shows without a decimal point.
             */
            private String costQuantity;
            private String costUnit;
            /**
             * Stored, not computed here: with price 2.5, quantity "4" and unit 盒, the 单价 * 数量 单位 =
             * 小计 form expects 10.0 in this field.
             */
            private double costSubtotal;

            public String getCostType() {
                return costType;
            }

            public void setCostType(String costType) {
                this.costType = costType;
            }

            public String getCostName() {
                return costName;
            }

            public void setCostName(String costName) {
                this.costName = costName;
            }

            public double getCostUnitPrice() {
                return costUnitPrice;
            }

            public void setCostUnitPrice(double costUnitPrice) {
                this.costUnitPrice = costUnitPrice;
            }

            public String getCostQuantity() {
                return costQuantity;
            }

            public void setCostQuantity(String costQuantity) {
                this.costQuantity = costQuantity;
            }

            public String getCostUnit() {
                return costUnit;
            }

            public void setCostUnit(String costUnit) {
                this.costUnit = costUnit;
            }

            public double getCostSubtotal() {
                return costSubtotal;
            }

            public void setCostSubtotal(double costSubtotal) {
                this.costSubtotal = costSubtotal;
            }
        }
    }
}
