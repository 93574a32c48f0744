package com.dallavan.mhealthp.zhuhai.model.privacy;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One version of a privacy or agreement text (asked for by copywriter code such as "0118-02"):
 * its content as HTML.
 */
public class PrivacyVo extends BaseVo {
    /**
     * HTML: shown as plain text it would show its tags.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
