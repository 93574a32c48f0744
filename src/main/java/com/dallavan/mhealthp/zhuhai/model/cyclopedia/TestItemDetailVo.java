package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 检验/检查项目详情。各段是 HTML，链接的 href 是 {"type":..,"id":..}（见 MyTextSpan）。
 */
public class TestItemDetailVo extends BaseVo {
    /**
     * Any section may be absent; check it for null before rendering it as HTML.
     */
    private static final long serialVersionUID = 1L;

    /** 参考值（检验） */
    public String ref;
    /** 适应症（检查） */
    public String indication;
    /** 禁忌症（检查） */
    public String contraindication;
    /** 检查作用 */
    public String effect;
    /** 注意事项 */
    public String notes;
    /** 临床意义 */
    public String clinicalValue;
}
