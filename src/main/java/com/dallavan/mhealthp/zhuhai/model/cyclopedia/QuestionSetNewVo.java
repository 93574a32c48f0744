/*
 * Holds the question bank in the server's format: a list of questions, each with its own options.
 * Field names differ from QuestionVo, because mapping turns id, content and physiqueType into
 * questionId, question and fileId.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 题库（hcn.physiqueService getTcmQuestions 的返回）：服务端新格式，由 {@link QuestionSetVo#mapping}
 * 转成答题页用的 {@link QuestionVo}。
 */
public class QuestionSetNewVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public List<Question> questions;

    public static class Question extends BaseVo {
        private static final long serialVersionUID = 1L;
        public int id;
        /** 题目 */
        public String content;
        /** 0 不限，1 男，2 女 */
        public int sex;
        /** 所属体质编号 */
        public int physiqueType;
        /**
         * May be null; mapping then gives the question an empty option list.
         */
        public List<Option> options;
    }

    public static class Option extends BaseVo {
        private static final long serialVersionUID = 1L;
        public int id;
        /** 选项文字 */
        public String content;
        public int score;
    }
}
