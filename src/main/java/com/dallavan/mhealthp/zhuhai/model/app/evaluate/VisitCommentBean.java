/*
 * Plain bean for one medical evaluation. Each property is a private field with a getter and setter
 * that store and return the value unchanged, without validation, so an unset property reads as
 * null.
 */
package com.dallavan.mhealthp.zhuhai.model.app.evaluate;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A medical evaluation (hcn.visitCommentService queryVisitComment): title, content, score "1"-"5"
 * and the time it was last changed.
 */
public class VisitCommentBean extends BaseVo {
    private String title;
    private String content;
    /**
     * Kept as a string, not a number, so any parsing or comparison of the score is left to the
     * caller.
     */
    private String score;
    /**
     * Kept as received; no time format is enforced here.
     */
    private String modificationTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }
}
