package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 预约详情（hcn.registration getRegprepareDetail）。
 */
public class AppointDetailVo extends BaseVo {
    /**
     * An explicit serialVersionUID keeps serialized objects readable after compatible changes to
     * the fields.
     */
    private static final long serialVersionUID = 1L;

    public String orgName;// 医院名称
    public String deptId;// 科室编号
    public String doctorId;// 医生编号
    public String doctorName;// 医生姓名
    public String regTip;// 预约提醒
    /** 1：按 DateUtil.check 判断能否取消，其他按 DateUtil.check2 判断。 */
    public String cancelReg;
    public boolean expire;// 是否已过期
    public boolean evaluationFlag;// 是否已评价
    public boolean addFlag;// 是否已追加评价
    public String evaluationId;// 评价编号
    /** 支付剩余时间（秒）。 */
    public long countdown;
    /**
     * The nested class has its own serialVersionUID because it is serialized as a separate class.
     */
    public OdsRegprepare odsRegprepare;// 预约单

    /** 预约单本身。 */
    public static class OdsRegprepare extends BaseVo {
        private static final long serialVersionUID = 1L;

        public String id;// 预约记录编号
        public String orgId;// 机构编号
        public String regDeptId;// 挂号科室编号
        public String regDeptName;// 挂号科室名称
        public String hospitalArea;// 院区名称
        public String hospitalAreaCode;// 院区编码
        public String area;// 就诊地址
        public String startDt;// 就诊开始时间
        public String endDt;// 就诊结束时间
        public String regDt;// 提交时间
        public String regName;// 就诊人
        public String identityType;// 证件类型
        public String identityNo;// 证件号
        public String cardType;// 就诊卡类型
        public String cardNo;// 就诊卡号
        public String regCardNo;// 挂号卡号
        public String regSeqNo;// 预约号 / 就诊顺序号
        public String reviewFlag;// 1 初诊，2 复诊
        public String payType;// 1 在线支付，其他到院支付
        /**
         * Fees here are kept as text, not numbers.
         */
        public String payAmout;// 挂号费
        public String personFee;// 个人支付
        public String reductionFee;// 减免金额
        public String sscDesc;// 医保说明
        public String status;// 预约状态，同 AppointHistoryVo.status
        public String clinicFlag;// 1：已就诊
        public String failFlag;// 1：预约未就诊
        public String transactionId;// 交易流水
        public String admNo;// 医院挂号单号
        /**
         * Stored as JSON text and parsed only where it is read.
         */
        public String extraData;// 医院附加数据（JSON 文本）
    }
}
