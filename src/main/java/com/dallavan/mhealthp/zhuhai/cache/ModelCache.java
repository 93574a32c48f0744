/*
 * Supplies code-to-label lookup tables for the app's choice lists (relations, sex, doctor titles,
 * hospital levels and natures, appointment and card types, report types and sources,
 * nationalities) through one shared instance. Each list getter builds its ArrayList of ChoiceItem
 * on the first call and keeps it in a field, so later calls return the same list. The matching
 * *Str and name methods wrap a code in a one-argument ChoiceItem probe, find it with indexOf in
 * the getter's list, and return that entry's itemName. Report types and module permissions also
 * read settings from LocalDataUtil.
 */
package com.dallavan.mhealthp.zhuhai.cache;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.model.ModulePermissionVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list fields start null and are filled by their getters. Read a list through its getter
 * rather than the field, or it may still be null.
 */
public class ModelCache {
    /**
     * Holds the single instance created by getInstance. It is created once and never reset.
     */
    private static ModelCache cache;
    ArrayList<ChoiceItem> nationalityList;
    ArrayList<ChoiceItem> reportTypeList;
    ArrayList<ChoiceItem> reportTypeList2;
    ArrayList<ChoiceItem> reportSourceList;
    ArrayList<ChoiceItem> cardTypeList;
    ArrayList<ChoiceItem> everyDayTimesList;
    ArrayList<ChoiceItem> myCardTypeList;
    ArrayList<ChoiceItem> repeatDaysList;
    ArrayList<ChoiceItem> appointStatusList;
    ArrayList<ChoiceItem> hosNatureList;
    ArrayList<ChoiceItem> relationList;
    ArrayList<ChoiceItem> familyRelationList;
    ArrayList<ChoiceItem> sexList;
    ArrayList<ChoiceItem> mDoctorTitle;
    ArrayList<ChoiceItem> hosLevelList;
    ArrayList<ChoiceItem> hosFullLevelList;
    ArrayList<ChoiceItem> roomTypeList;

    /**
     * Checks cache once without the lock and again inside it, so concurrent first calls still
     * create only one instance. Every call after that skips the lock.
     */
    public static ModelCache getInstance() {
        if (cache == null) {
            synchronized (ModelCache.class) {
                if (cache == null) {
                    cache = new ModelCache();
                }
            }
        }
        return cache;
    }

    /**
     * Unlike getFamilyRelationList, this list includes code "0", giving nine entries with codes 0
     * to 8 in order.
     */
    public ArrayList<ChoiceItem> getRelationList() {
        if (relationList == null) {
            relationList = new ArrayList<>();
            relationList.add(new ChoiceItem("0", "本人"));
            relationList.add(new ChoiceItem("1", "配偶"));
            relationList.add(new ChoiceItem("2", "子"));
            relationList.add(new ChoiceItem("3", "女"));
            relationList.add(new ChoiceItem("4", "孙"));
            relationList.add(new ChoiceItem("5", "父母"));
            relationList.add(new ChoiceItem("6", "祖辈"));
            relationList.add(new ChoiceItem("7", "兄弟姐妹"));
            relationList.add(new ChoiceItem("8", "其他"));
        }
        return relationList;
    }

    /**
     * Same entries as getRelationList minus code "0". getFamilyRelationName answers "0" itself
     * because this list cannot.
     */
    public ArrayList<ChoiceItem> getFamilyRelationList() {
        if (familyRelationList == null) {
            familyRelationList = new ArrayList<>();
            familyRelationList.add(new ChoiceItem("1", "配偶"));
            familyRelationList.add(new ChoiceItem("2", "子"));
            familyRelationList.add(new ChoiceItem("3", "女"));
            familyRelationList.add(new ChoiceItem("4", "孙"));
            familyRelationList.add(new ChoiceItem("5", "父母"));
            familyRelationList.add(new ChoiceItem("6", "祖辈"));
            familyRelationList.add(new ChoiceItem("7", "兄弟姐妹"));
            familyRelationList.add(new ChoiceItem("8", "其他"));
        }
        return familyRelationList;
    }

