/*
 * Holds a yearly total fee and self-payment amount with a list of entries of its own nested
 * InHosListBean type. Each entry gives an account number, organisation id and name, invoice
 * number, total fee and balance time. The fields match ClinicCostVo, except that these entries
 * lack the patient mark pair, and values are only stored and returned.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class InHosCostVo extends BaseVo {


    /**
     * Both yearly amounts are primitive doubles that read 0.0 when unset, and nothing here checks
     * that they match the sum of the entries' totalFee values.
     */
    private double yearTotalFee;
    private double yearSelfPayment;
    /**
     * Null until set; getInHosList hands back the stored reference, so edits through it change
     * this object.
     */
    private List<InHosListBean> inHosList;


    public double getYearTotalFee() {
        return yearTotalFee;
    }

    public void setYearTotalFee(double yearTotalFee) {
        this.yearTotalFee = yearTotalFee;
    }

    public double getYearSelfPayment() {
        return yearSelfPayment;
    }

    public void setYearSelfPayment(double yearSelfPayment) {
        this.yearSelfPayment = yearSelfPayment;
    }

    public List<InHosListBean> getInHosList() {
        return inHosList;
    }

    public void setInHosList(List<InHosListBean> inHosList) {
        this.inHosList = inHosList;
    }

    /**
     * Not interchangeable with ClinicCostVo.InHosListBean: the two nested classes are distinct
     * types that share a simple name.
     */
    public static class InHosListBean extends BaseVo {

        private String accountNo;
        private String orgId;
        private String orgName;
        private String invoiceNo;
        private double totalFee;
        private String balanceTime;

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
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

        public double getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }

        public String getBalanceTime() {
            return balanceTime;
        }

        public void setBalanceTime(String balanceTime) {
            this.balanceTime = balanceTime;
        }
    }
}
