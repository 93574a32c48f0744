/*
 * Holds one consultation record together with its visit-service items. Its helpers turn raw fields
 * into display values: a remaining time that is never null, a booked date with a time range, a
 * Chinese status label and a sex label.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model;

import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class CCRRVisitServiceBean extends BaseVo {
    public String consultId;            //问诊记录编号
    public String personName;           //健康卡持有人姓名
    public String sex;                  //性别（ 1男，2女）
    public String age;                  //年龄
    public String doctName;             //医生姓名
    public String doctId;               //医生
    public String avatar;               //头像
    public String level;                //职称
    public String cost;                 //总收费 (单位:元)
    public String price;                //医生单价
    public String consultType;          //问诊类型（ image图文,tel电话, video视频）
    public Long remainTime;          //（订单时效） （单位：秒）
    public String consultStatus;        //问诊状态
    public String bookDate;             //预约日期 yyyy-MM-dd
    public String bookStartTime;             //时间 yyyy-MM-dd HH:mm
    public String bookEndTime;             //时间 yyyy-MM-dd HH:mm
    public String createTime;           //咨询时间
    public List<ServiceItemVo> consultServiceVo;     //服务项目
    public String serviceName;   //服务项目名称
    public String mpiId;                //患者在健康档案系统中的唯一索引的PKI
    public String questionDesc;         //患者描述
    public String phoneNo;              //患者手机
    public String finishedTime;         //完成时间
    public String cancelType;           //取消类型（decline:拒绝接单，timeout:超时未接单,patient:患者主动取消）
    public String schType;              //预约时间类型 预约时间类型（上午：01, 下午：02, 晚上：03）
    public String expireTime;            //超时时间
    public String evaluateStatus;        //是否评价
    public String recordId;
    public String isAdditional;        //isAdditional 该订单是否为加时订单 0 不是 1是

    /**
     * A null remainTime reads as 0, so callers can unbox the result without checking.
     */
    public Long getRemainTimes(){
        if(remainTime==null)return 0l;
        return remainTime;
    }

    //返回预约日期,预约时间段
    public String getDoDate(){
        // Each timestamp must contain a space followed by hours and minutes separated by a colon.
        // With start "<day> 08:30:00" and end "<day> 09:00:00", the result is "<day> 08:30-09:00":
        // seconds are dropped, and only the start carries the day.
        return bookStartTime.split(" ")[0]+" "+bookStartTime.split(" ")[1].split(":")[0]+ ":"+bookStartTime.split(" ")[1].split(":")[1]+"-"+bookEndTime.split(" ")[1].split(":")[0]+ ":"+bookEndTime.split(" ")[1].split(":")[1];
    }

    public String getConsultStatus(){
        String result="";
        // A null consultStatus gives "", like unknown codes.
        if(consultStatus==null)return result;
        // The codes are strings here, unlike the Integer status in CCRRecordBean. Any code without
        // a case returns "". Code 41 is labelled as awaiting order acceptance here.
        switch (consultStatus){
            case "10":
                result="待支付";
                break;
            case "22":
                result="已回复";
                break;
            case "31":
                result="待接诊";
                break;
            case "32":
                result="问诊中";
                break;
            case "41":
                result="待接单";
                break;
            case "99":
                result="已删除";
                break;
            case "51":
                result="退款成功";
                break;
            case "50":
                result="退款申请";
                break;
            case "52":
                result="退款失败";
                break;
            case "11":
                // For status 11, evaluateStatus "1" gives the evaluated label and any other value
                // gives completed.
                if(evaluateStatus.equals("1")){
                    result="已评价";
                }else{
                    result="已完成";
                }
                break;
            case "12":
                result="已取消";
                break;
            case "13":
                result="已退费";
                break;
            case "42":
                result="待服务";
                break;
            case "21":
                result="待回复";
                break;
        }
        return result;
    }

    public String getSexValue(){
        // Matching uses endsWith, so "1" and "01" both give male and "2" gives female. Anything
        // else gives "".
        if(sex.endsWith("1")){
            return "男";
        }else if(sex.endsWith("2")){
            return "女";
        }else{
            return "";
        }
    }

}
