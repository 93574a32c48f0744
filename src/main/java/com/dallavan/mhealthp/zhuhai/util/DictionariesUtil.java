/*
 * Turns the coded dictionary values used by the app into Chinese display text, and builds DialogVo
 * code/label lists for picker dialogs. Most lookups are standalone switches or if-chains that give
 * an empty or default string for codes they don't know. The lists pair codes with labels, and some
 * lookups mirror them: getNationalityStr searches getNationalityList, and getRelationStr repeats
 * getFamilyRelationList. getMyCardTypeList narrows the ID-type codes to those valid for a
 * nationality code from getNationalityList. The nationality code fields are the only shared state,
 * and no call order is required.
 */
package com.dallavan.mhealthp.zhuhai.util;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.model.DialogVo;

import java.util.ArrayList;
import java.util.List;

public class DictionariesUtil {

    /**
     * 证件类型
     *
     * 居民身份证
     * 居民户口簿
     * 护照
     * 军官证
     * 驾驶证
     * 港澳居民来往内地通行证
     * 台湾居民来往内地通行证
     * 出生证明
     * 港澳居民身份证
     * 港澳居民居住证
     * 其他法定有效证件
     */
    public static String getIdtype(String type) {
        // A null code is treated as a resident ID card. A code not in the switch is returned
        // unchanged, so "08" yields "08" and the caller sees the raw code instead of a label.
        if (type == null) return "居民身份证";
        switch (type) {
            case "01":
                return "居民身份证";
            case "02":
                return "居民户口簿";
            case "03":
                return "护照";
            case "04":
                return "军官证";
            case "05":
                return "驾驶证";
            case "06":
                return "港澳居民来往内地通行证";
            case "07":
                return "台湾居民来往内地通行证";
            case "11":
                return "出生证明";
            case "12":
                return "港澳居民身份证";
            case "13":
                return "港澳居民居住证";
            case "99":
                return "其他法定有效证件";
        }
        return type;
    }
    public static String getConfirmStyle2text(String confirmStyle){
        String str = "";
        // Input that StringUtil.isEmpty rejects returns an empty string. Codes outside the switch,
        // such as "6", also keep the empty initial value.
        if(StringUtil.isEmpty(confirmStyle))return "";
        switch (confirmStyle){
            case "1":str = "门诊";break;
            case "2":str = "家庭";break;
            case "3":str = "电话";break;
            case "4":str = "短信";break;
            case "5":str = "网络";break;
            case "9":str = "其他";break;
        }
        return str;
    }

    public static String getDoctorType(String type){
        String str = "";
        // Null and unlisted codes give an empty string. For example, "07" has no case and returns
        // "".
        if(null == type)return str;
        switch(type){
            case"01":str = "全科医生";break;
            case"02":str = "全科护士";break;
            case"03":str = "公卫医生";break;
            case"04":str = "公卫护士";break;
            case"05":str = "计生医生";break;
            case"06":str = "中医师";break;
            case"09":str = "其他";break;
        }
        return str;
    }

    public static String getPersonGroup(String type){
        String str = "";
        // This is the same table as getServicePackagePerson2Text, but this method checks for null
        // before the switch.
        if(null == type)return str;
        switch(type){
            case "01":str = "孕妇产";break;
            case "02":str = "0-6岁儿童";break;
            case "03":str = "65岁以上老年人";break;
            case "04":str = "高血压人群";break;
            case "05":str = "糖尿病人";break;
            case "06":str = "重性精神疾病患者";break;
            case "07":str = "肺结核患者";break;
            case "08":str = "残疾人";break;
            case "09":str = "计生特殊家庭";break;
            case "10":str = "一般健康人群";break;
        }
        return str;
    }

    public static String getServicePackagePerson2Text(String type){
        String str="";
        // There is no null guard here, so a null type makes the String switch throw
        // NullPointerException. Unlisted codes return "".
        switch (type){
            case "01":str = "孕妇产";break;
            case "02":str = "0-6岁儿童";break;
            case "03":str = "65岁以上老年人";break;
            case "04":str = "高血压人群";break;
            case "05":str = "糖尿病人";break;
            case "06":str = "重性精神疾病患者";break;
            case "07":str = "肺结核患者";break;
            case "08":str = "残疾人";break;
            case "09":str = "计生特殊家庭";break;
            case "10":str = "一般健康人群";break;
        }
        return str;
    }

    /**
     * 签约来源
     */
    public static String getSourceByidtype(String type) {
        String str = "";
        // Converts an ID-type code into a sign-up source code. For example, passport "03" becomes
        // "04" and Hong Kong/Macau permit "06" becomes "02". The default label shares the "01"
        // branch, so null, "01", "02", "04", "05" and any unknown code such as "99" all give "01".
        if (type == null) return "01";
        switch (type) {
            case "01":
            case "02":
            case "04":
            case "05":
            default:
                str = "01";//居民身份证
                break;
            case "07":
                str = "03";//台湾居民来往内地通行证
                break;
            case "06":
                str = "02";//港澳居民来往内地通行证
                break;
            case "03":
                str = "04";//护照
                break;
        }
        return str;
    }

