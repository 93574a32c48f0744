package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.appoint.ExtendPropertyVo;

import java.util.List;

/**
 * 医生的一个执业点（医院 + 科室）及其排班
 */
public class DoctorOrgVo extends BaseVo {
    public String doctorId;// 医生编号
    public String doctorName;// 医生姓名
    public String dlevel;// 职称代码
    /**
     * A long, so an unset value reads as 0, the same as no avatar. Check for 0 before loading.
     */
    public long fileId;// 头像文件编号，0 为无头像
    public String introduce;// 简介
    public String orgId;// 医院编号
    public String fullName;// 医院名称
    public String localDeptId;// 科室编号
    public String deptName;// 科室名称
    public String hospitalAreaCode;// 院区代码
    public String flagTip;// 标识提示
    /**
     * The same ExtendPropertyVo that AppointNum carries. regplans has AppointNum's shape, so
     * schedule code can take either source.
     */
    public ExtendPropertyVo extendProperty;// 扩展属性（提前停挂分钟数）
    public List<AppointNumList> regplans;// 排班
}
