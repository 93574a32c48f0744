package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 预约成功页显示的内容，由确认页填好传过去。
 */
public class AppointSuccessVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * All values are display text, already formatted by the confirmation page. Nothing here is
     * parsed.
     */
    public String name;// 就诊人
    public String hospital;// 医院
    public String dept;// 科室
    public String doctor;// 医生
    public String time;// 就诊时间
    public String address;// 就诊地址
    public String price;// 费用
    public String payType;// 支付方式
}
