/*
 * Holds the deposit payments of one hospital stay as a list of PaymentRecordBean rows. Each row
 * has a channel, an int pay mode, a time, a double amount, an int print state and a bill number.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 一次住院的预缴（押金）记录
 */
public class HisHosPaymentVo extends BaseVo {

    /**
     * Null until set; the getter returns this same list.
     */
    private List<PaymentRecordBean> paymentRecord;

    public List<PaymentRecordBean> getPaymentRecord() {
        return paymentRecord;
    }

    public void setPaymentRecord(List<PaymentRecordBean> paymentRecord) {
        this.paymentRecord = paymentRecord;
    }

    /**
     * 一笔预缴记录；可序列化，押金单页面从 Intent 取出
     */
    public static class PaymentRecordBean extends BaseVo {

        private String paymentChannel;//缴费渠道
        /**
         * Reads as 0 when unset, which is outside the listed range of 1 to 5.
         */
        private int payMode;//支付方式：1支付宝 2微信 3银联 4现金 5移动支付
        private String payedTime;//缴费时间
        /**
         * A double; nothing here rounds it to currency precision.
         */
        private double payAmount;//金额
        /**
         * 0 is also the int default, so a record whose status was never set reads as printable.
         */
        private int payPrintStatus;//押金单：0可打印 1已打印 2不提供
        private String payBillNo;//押金单号，生成条形码

        public String getPaymentChannel() {
            return paymentChannel;
        }

        public void setPaymentChannel(String paymentChannel) {
            this.paymentChannel = paymentChannel;
        }

        public int getPayMode() {
            return payMode;
        }

        public void setPayMode(int payMode) {
            this.payMode = payMode;
        }

        public String getPayedTime() {
            return payedTime;
        }

        public void setPayedTime(String payedTime) {
            this.payedTime = payedTime;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public int getPayPrintStatus() {
            return payPrintStatus;
        }

        public void setPayPrintStatus(int payPrintStatus) {
            this.payPrintStatus = payPrintStatus;
        }

        public String getPayBillNo() {
            return payBillNo;
        }

        public void setPayBillNo(String payBillNo) {
            this.payBillNo = payBillNo;
        }
    }
}
