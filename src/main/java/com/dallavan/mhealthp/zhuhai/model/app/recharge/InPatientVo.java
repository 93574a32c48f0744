package com.dallavan.mhealthp.zhuhai.model.app.recharge;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 住院Bean
 *
 */
public class InPatientVo extends BaseVo {

    public String orgId;//医院编号
    public String bedNo;//床号
    public String inpatientSerialVo;//住院流水号
    public String idCard;//身份证号
    public String payedAmount;//已充值金额
    public String advicedAmount;//已消费金额
    public String patientName;//住院人姓名
    /**
     * Three states kept as text (1, 0, -1), so compare it as a string, not as a boolean.
     */
    public String validFlag;///是否具备住院充值资质 1 具备  0 不具备   -1 失败
    public List<Records> records;//充值记录

    /**
     * Records is a non-static inner class, so each record holds a reference to its InPatientVo and
     * cannot be built without one.
     */
    public class Records {
        public String payedType;//充值类型
        public String payedTime;//充值时间
        public String payedAmount;//充值金额
    }
}
