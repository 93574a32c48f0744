/*
 * Holds one product evaluation as Gson reads it from the server answer by field name; the getters
 * are what the evaluation list rows bind to.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/** A buyer's evaluation of a product: stars (1 to 5), text and time. */
public class EvaluatModel implements Serializable {
    public String buyerName;
    public String evaluationTime;
    public String evaluationInfo;
    /**
     * An int as sent by the server; nothing here checks the 1 to 5 range, so any value passes
     * through to the row unchanged.
     */
    public int evaluationLevel;

    public String getBuyerName() {
        return buyerName;
    }

    public String getEvaluationTime() {
        return evaluationTime;
    }

    public String getEvaluationInfo() {
        return evaluationInfo;
    }

    public int getEvaluationLevel() {
        return evaluationLevel;
    }
}
