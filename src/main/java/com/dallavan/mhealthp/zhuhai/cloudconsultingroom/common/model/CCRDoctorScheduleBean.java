/*
 * Represents one cell of a doctor's availability table, where type 0 is a bookable slot and types
 * 1 and 2 are header and separator rows built through the three-argument constructor. getTitle,
 * getNote and isEnable branch on type and schStatus so one list of beans can drive both kinds of
 * row, and getSchDate reduces the raw schedule date to month-day form.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import android.text.TextUtils;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * -----------------------------------------------------------------
 * .主要功能: 网上会诊/医生空闲时间表
 * -----------------------------------------------------------------
 */

public class CCRDoctorScheduleBean extends BaseVo {

    public String title;  // 表示时间的名字, 比如 04-26

    public String getTitle() {
        int remain = getTicketRemain();
        // For a slot, status 20, or status 10 with no tickets left, reads as full; status 10 with,
        // say, 3 left reads as the remaining label followed by 3; any other status on a slot gives
        // an empty string.
        if (type == 0 && (schStatus == 20 || (schStatus == 10 && remain < 1))) {
            return "约满";
        } else if (type == 0 && schStatus == 10) {
            return "余" + remain;
        } else if (type == 1 || type == 2)
            return title;
        else
            return "";
    }

    public String note;  // 事件的描述

    public String getNote() {
        if (type == 1 || type == 2)
            return note;
        else
            return "";
    }

    public int type = 0;  // 类型, 0--代表表格内容, 1--时间, 2--分割线

    public boolean isEnable() {
        // Only a slot row with status 10 and at least one remaining ticket can be selected; header
        // and separator rows never can.
        if (type != 0)
            return false;
        else {
            int remain = getTicketRemain();
            if (schStatus == 10 && remain > 0)
                return true;
            else
                return false;
        }
    }

    public String bizObjId;  // 业务对象的主键
    public Integer hasTimeSection;  // 是否有排班时间段， 1是，0否无
    public int getTicketRemain() {
        // A null ticketRemain counts as zero, which shows a status-10 slot as full and disabled.
        return ticketRemain == null? 0 : ticketRemain;
    }
    public Integer ticketRemain;   /// 剩余数量
    public Integer ticketCount;  // 总数
    public Integer schTplId;   // 排班ID
    public String schTplType;   // 排班类型:0随机排班,1指定排班
    public double fee;        // 费用
    public String startTime;     // 开始时间HH:mm,如08:30
    public String schDate;    //排班时间 ,"2017-05-09 00:00:00"
    public String getSchDate(){
        if(TextUtils.isEmpty(schDate)){
            return "";
        }
        // A 10-character value such as 2017-05-09 is parsed as a date only and any other length
        // with a time part, both formatted to MM-dd, e.g. 05-09; if the formatter returns null the
        // raw string is returned.
        String formatter = schDate.length() != 10? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        String format = DateFormatUtils.formatDateStr(schDate, formatter, "MM-dd");
        return format != null? format : schDate;
    }
    public String schWeekDay;   // 排班时间1-7: 周一到周日 ex: "2"-- 排班时间:周二
    public String schId;  // 排班ID
    public String createTime; // "2017-04-28 00:00:00"
    public String endTime;
    public String schType;        // 排班类型: 1挂号排班,2接诊排班,3社区排班,4预约检查排班,5巡回医疗排班,6线上会诊排班
    public Integer schStatus = 0;      // 10:可预约(余号为0时约满), 20:约满
    public String orgId;

    public CCRDoctorScheduleBean() {
    }

    public CCRDoctorScheduleBean(int type, String title, String note) {
        this.type = type;
        this.title = title;
        this.note = note;
    }

}
