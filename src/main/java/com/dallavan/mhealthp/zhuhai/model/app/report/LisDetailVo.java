package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 检验类的实体
 *
 */
public class LisDetailVo extends BaseVo {
    public String labId;// 检验单体id
    public String labName;// 名称
    public String referLower;// 正常范围值低
    public String referUpper;// 正常范围值上
    public String labDevice;// 分组
    public String result;// 结果
    public String resultUnit;// 结果单位
    public String resultPrompt;// 专家提示
    public String resultClear;// 结果描述
    /**
     * The flag is text holding 1, 0 or -1, and referLower and referUpper are strings too, so range
     * checks need parsing.
     */
    public String unusualFlag;// 异常标识(1:偏高 0:正常 -1:偏低)
    public String crisisFlag;// 是否出现危机值
    public String crisisDesc;// 危机值描述：1 AG-3,左侧气胸，不排除合并张力，请立即行胸腔CT，胸外科会诊；2 RBC2.0X1012/L, Hgb54g/L, 请立即输血；
}
