/*
 * Holds a yearly fee summary, made of a total fee and a self-payment amount, with a list of
 * entries of the nested InHosListBean type. Each entry gives an account number, organisation id
 * and name, invoice number, total fee, balance time, and a patient mark with its text form. All
 * state is in plain fields reached through getters and setters, and nothing here computes or
 * checks values.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class ClinicCostVo extends BaseVo {

    /**
     * Primitive doubles start at 0.0, so an unset amount reads the same as a zero amount.
     */
    private double yearTotalFee;
    private double yearSelfPayment;
    /**
     * Null until setInHosList is called; the getter returns this same list reference, not a copy.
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
     * This is a separate type from InHosCostVo.InHosListBean despite the same simple name, so a
     * list of one cannot be used where the other is expected; this one adds patientMark and
     * patientMarkText.
     */
    public static class InHosListBean extends BaseVo {

        private String accountNo;
        private String orgId;
        private String orgName;
        private String invoiceNo;
        private double totalFee;
        private String balanceTime;
        /**
         * patientMark and patientMarkText are set independently, and nothing here keeps the text
         * in step with the mark.
         */
        private String patientMark;
        private String patientMarkText;

        public String getPatientMarkText() {
            return patientMarkText;
        }

        public void setPatientMarkText(String patientMarkText) {
            this.patientMarkText = patientMarkText;
        }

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

        public String getPatientMark() {
            return patientMark;
        }

        public void setPatientMark(String patientMark) {
            this.patientMark = patientMark;
        }
    }
}
