/*
 * Wraps settlement figures in a nested ResponseBeanBean: balance, medical pay, prepaid amount,
 * self pay, an integer status and total fee. The outer object holds only that reference, so
 * callers reach the numbers through getResponseBean().
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class LeaveHospitalSettleVo extends BaseVo {


    /**
     * Null until setResponseBean is called, so a chained call such as
     * getResponseBean().getTotalFee() throws NullPointerException on an unpopulated object.
     */
    private ResponseBeanBean responseBean;

    public ResponseBeanBean getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(ResponseBeanBean responseBean) {
        this.responseBean = responseBean;
    }

    /**
     * Unlike the nested InHosListBean classes, this nested type does not extend BaseVo.
     */
    public static class ResponseBeanBean {

        private double balance;
        private double medicalPay;
        private double prepaidGold;
        private double selfPay;
        /**
         * status is an int that defaults to 0 when unset, and this class attaches no meaning to
         * its values.
         */
        private int status;
        private double totalFee;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getMedicalPay() {
            return medicalPay;
        }

        public void setMedicalPay(double medicalPay) {
            this.medicalPay = medicalPay;
        }

        public double getPrepaidGold() {
            return prepaidGold;
        }

        public void setPrepaidGold(double prepaidGold) {
            this.prepaidGold = prepaidGold;
        }

        public double getSelfPay() {
            return selfPay;
        }

        public void setSelfPay(double selfPay) {
            this.selfPay = selfPay;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }
    }
}
