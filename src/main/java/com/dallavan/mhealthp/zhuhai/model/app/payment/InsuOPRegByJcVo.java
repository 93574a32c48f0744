/*
 * Holds the result of an outpatient insurance registration as a result code and three fee amounts,
 * all primitives, so an unset instance reads as code 0 and fees 0.0.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/** 医保门诊挂号登记结果
 */
public class InsuOPRegByJcVo extends BaseVo {
    /**
     * Fees are doubles here but Strings in PMOrderVo, where checkIllegal treats person 80 plus
     * reduction 20 against total 100 as legal.
     */
    private double reductionFee;
    private double totalFee;
    private int resultCode;
    private double personFee;

    public double getReductionFee() {
        return reductionFee;
    }

    public void setReductionFee(double reductionFee) {
        this.reductionFee = reductionFee;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public double getPersonFee() {
        return personFee;
    }

    public void setPersonFee(double personFee) {
        this.personFee = personFee;
    }
}
