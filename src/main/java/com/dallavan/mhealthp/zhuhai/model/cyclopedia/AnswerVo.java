/*
 * Holds one answer: the question, the chosen option, that option's score, and the constitution id
 * the score counts toward.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 用户对一道题的回答：所选选项及其分数，连同题目所属的体质编号。
 */
public class AnswerVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public int fileId;
    public int qustionId;
    public int optionId;
    public int score;
}
