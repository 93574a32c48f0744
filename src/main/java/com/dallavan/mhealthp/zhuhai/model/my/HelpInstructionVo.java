package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One help instruction: the text of one numbered row of the help screen.
 */
public class HelpInstructionVo extends BaseVo {
    private String content;

    /**
     * Lets the class be built empty and then filled through setContent.
     */
    public HelpInstructionVo() {
    }

    public HelpInstructionVo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
