/*
 * Holds a signing result: a nextStep flag and the application ID, wrapped in a nested SignApply
 * object.
 */
package com.dallavan.mhealthp.zhuhai.model;

/**
 * 签约结果
 */
public class SignResultBean extends BaseVo {
    /**
     * true下载成功
     * false下载失败
     */
    public boolean nextStep;

    /**
     * 签约申请code
     */
    public SignApply signApply;

    /**
     * As a non-static inner class, each SignApply instance is tied to an enclosing SignResultBean
     * instance.
     */
    public class SignApply {

        /**
         * 签约申请code
         */
        public long applyId;
    }

}
