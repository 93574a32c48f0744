package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医生列表（热门医生、搜索结果）的一项
 */
public class HotDoctorVo extends BaseVo {
    public String doctorId;// 医生编号
    public String doctorName;// 医生姓名
    public String dlevel;// 职称代码
    public String orgId;// 医院编号
    /**
     * Going by the field notes, hot lists fill fullName and search results fill hospitalName, so
     * read both.
     */
    public String fullName;// 医院名称
    public String hospitalName;// 医院名称（搜索结果）
    public String departmentId;// 科室编号
    public String regDeptId;// 挂号科室编号
    public String deptName;// 科室名称
    public String fileId;// 头像文件编号
    public float avglevel;// 平均评分
    public String introduce;// 简介
}
