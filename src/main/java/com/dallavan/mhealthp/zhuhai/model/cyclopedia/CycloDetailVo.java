/*
 * Holds a detail page as a name plus an ordered list of sections; each Section is a title and an
 * HTML content string.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 疾病、药品或临床路径的详情：名称和若干段（标题 + HTML 内容，链接的 href 是 {"type":..,"id":..}）。
 */
public class CycloDetailVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String name;
    public List<Section> sections;

    public static class Section extends BaseVo {
        private static final long serialVersionUID = 1L;
        public String title;
        public String content;
    }
}
