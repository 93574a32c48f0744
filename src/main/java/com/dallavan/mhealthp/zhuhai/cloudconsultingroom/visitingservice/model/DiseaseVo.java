package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 疾病信息
 */
public class DiseaseVo extends BaseVo {
    //consultDiseaseId	int	主键
    public int diseaseId;
    //diseaseName	String	CHAR	疾病名称
    public String diseaseName;
    //status	int	是否可用 (0 不可用 1 可用)
    public String status;
    //createTime	String	Datetime	创建时间
    public String createTime;

    /**
     * UI selection flag; not part of the server fields.
     */
    public boolean isSelected;
}
