package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 细菌实体
 *
 */
public class BioDetailVo extends BaseVo {
    public String bioId;//细菌ID
    public String bioName;//细菌名称
    public String bioTypeId;//细菌培养细类ID
    public String bioTypeName;// 名称
    public String bioNo;//培养项目序号
    public String bioQuantity;//细菌数量
    public String bioUnit;//报菌单位
    public String remark;//菌群描述
    public String labDeviceId;//实验室分组ID
    public String labDeviceName;//实验室分组名称
    public String expertsPrompt;// 专家提示
    /**
     * antiDetails and antiResults share the element type AntiDetailVo; either list may be null
     * when not sent.
     */
    public List<AntiDetailVo> antiDetails;// 抗生素实体
    public List<AntiDetailVo> antiResults;// 抗生素药敏结果
}
