/*
 * Holds one image-text consultation record as public fields filled from server data, and lets
 * lists of records be sorted by their status code through compareTo. getAge parses dob and today's
 * date with the same DateUtil pattern and subtracts calendar years. getSex turns the stored sex
 * code into a display label.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model;

import com.app.tanklib.util.TimeUtil;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 图文问诊
 */
public class CCRImageTextBean extends BaseVo implements Comparable {

    public String status;

    public String statusText;

    public String dispayTime;
    public String displayName;
    public Long refRecordId;
    public String displayText;
    public long serviceRecordId;
    public String targetId;
    public String targetType;
    public String endTime;
    public String endUserName;
    // 加入是否显示提示
    public boolean showTips;
    public String avatarId;
    public String sex;
    public String dob;


    @Override
    public int compareTo(Object another) {
        // Sorting puts "01" before "02" before "03"; any other status compares equal to
        // everything. The argument is cast to CCRImageTextBean, and a null status on either
        // side throws NullPointerException.
        String tStatus = ((CCRImageTextBean)another).status;
        if(status.equals("01")){
            if(tStatus.equals("01")){
                return 0;//等于
            }else{
                return -1;//前者小
            }
        }else if(status.equals("02")){
            if(tStatus.equals("01")){//大
                return 1;
            }else if(tStatus.equals("02")){
                return 0;//等于
            }else{
                return -1;//前者小
            }
        }else if(status.equals("03")){
            if(tStatus.equals("03")){
                return 0;//等于
            }else{
                return 1;//前者大
            }
        }else{
            return 0;
        }
    }


    /**
     * Only the year fields are subtracted, so month and day are ignored: someone born in December
     * of one year reads as 1 when checked in January of the next. The dob string must match
     * DateUtil.format3 for the parse to give a real time.
     */
    public int getAge(){
        long dobL = DateUtil.getTimeByString(DateUtil.format3, dob)  ;
        // 当前时间
        long nowTimeL = DateUtil.getTimeByString(DateUtil.format3, TimeUtil.getNowDay()) ;
        // Two separate Calendar instances are needed because each is set to a different instant
        // before its YEAR field is read.
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        born.setTime(new Date(dobL));
        now.setTime(new Date(nowTimeL));
        return now.get(Calendar.YEAR) - born.get(Calendar.YEAR);

    }

    /**
     * Code "2" maps to 女 and "1" to 男; any other value, including null, is returned unchanged.
     */
    public String getSex() {
        if("2".equals(sex)){
            return "女";
        }else if("1".equals(sex)){
            return "男";
        }else{
            return sex;
        }
    }
}
