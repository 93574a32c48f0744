/*
 * Holds a consultation record from the record list. Its helpers map the numeric consultStatus to a
 * label, a CCRRecordState and a text colour resource, map consultType to a CCRConsultType, and
 * format level, sex, age and avatar for display. getRecordConsultState and getStateTextColorId
 * overwrite a null consultStatus with 0 on the record itself; after either call, getConsultStatus
 * still returns "", but through its switch rather than its null check.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model;

import android.text.TextUtils;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.io.Serializable;

public class CCRRecordBean extends BaseVo {

    public String doctName;

    public String consultType;

    public String consultId; //咨询id

    public String level;        //医生职称

    public String orgId;

    /**
     * A null value is handled per method: some return an empty label, others store 0 before
     * switching.
     */
    public Integer consultStatus;   //问诊状态 50退款申请，51退款成功

    public String refundStatus;   //退款状态

    public String mpiId;      //就诊人id

    public String personName;       //就诊人名称

    public String doctorId; //医生ID

    public String cost;   //费用

    public String createTime;    //创建时间

    public String finishedTime;      //完成时间

    public String docAvatar;    //医生头像

    public String bookDate;    //预约时间

    /**
     * Read through getExpireTime, which turns null into 0.
     */
    public Long expireTime;     //过期时间

    public String schType;

    public String questionDesc;

    public int evaluateStatus;  //评价状态 1已评价
    public int cancelType;
    public String recordId;
    public String sex;
    public String age;
    public String avatar;
    public String diagnosisSummary;

    public Long getExpireTime(){
        if(expireTime==null)return 0l;
        return expireTime;
    }

    /**
     * Each constant pairs a status code with a label; 13 has no constant. Enum constants are
     * shared, so calling a setter changes that constant for every caller. Some labels differ from
     * getConsultStatus, for example 41 and 51, so labels must be edited in both places.
     */
    public enum CCRRecordState implements Serializable {

        CCRRecordWaitPay(10, "待支付"),   //待支付
        CCRRecordDone(11, "已完成"),   //已完成
        CCRRecordCancel(12, "已取消"),   //已取消
        CCRRecordDeleted(99, "已删除"),   //已删除

        CCRRecordWaitReply(21, "待回复"),   //待回复
        CCRRecordReplyed(22, "已回复"),   //已回复

        CCRRecordWaitReceive(31, "待接诊"),   //待接诊
        CCRRecordInquiry(32, "问诊中"),   //问诊中

        CCRRecordWaitService(41, "待确认"),   //待确认
        CCRRecordRefund(50, "退款申请"), //退款申请
        CCRRecordRefundSuceess(51, "退款申请成功"), //退款成功
        CCRRecordRefundFail(52, "退款申请失败")  //退款失败
        ;

        private int    stateId;
        private String stateName;

        CCRRecordState(int stateId, String stateName) {
            this.stateId = stateId;
            this.stateName = stateName;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public int getStateId() {
            return stateId;
        }

        public void setStateId(int stateId) {
            this.stateId = stateId;
        }

    }

    /**
     * A null consultType returns "" here instead of the unknown type's name.
     */
    public String getConsuleTypeName(){
        if(consultType==null)return "";
        return getRecordConsultType().getTypeName();
    }

    /**
     * 获取头像
     * @return
     */
    public String getAvatar() {
        // Any value starting with "http", https included, is returned as it is. Any other
        // non-empty value gets a fixed upload base prefix, and an empty or null value gives null.
        // docAvatar is not consulted here.
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("http") || avatar.startsWith("http")) {
                return avatar;
            } else {
                return "https://host.example/hcn-web/upload/" + avatar;
            }
        }
        return null;
    }

    public String getConsultStatus() {
        String content = "";
        // A null consultStatus gives an empty label, like any code with no case below.
        if (consultStatus == null)
            return content;
        switch (consultStatus) {
            case 10:
                //默认待支付
                content = "待支付";
                break;
            case 11:
                content = "已完成";
                break;
            case 12:
                content = "已取消";
                break;
            case 13:
                content = "已退费";
                break;
            case 21:
                content = "待回复";
                break;
            case 22:
                content = "已回复";
                break;
            case 31:
                content = "待接诊";
                break;
            case 32:
                content = "问诊中";
                break;
            case 41:
                content = "待确认";
                break;
            case 99:
                content = "已删除";
                break;
            case 50:
                content = "退款申请";
                break;
            case 51:
                // Code 51 is narrowed by refundStatus: "1" is success, "2" is failure, and
                // anything else, null included, reads as refund in progress.
                if (!StringUtil.isEmpty(refundStatus) && refundStatus.equals("1"))
                    content = "退款成功";
                else if (!StringUtil.isEmpty(refundStatus) && refundStatus.equals("2"))
                    content = "退款失败";
                else
                    content = "退款中";
                break;
            case 52:
                content = "退款申请失败";
                break;

        }
        return content;
    }

    public CCRRecordState getRecordConsultState() {
        // Codes with no case, including 0 from a null status and 13, fall back to the
        // awaiting-payment state.
        CCRRecordState state = CCRRecordState.CCRRecordWaitPay;
        // Writes to the record's own field, so later reads see 0 instead of null.
        if (consultStatus == null)
            consultStatus = 0;
        switch (consultStatus) {
            case 10:    //待支付
                state = CCRRecordState.CCRRecordWaitPay;
                break;
            case 11:    //已完成
                state = CCRRecordState.CCRRecordDone;
                break;
            case 12:    //已取消
                state = CCRRecordState.CCRRecordCancel;
                break;
            case 21:    //待回复
                state = CCRRecordState.CCRRecordWaitReply;
                break;
            case 22:    //已回复
                state = CCRRecordState.CCRRecordReplyed;
                break;
            case 31:    //待接诊
                state = CCRRecordState.CCRRecordWaitReceive;
                break;
            case 32:    //问诊中
                state = CCRRecordState.CCRRecordInquiry;
                break;
            case 41:    //待确认
                state = CCRRecordState.CCRRecordWaitService;
                break;
            case 99:    //已删除
                state = CCRRecordState.CCRRecordDeleted;
                break;
            case 50:  //退款申请
                state = CCRRecordState.CCRRecordRefund;
                break;
            case 51:  //退款成功
                state = CCRRecordState.CCRRecordRefundSuceess;
                break;
            case 52: //申请失败
                state = CCRRecordState.CCRRecordRefundFail;
                break;
        }
        return state;
    }

    public int getStateTextColorId() {
        // Orange is kept for codes 10, 21, 41 and any code not listed. 11, 22, 31 and 32 use the
        // theme colour; 12 and 99 use grey.
        int colorId = R.color.orange;
        if (consultStatus == null)
            consultStatus = 0;
        switch (consultStatus) {
            case 10:    //待支付
                break;
            case 11:    //已完成
                colorId = R.color.themeColor;
                break;
            case 12:    //已取消
            case 99:    //已删除
                colorId = R.color.gray_99;
                break;
            case 21:    //待回复
                break;
            case 22:    //已回复
                colorId = R.color.themeColor;
                break;
            case 31:    //待接诊
            case 32:    //问诊中
                colorId = R.color.themeColor;
                break;
            case 41:    //待确认
                break;
        }
        return colorId;
    }

    public CCRConsultType getRecordConsultType() {
        if (consultType == null)
            return CCRConsultType.CCRTypeOfUnknown;
        // Matching is exact and case-sensitive, so "Image" maps to the unknown type.
        if (consultType.equals("image"))
            return CCRConsultType.CCRTypeOfImageText;
        else if (consultType.equals("tel"))
            return CCRConsultType.CCRTypeOfPhone;
        else if (consultType.equals("video"))
            return CCRConsultType.CCRTypeOfVideo;
        else
            return CCRConsultType.CCRTypeOfUnknown;
    }

    /**
     * 职称
     * @return
     */
    public String getLevelName() {
        if (level != null) {
            // The level code is resolved to a title by CCRDoctorBean.getJobTitle.
            return CCRDoctorBean.getJobTitle(level);
        }
        return null;
    }


    /**
     * 1 男 2 女
     * @return
     */
    public String getSex() {
        // "2" gives female and "1" gives male. Any other value is returned as it is, including
        // null.
        return "2".equals(sex)?"女":("1".equals(sex)?"男":sex);
    }

    public String getAge(){
        return age==null?"":age;
    }

    @Override
    public String toString() {
        // A null doctName is printed as "null"; the type name is empty when consultType is null.
        return "对" + this.doctName + "进行" + getConsuleTypeName();
    }
}
