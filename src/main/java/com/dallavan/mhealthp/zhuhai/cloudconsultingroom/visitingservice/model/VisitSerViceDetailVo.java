package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 上门服务详情
 */
public class VisitSerViceDetailVo extends BaseVo{
    //consultId
    public int consultId;
    //orgId	String	机构id
    public String orgId;
    //phoneNo	String	联系方式
    public String phoneNo;
    //createTime
    public String createTime;
    //businessType
    public String businessType;
    //cost	double	总费用
    public double cost;
    //recordId	String	业务ID
    public String recordId;
    //serviceId	String	服务项目ID
    public String serviceId;
    //evaluateStatus	int	评价状态： 0 未评价； 1 已评价
    public int evaluateStatus;
    //username	String	患者名
    public String username;
    //age	int	年龄
    public int age;
    //sex	String	性别 1 男;2 女
    public String sex;
    //packName	String	耗材套餐名
    public String packName;
    //packId	int	套餐id
    public int packId;
    //consultStatus	int	服务状态： 11 已完成
    public int consultStatus;
    //serviceName	String	服务名称
    public String serviceName;
    //fileIdStr	String	图片文件ID
    public String fileIdStr;
    //mpiId
    public String mpiId;
    //isAdditional
    public String isAdditional;
    //diagnosisSummary
    public String diagnosisSummary;
    //questionDesc
    public String questionDesc;
    //payTime
    public String payTime;
    //docInfo
    public DoctorInfoVo docInfo;
    //diseaseNameStr
    public String diseaseNameStr;
    //consultServiceVo
    public List<ServiceItemVo> consultServiceVo;
    //serviceAddress
    public String serviceAddress;
    //orderNo
    public String orderNo;
    //bookStartTime
    public String bookStartTime;
    //bookEndTime
    public String bookEndTime;
    //remainTime
    public Long remainTime;
    //nowTime
    public String nowTime;
    //visitFee
    public double visitFee;
    //suppliesPrice
    public int suppliesPrice;
    //门诊费
    public double servicePrice;



    /**
     * Maps the status code to a display label, e.g. 42 gives 待服务. Unlisted codes give an empty
     * string.
     */
    public String getConsultStatus(){
        String str = "";
        switch(consultStatus) {
            case 10:
                str = "待支付"; break;
            case 11:
                str = "已完成"; break;
            case 12:
                str = "已取消"; break;
            case 13:
                str = "已退费"; break;
            case 21:
                str = "待回复"; break;
            case 22:
                str = "已回复"; break;
            case 31:
                str = "待接诊"; break;
            case 32:
                str = "问诊中"; break;
            case 41:
                str = "待接单"; break;
            case 42:
                str = "待服务"; break;
            case 99:
                str = "已删除"; break;
            default:str = "";

        }
        return str;
    }

    /**
     * 获取性别
     * @return
     */
    public String getSexValue(){
        // Only the last character of sex is checked: ending in 1 gives 男, ending in 2 gives 女,
        // anything else gives an empty string.
        String str = "";
        if(sex.endsWith("1")){
            str = "男";
        } else if(sex.endsWith("2")){
            str = "女";
        }
        return str;
    }

    /**
     * A null remainTime is reported as 0.
     */
    public Long getRemainTimes(){
        return null == remainTime ? 0 : remainTime;
    }

    /**
     * 获取订单行程时间
     * @return
     */
    public String getDoDate() {
        // Expects "date HH:mm:ss" in both times and keeps the date plus hours and minutes. For
        // example, "2020-01-02 09:30:00" and "2020-01-02 10:00:00" give "2020-01-02 09:30-10:00".
        // The end date is dropped.
        return bookStartTime.split(" ")[0] + " " + bookStartTime.split(" ")[1].split(":")[0] + ":" + bookStartTime.split(" ")[1].split(":")[1]
                + "-" + bookEndTime.split(" ")[1].split(":")[0] + ":" + bookEndTime.split(" ")[1].split(":")[1];
    }
}
