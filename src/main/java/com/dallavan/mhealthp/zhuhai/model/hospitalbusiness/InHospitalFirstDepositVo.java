/*
 * Carries the figures for a first deposit: the prepaid amount and balance, a maximum and minimum
 * amount, the total fee and a suggested amount, each a double with a plain getter and setter.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class InHospitalFirstDepositVo extends BaseVo {

    private double prepaidGold;
    private double balance;
    private double maxAmount;//最大金额
    /**
     * Nothing here enforces minAamount <= suggestedAmount <= maxAmount. If none is set, all three
     * read 0.0, so a range check against an empty object passes only for an amount of exactly 0.0.
     */
    private double minAamount;//最小金额
    private double totalFee;//总费用
    private double suggestedAmount;//建议金额

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getPrepaidGold() {
        return prepaidGold;
    }

    public void setPrepaidGold(double prepaidGold) {
        this.prepaidGold = prepaidGold;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public double getMinAamount() {
        return minAamount;
    }

    public void setMinAamount(double minAamount) {
        this.minAamount = minAamount;
    }

    public double getSuggestedAmount() {
        return suggestedAmount;
    }

    public void setSuggestedAmount(double suggestedAmount) {
        this.suggestedAmount = suggestedAmount;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }
}
