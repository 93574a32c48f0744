package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 检验单的真菌实体
 *
 */
public class PlantDetailVo extends BaseVo {
    public String labId;
    public String labName;// 名称
    public String plantTypeId;// 真菌ID
    public String plantTypeName;//真菌中文名
    public String resultType;//可检菌种类型
    public String plantResultNo;//真菌检测结果数量
    public String plantResult;//真菌结果
    public String findMethod;//发现方法
    public String medium;//达标培养基&条件
    public String plantCondition;//真菌状态
    /**
     * Given in hours as a string, so arithmetic on it needs parsing first.
     */
    public String plantTime;//真菌最早生长时间（h）
    public String unusualFlag;//异常标识
    public String crisisFlag;//危急标识
    public String crisisDesc;//危急描述
}
