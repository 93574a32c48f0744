package com.dallavan.mhealthp.zhuhai.model.service;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One health activity or lecture (pcn.pcnHealthActivitiesService); atype 1 is an activity, 2 a
 * lecture. content is the page address when it is an http url.
 */
public class HealthyActivitiesVo extends BaseVo {
    /**
     * A long here, while most ids in these models are strings.
     */
    public long id;
    public String title;
    /** File id of the list picture under the upload address. */
    public String img;
    /**
     * Only an http url is a page address; otherwise it is not something to open.
     */
    public String content;
    public String createDt;
    public String createUser;
    public int atype;
    public int readCount;
    public int praiseCount;

    public int getReadCount() {
        return readCount;
    }
}