    public ArrayList<ChoiceItem> getSexList() {
        if (sexList == null) {
            sexList = new ArrayList<>();
            sexList.add(new ChoiceItem("1", "男"));
            sexList.add(new ChoiceItem("2", "女"));
        }
        return sexList;
    }

    public ArrayList<ChoiceItem> getDoctorTitleList() {
        if (mDoctorTitle == null) {
            mDoctorTitle = new ArrayList<>();
            mDoctorTitle.add(new ChoiceItem("231", "主任医师"));//	231 ∶主任
            mDoctorTitle.add(new ChoiceItem("232", "副主任医师"));// 232 副主任
            mDoctorTitle.add(new ChoiceItem("233", "主治医师"));// 233 主治
            mDoctorTitle.add(new ChoiceItem("234", "医师"));// 234 医师
            mDoctorTitle.add(new ChoiceItem("235", "医士"));// 235 医士
            mDoctorTitle.add(new ChoiceItem("999", "未说明"));// 未说明
        }
        return mDoctorTitle;
    }

    /**
     * Returns "" for a null code or one not in the list. For example, "233" is found at index 2
     * and yields its label. The list getter runs twice, but both calls return the same cached
     * list.
     */
    public String getDoctorTitleStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getDoctorTitleList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getDoctorTitleList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Codes use the tens digit for the grade and the units digit for the sub-grade, with 0 for the
     * plain grade. Level three has five entries (30 to 34), while levels one and two have four
     * each.
     */
    public ArrayList<ChoiceItem> getHosFullLevelList() {
        if (hosFullLevelList == null) {
            hosFullLevelList = new ArrayList<>();
            hosFullLevelList.add(new ChoiceItem("10", "一级"));
            hosFullLevelList.add(new ChoiceItem("11", "一级甲等"));
            hosFullLevelList.add(new ChoiceItem("12", "一级乙等"));
            hosFullLevelList.add(new ChoiceItem("13", "一级丙等"));

            hosFullLevelList.add(new ChoiceItem("20", "二级"));
            hosFullLevelList.add(new ChoiceItem("21", "二级甲等"));
            hosFullLevelList.add(new ChoiceItem("22", "二级乙等"));
            hosFullLevelList.add(new ChoiceItem("23", "二级丙等"));

            hosFullLevelList.add(new ChoiceItem("30", "三级"));
            hosFullLevelList.add(new ChoiceItem("31", "三级特等"));
            hosFullLevelList.add(new ChoiceItem("32", "三级甲等"));
            hosFullLevelList.add(new ChoiceItem("33", "三级乙等"));
            hosFullLevelList.add(new ChoiceItem("34", "三级丙等"));
        }
        return hosFullLevelList;
    }

