package com.dallavan.mhealthp.zhuhai.model.service;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * The user's state on a news item or activity (likes, mark = collected), and the answer of an
 * action on it: remark "0" means the action took effect.
 */
public class ActionResultVo extends BaseVo {
    public boolean likes;
    public boolean mark;
    /**
     * Compare as text: "0" is success, any other value means the action did not take effect.
     */
    public String remark;
}
