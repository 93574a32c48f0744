/*
 * Wraps the inpatient notice as one HTML string that callers render; the class has no other fields
 * or logic.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 住院须知，content 为 HTML 文本
 */
public class InHosNeedsVo extends BaseVo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
