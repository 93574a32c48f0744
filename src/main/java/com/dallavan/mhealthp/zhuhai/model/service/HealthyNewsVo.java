package com.dallavan.mhealthp.zhuhai.model.service;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One health news item (pcn.pcnHealthNewsService): its list picture, counts and, when the item has
 * one, its own page address.
 */
public class HealthyNewsVo extends BaseVo {
    public long id;
    public String title;
    /** File id of the list picture under the upload address. */
    public String listpic;
    public String source;
    public String category;
    public String created;
    public String issuanceTime;
    /**
     * Null or empty when the item has no page of its own.
     */
    public String url;
    public int readCount;
    public int praiseCount;

    public String getUrl() {
        return url;
    }

    public int getReadCount() {
        return readCount;
    }

    /** As text, for the praise badge. */
    public String getPraiseCount() {
        // Zero shows as "0", never as empty.
        return String.valueOf(praiseCount);
    }
}