    /**
     * 签约状态
     * (1审核中   2已签约   3未通过    4已取消)
     */
    public static String getSignState2Text(String type) {
        String str = "";
        // Null and codes outside 1 to 4 both return an empty string.
        if (type==null)
            return str;
        switch (type) {
            case "1":
                str = "审核中";
                break;
            case "2":
                str = "已签约";
                break;
            case "3":
                str = "未通过";
                break;
            case "4":
                str = "已取消";
                break;
        }
        return str;
    }
    public static String getPayStatusText(String type){
        // Null and every unlisted code return the same unknown-status text, so the result is never
        // null or empty.
        if(type==null) return "未知状态";
        switch(type){
            case "01":return "待付款";
            case "02":return "已过期";
            case "03":return "已取消";
            case "04":return "退款中";
            case "05":return "已退款";
            case "06":return "支付成功";
            case "07":return "医院处理失败";
            case "08":return "预约挂号处理失败";
            case "09":return "结算通知中";
            case "10":return "通知成功处理中";
            case "11":return "退款失败";
            case "12":return "查询支付状态失败";
            case "13":return "App端成功";
            case "14":return "取消预约失败";
            case "15":return "支付失败";
            default:return "未知状态";
        }
    }

    //国籍
    public static String NATIONLITY_ZHONGGUO = "01";
    /**
     * These fields are public, static and not final. getNationalityList reads them on each call,
     * so reassigning one changes the codes in newly built lists. getMyCardTypeList compares
     * against the literals "01" to "04" and would not follow such a change.
     */
    public static String NATIONLITY_XIANGGANG = "02";
    public static String NATIONLITY_TAIWAN = "03";
    public static String NATIONLITY_HAIWAI = "04";

    /**
     * 国籍
     */
    public static List<DialogVo> getNationalityList(){
        // A new list is built on each call, so a caller may modify it without affecting other
        // callers. The insertion order is the order the options are shown in.
        List<DialogVo> mData = new ArrayList<>();
        mData.add(new DialogVo(NATIONLITY_ZHONGGUO, "中国"));
        mData.add(new DialogVo(NATIONLITY_XIANGGANG, "中国香港澳门"));
        mData.add(new DialogVo(NATIONLITY_TAIWAN, "中国台湾"));
        mData.add(new DialogVo(NATIONLITY_HAIWAI, "海外"));
        return mData;
    }

    public  String getNationalityStr(String code){
        if(code==null) return "";
        // This is an instance method, so it needs an object to call it. indexOf finds the match
        // through DialogVo.equals against a DialogVo built from the code alone, so the result
        // depends on how DialogVo defines equality. The list is rebuilt for the get call, and an
        // unmatched code returns "".
        int index = getNationalityList().indexOf(new DialogVo(code));
        if(-1!=index){
            return getNationalityList().get(index).getName();
        }
        return "";
    }

    /**
     * 证件类型
     * @param nationality 国籍
     */
    public static List<DialogVo> getMyCardTypeList(String nationality){
        List<DialogVo> mData = new ArrayList<>();
        // The nationality codes match the NATIONLITY values: "01" China, "02" Hong Kong/Macau,
        // "03" Taiwan, "04" overseas. Null or any other value returns an empty list. Overseas
        // users are offered only a passport.
        if("01".equals(nationality)){
            mData.add(new DialogVo("01","居民身份证"));
            mData.add(new DialogVo("04","军官证"));
            mData.add(new DialogVo("11","出生证明"));
            mData.add(new DialogVo("99","其他法定有效证件"));
        }else if ("02".equals(nationality)){
            mData.add(new DialogVo("06","港澳居民来往内地通行证"));
            mData.add(new DialogVo("12","港澳居民身份证"));
            mData.add(new DialogVo("13","港澳居民居住证"));

        }else if ("03".equals(nationality)){
            mData.add(new DialogVo("07","台湾居民来往内地通行证"));
        }else if ("04".equals(nationality)){
            mData.add(new DialogVo("03","护照"));
        }
        return mData;
    }

    public static String getCardTypeStr(String cardType){
        // Null or empty input returns "". The chain then maps the same ID-type codes as getIdtype,
        // but an unknown code returns "" instead of echoing the code back.
        if(StringUtils.isEmpty(cardType))
            return "";
        if("01".equals(cardType)){
            return "居民身份证";
        }else if("02".equals(cardType)){
            return "居民户口本";
        }else if("03".equals(cardType)){
            return "护照";
        }else if("04".equals(cardType)){
            return "军官证";
        }else if("05".equals(cardType)){
            return "驾驶证";
        }else if("06".equals(cardType)){
            return "港澳居民来往内地通行证";
        }else if("07".equals(cardType)){
            return "台湾居民来往内地通行证";
        }else if("12".equals(cardType)){
            return "港澳居民身份证";
        }else if("13".equals(cardType)){
            return "港澳居民居住证";
        }else if("11".equals(cardType)){
            return "出生证明";
        }else if("99".equals(cardType)){
            return "其他法定有效证件";
        }
        return "";
    }

    /**
     *
     * 家庭关系
     1.配偶
     2.子
     3.女
     4.孙
     5.父母
     6.祖辈
     7.兄弟姐妹
     8.其他
     */
    public static List<DialogVo> getFamilyRelationList(){
        // Relation codes are single digits "1" to "8", unlike the two-digit codes used elsewhere
        // in this class. getRelationStr uses the same pairs.
        List<DialogVo> mData = new ArrayList<>();
        mData.add(new DialogVo("1","配偶"));
        mData.add(new DialogVo("2","子"));
        mData.add(new DialogVo("3","女"));
        mData.add(new DialogVo("4","孙"));
        mData.add(new DialogVo("5","父母"));
        mData.add(new DialogVo("6","祖辈"));
        mData.add(new DialogVo("7","兄弟姐妹"));
        mData.add(new DialogVo("8","其他"));
        return mData;
    }

    public static String getRelationStr(String relation){
        // A null relation makes the switch throw NullPointerException. Any unlisted code returns
        // "".
        switch(relation){
            case"1":return"配偶";
            case"2":return"子";
            case"3":return"女";
            case"4":return"孙";
            case"5":return"父母";
            case"6":return"祖辈";
            case"7":return"兄弟姐妹";
            case"8":return"其他";
            default:return "";
        }
    }


}
