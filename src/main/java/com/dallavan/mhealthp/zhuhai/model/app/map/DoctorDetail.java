/*
 * Holds a doctor's average rating, specialties and the list of places where the doctor practises.
 */
package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 医生详情：评分、擅长疾病和各执业点
 */
public class DoctorDetail extends BaseVo {
    public float avglevel;// 平均评分
    public String diseaseName;// 擅长疾病，逗号分隔
    public List<DoctorOrgVo> doctorOrg;// 执业点
}
