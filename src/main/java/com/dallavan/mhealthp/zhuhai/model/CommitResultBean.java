package com.dallavan.mhealthp.zhuhai.model;

/**
 * Adds one long result field to BaseVo's inherited JSON helpers.
 */
public class CommitResultBean extends BaseVo {

    public long result;
}