    /**
     * Same codes as getHosLevelStr but returns the long labels. An unknown or null code gives ""
     * rather than a placeholder.
     */
    public String getHosFullLevelStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getHosFullLevelList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getHosFullLevelList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Codes are two-digit strings with a leading zero, so "1" will not match "01" in the *Str
     * lookup.
     */
    public ArrayList<ChoiceItem> getHosNatureList() {
        if (hosNatureList == null) {
            hosNatureList = new ArrayList<>();
            hosNatureList.add(new ChoiceItem("01", "综合医院"));
            hosNatureList.add(new ChoiceItem("02", "体检中心"));
            hosNatureList.add(new ChoiceItem("03", "妇幼保健院"));
            hosNatureList.add(new ChoiceItem("04", "妇产(科)医院"));
            hosNatureList.add(new ChoiceItem("05", "儿童医院"));
            hosNatureList.add(new ChoiceItem("06", "肿瘤医院"));
            hosNatureList.add(new ChoiceItem("07", "心血管病医院"));
            hosNatureList.add(new ChoiceItem("08", "胸科医院"));
            hosNatureList.add(new ChoiceItem("09", "口腔医院"));
            hosNatureList.add(new ChoiceItem("10", "眼科医院"));
            hosNatureList.add(new ChoiceItem("11", "耳鼻喉科医院"));
            hosNatureList.add(new ChoiceItem("12", "血液病医院"));
            hosNatureList.add(new ChoiceItem("13", "精神病医院"));
            hosNatureList.add(new ChoiceItem("14", "传染病医院"));
            hosNatureList.add(new ChoiceItem("15", "皮肤病医院"));
            hosNatureList.add(new ChoiceItem("16", "结核病医院"));
            hosNatureList.add(new ChoiceItem("17", "麻风病医院"));
            hosNatureList.add(new ChoiceItem("18", "职业病医院"));
            hosNatureList.add(new ChoiceItem("19", "骨科医院"));
            hosNatureList.add(new ChoiceItem("20", "康复医院"));
            hosNatureList.add(new ChoiceItem("21", "整形美容"));
        }
        return hosNatureList;
    }

