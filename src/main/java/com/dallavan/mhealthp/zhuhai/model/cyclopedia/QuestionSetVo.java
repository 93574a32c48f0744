/*
 * Holds the question bank used by the answer page. mapping builds a new instance from the server
 * format and never returns null, and it reads nothing from the instance it is called on.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页用的题库。
 */
public class QuestionSetVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public List<QuestionVo> questions;

    /**
     * 由服务端新格式的题库生成：每题、每个选项按字段对应（题目 id、文字、性别、体质编号；选项 id、文字、分数）。
     * 没有选项的题得到一个空的选项列表。
     */
    public QuestionSetVo mapping(QuestionSetNewVo set) {
        QuestionSetVo result = new QuestionSetVo();
        result.questions = new ArrayList<QuestionVo>();
        // Null input gives an empty, non-null question list, so callers can iterate the result
        // without a check.
        if (set == null || set.questions == null) {
            return result;
        }
        for (QuestionSetNewVo.Question q : set.questions) {
            QuestionVo vo = new QuestionVo();
            vo.questionId = q.id;
            vo.question = q.content;
            vo.sex = q.sex;
            // physiqueType goes into fileId, the constitution id by which each answer's score is
            // counted.
            vo.fileId = q.physiqueType;
            // Always set to a new list, even when the source question has no options, so every
            // QuestionVo has non-null options.
            vo.options = new ArrayList<OptionVo>();
            if (q.options != null) {
                for (QuestionSetNewVo.Option o : q.options) {
                    OptionVo option = new OptionVo();
                    option.optionId = o.id;
                    option.option = o.content;
                    option.score = o.score;
                    vo.options.add(option);
                }
            }
            result.questions.add(vo);
        }
        return result;
    }
}
