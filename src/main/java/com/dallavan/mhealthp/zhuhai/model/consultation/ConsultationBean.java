/*
 * Holds one consultation service record for a list: patient display data, status, end details and
 * related ids. getAge and getSex turn the raw dob and sex codes into display values. compareTo
 * orders records by status code, so sorting puts "01" first, "02" next and "03" last.
 */
package com.dallavan.mhealthp.zhuhai.model.consultation;

import com.app.tanklib.util.TimeUtil;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class ConsultationBean extends BaseVo implements Comparable {
    public long serviceRecordId;// 服务单标识
    public String status;// 状态
    public String statusText;// 状态，相当于上面的文本展现
    public String avatarId;//头像id
    public String displayName;
    public String sex;
    public String dob;//出生年月
    /**
     * Parses dob and today's date string with the same format and subtracts only the calendar
     * years. Month and day are ignored, so a December birth checked the following January gives 1.
     */
    public int getAge() {//年龄
        long ti = DateUtil.getTimeByString(DateUtil.format3, dob);
        long now = DateUtil.getTimeByString(DateUtil.format3, TimeUtil.getNowDay());
        Calendar d = Calendar.getInstance();
        d.setTime(new Date(ti));
        Calendar n = Calendar.getInstance();
        n.setTime(new Date(now));
        return n.get(Calendar.YEAR) - d.get(Calendar.YEAR);
    }
    /**
     * Maps "2" to 女 and "1" to 男, and returns any other value, including null, unchanged; the
     * public sex field itself keeps the code.
     */
    public String getSex() {
        if ("2".equals(sex)) {
            return "女";
        } else if ("1".equals(sex)) {
            return "男";
        }
        return sex;
    }
    public String displayText;
    public String targetType;
    public String targetId;
    public String endUserName;// 结束申请人
    public String endTime;
    public String dispayTime;
    public Long refRecordId;
    public boolean showTips;
    @Override
    public int compareTo(Object another) {
        String anotherI = ((ConsultationBean) another).status;
        if (status.equals("01")) {
            if (anotherI.equals("01")) {
                return 0;
            } else {
                return -1;
            }
        } else if (status.equals("02")) {
            if (anotherI.equals("01")) {
                return 1;
            } else if (anotherI.equals("02")) {
                return 0;
            } else {
                return -1;
            }
        } else if (status.equals("03")) {
            if (anotherI.equals("03")) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }
}