    /**
     * Unlike most *Str methods, a null or unknown code returns a fixed placeholder label rather
     * than "".
     */
    public String getHosNatureStr(String itemCode) {
        String result = "未知类型";
        if (itemCode != null) {
            int i = getHosNatureList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getHosNatureList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Same codes as getHosFullLevelList with abbreviated labels. Keep both lists in step when
     * adding a level.
     */
    public ArrayList<ChoiceItem> getHosLevelList() {
        if (hosLevelList == null) {
            hosLevelList = new ArrayList<>();
            hosLevelList.add(new ChoiceItem("10", "一级"));
            hosLevelList.add(new ChoiceItem("11", "一甲"));
            hosLevelList.add(new ChoiceItem("12", "一乙"));
            hosLevelList.add(new ChoiceItem("13", "一丙"));

            hosLevelList.add(new ChoiceItem("20", "二级"));
            hosLevelList.add(new ChoiceItem("21", "二甲"));
            hosLevelList.add(new ChoiceItem("22", "二乙"));
            hosLevelList.add(new ChoiceItem("23", "二丙"));

            hosLevelList.add(new ChoiceItem("30", "三级"));
            hosLevelList.add(new ChoiceItem("31", "三特"));
            hosLevelList.add(new ChoiceItem("32", "三甲"));
            hosLevelList.add(new ChoiceItem("33", "三乙"));
            hosLevelList.add(new ChoiceItem("34", "三丙"));
        }
        return hosLevelList;
    }

    /**
     * A null or unknown code falls back to a placeholder label instead of "". For example, "32"
     * returns the abbreviated label at index 10.
     */
    public String getHosLevelStr(String itemCode) {
        String result = "未知等级";
        if (itemCode != null) {
            int i = getHosLevelList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getHosLevelList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Codes 1 to 3 cover the booking request and 4 to 6 the cancellation, each as pending, success
     * and failure.
     */
    public ArrayList<ChoiceItem> getAppointStatusList() {
        if (appointStatusList == null) {
            appointStatusList = new ArrayList<>();
            appointStatusList.add(new ChoiceItem("1", "预约申请中"));
            appointStatusList.add(new ChoiceItem("2", "预约申请成功"));
            appointStatusList.add(new ChoiceItem("3", "预约申请失败"));
            appointStatusList.add(new ChoiceItem("4", "取消预约中"));
            appointStatusList.add(new ChoiceItem("5", "取消预约成功"));
            appointStatusList.add(new ChoiceItem("6", "取消预约失败"));
        }
        return appointStatusList;
    }

    public String getAppointStatusStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getAppointStatusList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getAppointStatusList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Codes skip from 4 to 9. A code such as "5" is not in the list, so getRoomtTypeStr returns ""
     * for it.
     */
    public ArrayList<ChoiceItem> getRoomTypeList() {
        if (roomTypeList == null) {
            roomTypeList = new ArrayList<>();
            roomTypeList.add(new ChoiceItem("0", "普通房"));
            roomTypeList.add(new ChoiceItem("1", "单人房"));
            roomTypeList.add(new ChoiceItem("2", "双人房"));
            roomTypeList.add(new ChoiceItem("3", "三人房"));
            roomTypeList.add(new ChoiceItem("4", "四人房"));
            roomTypeList.add(new ChoiceItem("9", "其它"));
        }
        return roomTypeList;
    }

    public String getRoomtTypeStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getRoomTypeList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getRoomTypeList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * The list holds fourteen entries. The first seven map "1".."7" to labels, and the second
     * seven swap the pair so the label sits in itemCode and the number in itemName.
     */
    public ArrayList<ChoiceItem> getRepeatDaysList() {
        if (repeatDaysList == null) {
            repeatDaysList = new ArrayList<>();
            repeatDaysList.add(new ChoiceItem("1", "每1天"));
            repeatDaysList.add(new ChoiceItem("2", "每2天"));
            repeatDaysList.add(new ChoiceItem("3", "每3天"));
            repeatDaysList.add(new ChoiceItem("4", "每4天"));
            repeatDaysList.add(new ChoiceItem("5", "每5天"));
            repeatDaysList.add(new ChoiceItem("6", "每6天"));
            repeatDaysList.add(new ChoiceItem("7", "每7天"));

            // These swapped entries let the same code lookup run in reverse: passing label text to
            // getRepeatDaysStr returns the digit. A picker that shows this whole list will show
            // both halves.
            repeatDaysList.add(new ChoiceItem("每1天", "1"));
            repeatDaysList.add(new ChoiceItem("每2天", "2"));
            repeatDaysList.add(new ChoiceItem("每3天", "3"));
            repeatDaysList.add(new ChoiceItem("每4天", "4"));
            repeatDaysList.add(new ChoiceItem("每5天", "5"));
            repeatDaysList.add(new ChoiceItem("每6天", "6"));
            repeatDaysList.add(new ChoiceItem("每7天", "7"));
        }
        return repeatDaysList;
    }

    /**
     * Because of the swapped half, the result may be a label (for input "3") or a digit (for input
     * matching a label's text). indexOf returns the first match, so the first half wins for digit
     * codes.
     */
    public String getRepeatDaysStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getRepeatDaysList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getRepeatDaysList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Like getRepeatDaysList, the first six entries map codes to labels and the last six map the
     * labels back to codes.
     */
    public ArrayList<ChoiceItem> getEveryDayTimesList() {
        if (everyDayTimesList == null) {
            everyDayTimesList = new ArrayList<>();
            everyDayTimesList.add(new ChoiceItem("01", "早上一次"));
            everyDayTimesList.add(new ChoiceItem("02", "晚上一次"));
            everyDayTimesList.add(new ChoiceItem("03", "一天两次"));
            everyDayTimesList.add(new ChoiceItem("04", "一天三次"));
            everyDayTimesList.add(new ChoiceItem("05", "一天四次"));
            everyDayTimesList.add(new ChoiceItem("06", "自定义次数"));

            // Reverse entries that let getEveryDayTimesStr turn a label back into its two-digit
            // code.
            everyDayTimesList.add(new ChoiceItem("早上一次", "01"));
            everyDayTimesList.add(new ChoiceItem("晚上一次", "02"));
            everyDayTimesList.add(new ChoiceItem("一天两次", "03"));
            everyDayTimesList.add(new ChoiceItem("一天三次", "04"));
            everyDayTimesList.add(new ChoiceItem("一天四次", "05"));
            everyDayTimesList.add(new ChoiceItem("自定义次数", "06"));
        }
        return everyDayTimesList;
    }

    public String getEveryDayTimesStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getEveryDayTimesList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getEveryDayTimesList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Entries are in display order, not code order: "06" sits between "02" and "03". An index into
     * this list is therefore not derived from the code.
     */
    public ArrayList<ChoiceItem> getCardTypeList() {
        if (cardTypeList == null) {
            cardTypeList = new ArrayList<>();
            cardTypeList.add(new ChoiceItem("01", "社保卡"));
            cardTypeList.add(new ChoiceItem("02", "诊疗卡"));
            cardTypeList.add(new ChoiceItem("06", "住院号"));
            cardTypeList.add(new ChoiceItem("03", "电子健康卡"));
            cardTypeList.add(new ChoiceItem("04", "市民卡"));
            cardTypeList.add(new ChoiceItem("05", "银联卡"));
            cardTypeList.add(new ChoiceItem("07", "身份证"));
            cardTypeList.add(new ChoiceItem("99", "其他卡"));
        }
        return cardTypeList;
    }

    public String getCardTypeStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getCardTypeList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getCardTypeList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * A generic form of the *Str lookups for any caller-supplied list. The list must not be null
     * when itemCode is non-null, because indexOf is called on it.
     */
    public String getDisplayName(String itemCode, ArrayList<ChoiceItem> list) {
        String result = "";
        if (itemCode != null) {
            int i = list.indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = list.get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Code "0" is answered directly because getFamilyRelationList has no "0" entry. Without this
     * branch, "0" would return "".
     */
    public String getFamilyRelationName(String itemCode) {
        String result = "";
        if (itemCode != null) {
            if ("0".equals(itemCode)) {
                result = "本人";
            } else {
                int i = getFamilyRelationList().indexOf(new ChoiceItem(itemCode));
                if (-1 != i) {
                    result = getFamilyRelationList().get(i).itemName;
                }
            }
        }
        return result;
    }

    /**
     * The "0" shortcut returns the same label that getRelationList holds at index 0, so it only
     * skips the search.
     */
    public String getRelationName(String itemCode) {
        String result = "";
        if (itemCode != null) {
            if ("0".equals(itemCode)) {
                result = "本人";
            } else {
                int i = getRelationList().indexOf(new ChoiceItem(itemCode));
                if (-1 != i) {
                    result = getRelationList().get(i).itemName;
                }
            }
        }
        return result;
    }

    /**
     * Looks up only the four nationality group codes "01".."04". The ID document types for a group
     * come from getMyCardTypeList.
     */
    public String getNationalityStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getNationalityList().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getNationalityList().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * The search below runs against the report-type list returned by getReportType.
     */
    public String getReportTypeStr(String itemCode) {
        // Returns "" for code "4" when the cached list was built without the examination entry.
        String result = "";
        if (itemCode != null) {
            int i = getReportType().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getReportType().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * Report source codes run "00" to "05". "00" is a real entry, so it returns its own label
     * rather than "".
     */
    public String getReportSourceStr(String itemCode) {
        String result = "";
        if (itemCode != null) {
            int i = getReportSource().indexOf(new ChoiceItem(itemCode));
            if (-1 != i) {
                result = getReportSource().get(i).itemName;
            }
        }
        return result;
    }

    /**
     * The evaluation flag is read only when the list is first built. If the flag changes later,
     * the cached list keeps whatever it held at that moment.
     */
    public ArrayList<ChoiceItem> getReportType() {
        if (reportTypeList == null) {
            reportTypeList = new ArrayList<>();
            reportTypeList.add(new ChoiceItem("1", "检查报告"));
            reportTypeList.add(new ChoiceItem("2", "检验报告"));
            // Adds code "4" after "2", leaving no "3". Pickers and index-based code should not
            // assume contiguous codes.
            if (LocalDataUtil.getInstance().getEvaluationOpen())
                reportTypeList.add(new ChoiceItem("4", "体检报告"));
        }
        return reportTypeList;
    }

    /**
     * Fixed two-entry variant that never includes the examination report, whatever the evaluation
     * setting.
     */
    public ArrayList<ChoiceItem> getReportType2() {
        if (reportTypeList2 == null) {
            reportTypeList2 = new ArrayList<>();
            reportTypeList2.add(new ChoiceItem("1", "检查报告"));
            reportTypeList2.add(new ChoiceItem("2", "检验报告"));
        }
        return reportTypeList2;
    }

    public ArrayList<ChoiceItem> getReportSource() {
        if (reportSourceList == null) {
            reportSourceList = new ArrayList<>();
            reportSourceList.add(new ChoiceItem("00", "未知"));
            reportSourceList.add(new ChoiceItem("01", "门诊"));
            reportSourceList.add(new ChoiceItem("02", "急诊"));
            reportSourceList.add(new ChoiceItem("03", "留观"));
            reportSourceList.add(new ChoiceItem("04", "住院"));
            reportSourceList.add(new ChoiceItem("05", "体检"));
        }
        return reportSourceList;
    }

    public ArrayList<ChoiceItem> getNationalityList() {
        if (nationalityList == null) {
            nationalityList = new ArrayList<>();
            nationalityList.add(new ChoiceItem("01", "中国"));
            nationalityList.add(new ChoiceItem("02", "中国香港澳门"));
            nationalityList.add(new ChoiceItem("03", "中国台湾"));
            nationalityList.add(new ChoiceItem("04", "海外"));
        }
        return nationalityList;
    }

    //nationality[国籍[01 中国 02 中国香港澳门 03 中国台湾 04海外]]

    public ArrayList<ChoiceItem> getMyCardTypeList(String itemCode1) {
        // Unlike the other getters, this one is not cached: each call replaces myCardTypeList with
        // a new list for the given nationality group. An unknown or null group gives an empty
        // list, since equals is called on the literal.
        myCardTypeList = new ArrayList<>();
        if ("01".equals(itemCode1)) {
            myCardTypeList.add(new ChoiceItem("01", "居民身份证"));
            myCardTypeList.add(new ChoiceItem("04", "军官证"));
            myCardTypeList.add(new ChoiceItem("11", "出生证明"));
            myCardTypeList.add(new ChoiceItem("99", "其他法定有效证件"));
        } else if ("02".equals(itemCode1)) {
            myCardTypeList.add(new ChoiceItem("06", "港澳居民来往内地通行证"));
            myCardTypeList.add(new ChoiceItem("12", "港澳居民身份证"));
            myCardTypeList.add(new ChoiceItem("13", "港澳居民居住证"));
        } else if ("03".equals(itemCode1)) {
            myCardTypeList.add(new ChoiceItem("07", "台湾居民来往内地通行证"));
        } else if ("04".equals(itemCode1)) {
            myCardTypeList.add(new ChoiceItem("03", "护照"));
        }
        return myCardTypeList;
    }

    /**
     * Builds the group's list twice, once to search and once to read, and both hold the same
     * entries. If itemCode1 matches no group, the list is empty and the result is "".
     */
    public String getMyCardTypeStr(String itemCode1, String itemCode2) {
        String result = "";
        int i = getMyCardTypeList(itemCode1).indexOf(new ChoiceItem(itemCode2));
        if (-1 != i) {
            result = getMyCardTypeList(itemCode1).get(i).itemName;
        }
        return result;
    }

    /**
     * Tries nationality groups "01" to "04" in order and stops at the first group holding
     * itemCode2. The document codes across the four groups are all distinct, so at most one group
     * matches. For example, "03" is found only in group "04".
     */
    public String getMyCardTypeStr1(String itemCode2) {
        String result = "";
        // This array has a trailing comma, which Java allows, so it still holds four elements.
        String[] itemCode1 = {"01", "02", "03", "04",};

        for (int j = 0; j < itemCode1.length; j++) {
            int i = getMyCardTypeList(itemCode1[j]).indexOf(new ChoiceItem(itemCode2));
            if (-1 != i) {
                result = getMyCardTypeList(itemCode1[j]).get(i).itemName;
                break;
            }
        }
        return result;
    }

    /**
     * Searches by label rather than code and returns the whole ChoiceItem, or null for an empty
     * input or no match.
     */
    public ChoiceItem getNatureByName(String choiceVal) {
        // Calling the getter fills the field so the loop below can read hosNatureList directly.
        if (hosNatureList == null) {
            getHosNatureList();
        }

        if (!StringUtil.isEmpty(choiceVal)) {
            int len = hosNatureList.size();
            ChoiceItem cc = null;
            for (int i = 0; i < len; i++) {
                cc = hosNatureList.get(i);
                if (choiceVal.equals(cc.itemName)) {
                    break;
                }
                // Clears cc only after the last item fails to match, so a miss returns null
                // instead of the last entry. An empty list never enters the loop, and cc stays
                // null.
                if (i == len - 1)
                    cc = null;
            }
            return cc;
        }
        return null;
    }

    /**
     * Same label search as getNatureByName, run over the long-form level labels. Abbreviated
     * labels from getHosLevelList will not match.
     */
    public ChoiceItem getFullLevelByName(String choiceVal) {
        if (hosFullLevelList == null) {
            getHosFullLevelList();
        }
        if (!StringUtil.isEmpty(choiceVal)) {
            int len = hosFullLevelList.size();
            ChoiceItem cc = null;
            for (int i = 0; i < len; i++) {
                cc = hosFullLevelList.get(i);
                if (choiceVal.equals(cc.itemName)) {
                    break;
                }
                // Turns a miss on the final item into null. For example, with 13 items, i == 12
                // without a match leaves cc null.
                if (i == len - 1)
                    cc = null;
            }
            return cc;
        }
        return null;
    }

    /**
     * Returns the first matching entry's paramValue, or "" when the list is null, empty or has no
     * such code. moduleCode must be non-null because equals is called on it.
     */
    public String getModuleStr(String moduleCode) {
        List<ModulePermissionVo> modulePermissionVoList = LocalDataUtil.getInstance().getModulePermissionVoList();
        if (modulePermissionVoList != null && modulePermissionVoList.size() > 0) {
            for (int i = 0; i < modulePermissionVoList.size(); i++) {
                ModulePermissionVo vo = modulePermissionVoList.get(i);
                if (moduleCode.equals(vo.getParamCode())) {
                    return vo.getParamValue();
                }
            }
        }
        return "";
    }

    /**
     * Permissions are on by default. A module is off only when a matching entry exists and its
     * value is anything other than "1".
     */
    public boolean getModulePermission(String moduleCode) {
        List<ModulePermissionVo> modulePermissionVoList = LocalDataUtil.getInstance().getModulePermissionVoList();
        if (modulePermissionVoList != null && modulePermissionVoList.size() > 0) {
            for (int i = 0; i < modulePermissionVoList.size(); i++) {
                ModulePermissionVo vo = modulePermissionVoList.get(i);
                if (moduleCode.equals(vo.getParamCode())) {
                    // Any value other than the exact string "1", including null or "true", makes
                    // ret false.
                    boolean ret = "1".equals(vo.getParamValue()) ? true : false;
                    LogUtil.d("INX", "getModulePermission-" + moduleCode + ":" + ret);
                    return ret;
                }
            }
        }
        // Reached when the list is missing or empty or has no entry for moduleCode. An unlisted
        // module is treated as permitted.
        return true;
    }

    /**
     * Maps a rating of 1 to 5 to a label, rising from least to most satisfied. Zero, negatives and
     * values above 5 give "".
     */
    public String getEvaluateStr(int evaluate) {
        switch (evaluate) {
            case 1:
                return "小失望";
            case 2:
                return "不满意";
            case 3:
                return "一般般";
            case 4:
                return "不错呦";
            case 5:
                return "很棒的";
            default:
                return "";
        }
    }
}
