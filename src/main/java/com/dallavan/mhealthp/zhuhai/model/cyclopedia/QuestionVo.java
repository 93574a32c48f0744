package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 中医体质辨识的一道题。
 */
public class QuestionVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public int questionId;
    /** 题目 */
    public String question;
    /** 适用性别：0 不限，1 男，2 女 */
    public int sex;
    /** 所属体质编号（2 阳虚质 … 10 平和质），答案按它分别计分 */
    public int fileId;
    /**
     * Never null when built by QuestionSetVo.mapping, but it may be empty.
     */
    public List<OptionVo> options;
}
