/*
 * Holds one answer option; QuestionSetVo.mapping fills it field by field from
 * QuestionSetNewVo.Option.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一道题的一个选项，及选它得的分。
 */
public class OptionVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public int optionId;
    /** 选项文字 */
    public String option;
    public int score;
}
