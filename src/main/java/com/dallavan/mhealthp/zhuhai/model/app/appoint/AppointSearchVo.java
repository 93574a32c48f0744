/*
 * Holds one flat row of an appointment search result. The same class carries group titles,
 * departments, doctors and hospitals, and bizType is the only field that tells these row kinds
 * apart.
 */
package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 预约挂号搜索结果的一行：医院、科室或医生。
 */
public class AppointSearchVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** 04：分组标题，03：科室，05：医生，06：医院。 */
    public String bizType;
    public String titleText;// 分组标题
    public String hospitalId;// 医院编号
    public String hospitalName;// 医院名称
    public String hospitalAreaCode;// 院区编码
    public String address;// 医院地址
    public String departmentId;// 科室编号
    public String departmentName;// 科室名称
    public String doctorId;// 医生编号
    public String doctorName;// 医生姓名
}
