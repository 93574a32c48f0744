package com.dallavan.mhealthp.zhuhai.model.app.report;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 病人实体
 *
 */
public class Patient extends BaseVo {
    /**
     * name and patientName are separate fields and are not kept in step here.
     */
    public String name;// 名称
    public String sex;// 性别
    public String patientName;// 姓名
    public String dob;// 生日
    public String certificateNo;// 证件号
    public String nationNo;//国籍编号
}
