package com.dallavan.mhealthp.zhuhai.model.app.evaluate;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * An evaluation's detail (hcn.evaluation queryById): the rated items, the first and the added
 * comment (URL-encoded) and the evaluated department and doctor.
 */
public class EvaluateInfoVo extends BaseVo {
    public List<EvaluateItemVo> itemList;
    /**
     * Both comment texts are URL-encoded as received, so decode them before showing.
     */
    public String firstContent;
    public String addContent;
    public String deptName;
    public String doctId;
    /**
     * doctSex below is text, and only "2" is defined.
     */
    public String doctName;
    /** "2" 女 */
    public String doctSex;
}
