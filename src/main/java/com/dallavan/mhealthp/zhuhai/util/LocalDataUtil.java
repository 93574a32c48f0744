/*
 * Keeps the app's user session, settings and recent-use histories in TPreferences, and mirrors the
 * session values into static AppApplication fields. Objects are written by saveDatatoLocal as
 * fastjson text passed through Des3Utils.encode. They are read back by getDataFromLocal or
 * getListFromLocal, which give null for a blank, undecodable or unparsable entry. The setters for
 * user, login, properties, cards, phone, token and area write both storage and the AppApplication
 * field, while the getters read storage only; getPersonInfo copies the stored values back into
 * AppApplication. Several setters post an EventBus event after saving, and each history list keeps
 * the newest item first, moves a repeated item to the front and drops its last item once a cap is
 * reached.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueOfHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.mhealthp.zhuhai.model.BannerVo;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.DeviceVo;
import com.dallavan.mhealthp.zhuhai.model.EvaluationOpenUpdateEvent;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.MainPageColorUpdateEvent;
import com.dallavan.mhealthp.zhuhai.model.ModulePermissionVo;
import com.dallavan.mhealthp.zhuhai.model.RefreshModelEvent;
import com.dallavan.mhealthp.zhuhai.model.SettingMsgVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.CacheOrderVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.PropertiesVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class LocalDataUtil {
    /**
     * Created lazily by getInstance; the class keeps no other state of its own, so all data lives
     * in TPreferences and AppApplication.
     */
    private static LocalDataUtil localDataUtil;
    /**
     * Cap used by addToKeyHistory for the medicine and hot doctor/expert keyword types.
     */
    public static final int MEDICINE_SERVICE_MAX_COUNT = 10;

    /**
     * Search-type codes passed to getKeyByType, removeAllKeys, getSearchKeysList and
     * addToKeyHistory; getKeyByType maps each code to its own preference key.
     */
    public static final int QUQUE_SEARCH = 1;
    public static final int CYCLO_SEARCH = 2;
    public static final int CYCLO_DRUG_SEARCH = 3;
    public static final int CYCLO_DISEASE_SEARCH = 4;
    public static final int CYCLO_EXAMINE_SEARCH = 5;
    public static final int CYCLO_INSPECTION_SEARCH = 6;
    public static final int CYCLO_CLINICALPATHS_SEARCH = 7;
    public static final int MEDICINE_SEARCH = 8;
    public static final int MEDICINE_JTYX_SEARCH = 9;
    public static final int MEDICINE_YYTX_SEARCH = 10;
    public static final int MEDICINE_YPK_SEARCH = 11;

    public static final int HOT_DOCTOR_SEARCH = 12;//挂号名医关键词搜索
    public static final int HOT_CCR_SEARCH = 13;//挂号知名专家关键词搜索


    /**
     * APPOINT_SEARCH is also a search-type code. APPOINT_MAX_COUNT caps the department, doctor and
     * visited-hospital histories, and every keyword type not capped at MEDICINE_SERVICE_MAX_COUNT.
     */
    public static final int APPOINT_SEARCH = 0;
    public static final int APPOINT_MAX_COUNT = 3;

    /**
     * Cap for the city history kept by addToHistory.
     */
    public static final int CITY_MAX_COUNT = 5;

    /**
     * 604800000 ms is 7 days (7 × 24 × 3600 × 1000); isLoseTime reports the saved time as expired
     * once it is older than this.
     */
    public static final long CONFIG_CACHE_MAX_TIMEOUT = 604800000;

    private LocalDataUtil() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static LocalDataUtil getInstance() {
        if (localDataUtil == null) {
            localDataUtil = new LocalDataUtil();
        }
        return localDataUtil;
    }

    /**
     * Both branches store the given value, so this is a plain write; clearPersonInfo passes 0 to
     * reset the timestamp.
     */
    public void setSaveTime(long time) {
        if (time != 0) {
            TPreferences.getInstance().setLongData("saveTime", time);
        } else {
            TPreferences.getInstance().setLongData("saveTime", 0);
        }
    }

    public long getSaveTime() {
        return TPreferences.getInstance().getLongData("saveTime");
    }

    /**
     * After a reset to 0 the difference equals the full current epoch time, so this returns true
     * until a new time is saved. Example: a time saved 1000 ms ago gives false, one saved 8 days
     * ago gives true.
     */
    public boolean isLoseTime() {
        if ((System.currentTimeMillis() - getSaveTime()) > CONFIG_CACHE_MAX_TIMEOUT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null object, or any failure while serializing or encoding, stores an empty string, which
     * the readers below turn back into null.
     */
    private void saveDatatoLocal(String key, Object object) {
        if (object != null) {
            try {
                TPreferences.getInstance().setStringData(key, Des3Utils.encode(JSON.toJSONString(object)));
            } catch (Exception e) {
                e.printStackTrace();
                TPreferences.getInstance().setStringData(key, "");
            }
        } else {
            TPreferences.getInstance().setStringData(key, "");
        }
    }

    /**
     * Reads the entry, decodes it with Des3Utils and parses one clazz object. An empty entry,
     * empty decoded text or any exception gives null, so callers must handle null.
     */
    public <T> T getDataFromLocal(String key, Class<T> clazz) {
        try {
            if (StringUtils.isEmpty(TPreferences.getInstance().getStringData(key))) {
                return null;
            }
            String jsonStr = Des3Utils.decode(TPreferences.getInstance().getStringData(key));
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            } else {
                return JSON.parseObject(jsonStr, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same path as getDataFromLocal but parses a JSON array; it returns null, not an empty list,
     * when nothing usable is stored.
     */
    public <T> List<T> getListFromLocal(String key, Class<T> clazz) {
        try {
            if (StringUtils.isEmpty(TPreferences.getInstance().getStringData(key))) {
                return null;
            }
            String jsonStr = Des3Utils.decode(TPreferences.getInstance().getStringData(key));
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            } else {
                return JSON.parseArray(jsonStr, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The in-memory token is set before the write, so if encoding throws, AppApplication and
     * storage hold different tokens.
     */
    public static void setAccessToken(String accessToken) {
        AppApplication.accessToken = accessToken;
        try {
            TPreferences.getInstance().setStringData("accessToken", Des3Utils.encode(accessToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string, never null, when nothing is stored or decoding fails.
     */
    public String getAccessToken() {
        String phone = TPreferences.getInstance().getStringData("accessToken");
        if (!StringUtils.isEmpty(phone)) {
            try {
                return Des3Utils.decode(phone);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Passing null clears both the AppApplication field and the stored entry.
     */
    public void setUserInfo(UserInfoVo userInfoVo) {
        AppApplication.userInfoVo = userInfoVo;
        saveDatatoLocal("userInfoVo", userInfoVo);
    }

    public UserInfoVo getUserInfoVo() {
        return getDataFromLocal("userInfoVo", UserInfoVo.class);
    }

    public void setProperties(PropertiesVo propertiesVo) {
        AppApplication.propertiesVo = propertiesVo;
        saveDatatoLocal("propertiesVo", propertiesVo);
    }

    public PropertiesVo getProperties() {
        return getDataFromLocal("propertiesVo", PropertiesVo.class);
    }

    /**
     * Returns an empty string when nothing is stored or decoding fails.
     */
    public String getPhone() {
        String phone = TPreferences.getInstance().getStringData("phone");
        if (!StringUtils.isEmpty(phone)) {
            try {
                return Des3Utils.decode(phone);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public void setPhone(String phone) {
        AppApplication.phone = phone;
        try {
            TPreferences.getInstance().setStringData("phone", Des3Utils.encode(phone));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stored through the long accessors and cast back to int.
     */
    public int getIsArea() {
        return (int) TPreferences.getInstance().getLongData("isArea");
    }

    public void setIsArea(int isArea) {
        AppApplication.isArea = isArea;
        TPreferences.getInstance().setLongData("isArea", isArea);
    }

    public LoginUserVo getLoginUserVo() {
        return getDataFromLocal("loginUserVo", LoginUserVo.class);
    }

    public void setLoginUserVo(LoginUserVo loginUserVo) {
        AppApplication.loginUserVo = loginUserVo;
        saveDatatoLocal("loginUserVo", loginUserVo);
    }

    /**
     * 消息设置Vo
     */
    public void setSettingMsg(SettingMsgVo vo) {
        saveDatatoLocal("settingMsgVo", vo);
    }

    public SettingMsgVo getSettingMsg() {
        return getDataFromLocal("settingMsgVo", SettingMsgVo.class);
    }

    /**
     * 获取app模块Vo
     */
    public List<ModulePermissionVo> getModulePermissionVoList() {
        return getListFromLocal("modulePermissionVoList", ModulePermissionVo.class);
    }

    /**
     * Posts RefreshModelEvent after the save, so subscribers that reload through
     * getModulePermissionVoList see the new list.
     */
    public void setModulePermissionVooList(List<ModulePermissionVo> modulePermissionVoList) {
        saveDatatoLocal("modulePermissionVoList", modulePermissionVoList);
        EventBus.getDefault().post(new RefreshModelEvent());
    }

    /**
     * 首页应用页面背景色
     */
    public String getMainPageColor() {

        // The colour is saved as JSON text and parsed back as a String; null when nothing was
        // saved.
        return getDataFromLocal("mainPageColor", String.class);
    }

    public void setMainPageColor(String mainPageColor) {
        saveDatatoLocal("mainPageColor", mainPageColor);
        EventBus.getDefault().post(new MainPageColorUpdateEvent());
    }

    /**
     * 认证信息是否开放
     */
    public boolean getCardAuthOpen() {
        // A missing or unreadable entry counts as false.
        Boolean auth = getDataFromLocal("cardAuthOpen", Boolean.class);
        return auth != null && auth == true;
    }

    public void setCardAuthOpen(boolean cardAuthOpen) {
        saveDatatoLocal("cardAuthOpen", cardAuthOpen);
    }

    /**
     * 满意度评价是否开放
     */
    public boolean getEvaluationOpen() {
        Boolean open = getDataFromLocal("evaluationOpen", Boolean.class);
        return open != null && open == true;
    }

    public void setEvaluationOpen(boolean evaluationOpen) {
        // Subscribers to EvaluationOpenUpdateEvent are notified only after the flag is stored.
        saveDatatoLocal("evaluationOpen", evaluationOpen);
        EventBus.getDefault().post(new EvaluationOpenUpdateEvent());
    }

    /*
  住院  面向患者-床位查询   申请床位是否选择结束标志
   */
    public boolean getApplyBedFinishTag(String orgCode) {
        // Stored per organisation under "applyBedFinishTag" plus orgCode; a missing entry counts
        // as false.
        Boolean open = getDataFromLocal("applyBedFinishTag" + orgCode, Boolean.class);
        return open != null && open == true;
    }

    public void setApplyBedFinishTag(String orgCode, boolean finish) {
        saveDatatoLocal("applyBedFinishTag" + orgCode, finish);
        // Posts the same EvaluationOpenUpdateEvent as setEvaluationOpen, so that event's
        // subscribers also run on this change.
        EventBus.getDefault().post(new EvaluationOpenUpdateEvent());
    }

    /*
        转院查询 面向患者-转院查询   申请转院是否选择结束标志
         */
    public boolean getTransHospitalFinishTag(String orgCode) {
        // Key is "TransHospital" plus orgCode; a missing entry counts as false.
        Boolean open = getDataFromLocal("TransHospital" + orgCode, Boolean.class);
        return open != null && open == true;
    }

    public void setTransHospitalTag(String orgCode, boolean finish) {
        saveDatatoLocal("TransHospital" + orgCode, finish);
        EventBus.getDefault().post(new EvaluationOpenUpdateEvent());
    }

    /*
    医院首页封面Banner
     */
    public void setBannerList(String orgCode, List<BannerVo> bannerVoList) {
        // setBannerList and setBanner write the same "banner_" + orgCode key, so the last write
        // wins and the getter used must match the shape written; a null or empty orgCode stores
        // nothing.
        if(orgCode!=null && !orgCode.equals("")){
            saveDatatoLocal("banner_"+orgCode, bannerVoList);
        }
    }

    public void setBanner(String orgCode,BannerVo bannerVo) {
        if(orgCode!=null && !orgCode.equals("")){
            saveDatatoLocal("banner_"+orgCode, bannerVo);
        }
    }

    /**
     * A null or empty orgCode returns null without reading storage.
     */
    public List<BannerVo> getBannerList(String orgCode) {
        if(orgCode!=null && !orgCode.equals("")){
            return getListFromLocal("banner_"+orgCode, BannerVo.class);
        }
        return null;
    }

    public BannerVo getBanner(String orgCode) {
        if(orgCode!=null && !orgCode.equals("")){
            return getDataFromLocal("banner_"+orgCode, BannerVo.class);
        }
        return null;
    }

    /**
     * 缓存的订单
     */
    public void setCacheOrder(String key, CacheOrderVo cacheOrderVo) {
        // The caller's key is used directly as the preference key; a null or empty key is ignored.
        if(key!=null && !key.equals("")){
            saveDatatoLocal(key, cacheOrderVo);
        }
    }

    public CacheOrderVo getCacheOrder(String key) {
        if(key!=null && !key.equals("")){
            return getDataFromLocal(key, CacheOrderVo.class);
        }
        return null;
    }

    /**
     * 设置默认医院
     */
    public void setDefaultHospital(String key, PMSelectHospitalVo defaultHospitalVo) {
        // Passing null clears the entry, which is how clearPersonInfo resets its three
        // default-hospital keys.
        if(key!=null && !key.equals("")){
            saveDatatoLocal(key, defaultHospitalVo);
        }
    }

    public PMSelectHospitalVo getDefaultHospital(String key) {
        if(key!=null && !key.equals("")){
            return getDataFromLocal(key, PMSelectHospitalVo.class);
        }
        return null;
    }

    /**
     * 保存最近就诊医院记录
     */
    public void saveVisitHos(PMSelectHospitalVo hos, String key) {
        //已经存在的历史就诊医院
        List<PMSelectHospitalVo> hasVisitHos = getHasVisitHospital(key);
        // Most-recent-first list matched by orgId and capped at APPOINT_MAX_COUNT. Example:
        // [A,B,C] plus D drops C at index 2 and gives [D,A,B]; adding B next removes it from index
        // 2 and gives [B,D,A].
        if (hasVisitHos != null) {
            boolean isExist = false;
            int removeIndex = 0;
            for (int i = 0; i < hasVisitHos.size(); i++) {
                if (hasVisitHos.get(i).orgId.equals(hos.orgId)) {
                    isExist = true;
                    removeIndex = i;
                    break;
                }
            }
            if (isExist) {
                hasVisitHos.remove(removeIndex);
            } else {
                if (hasVisitHos.size() >= APPOINT_MAX_COUNT) {
                    hasVisitHos.remove(APPOINT_MAX_COUNT - 1);
                }
            }
            hasVisitHos.add(0, hos);
        } else {
            // Nothing is stored yet, or the key is empty: start a one-item list. With an empty
            // key, setHasVisitHospital then saves nothing.
            hasVisitHos = new ArrayList<>();
            hasVisitHos.add(hos);
        }
        setHasVisitHospital(hasVisitHos, key);
    }

    public void setHasVisitHospital(List<PMSelectHospitalVo> list, String key) {
        if(key!=null && !key.equals("")){
            saveDatatoLocal(key, list);
        }
    }

    public List<PMSelectHospitalVo> getHasVisitHospital(String key) {
        if(key!=null && !key.equals("")){
            return getListFromLocal(key, PMSelectHospitalVo.class);
        }
        return null;
    }

    public List<CardVo> getCardVoList() {
        return getListFromLocal("cardVoList", CardVo.class);
    }

    /**
     * Null clears both the stored list and the AppApplication copy.
     */
    public void setCardVoList(List<CardVo> cardVoList) {
        AppApplication.cardVoList = cardVoList;
        saveDatatoLocal("cardVoList", cardVoList);
    }

    /**
     * 清除个人信息
     */
    public void clearPersonInfo() {
        // Resets the token, user, login, cards, properties, save time and area in storage and
        // memory, and clears the city, department, doctor and two keyword histories plus the
        // default and visited hospital entries. The phone entry is not touched, so getPhone still
        // returns it afterwards.
        setAccessToken("");
        setUserInfo(null);
        setLoginUserVo(null);
        setCardVoList(null);
        setProperties(null);
        setSaveTime(0);
        setIsArea(0);
        TPreferences.getInstance().setStringData("cityhistory", "");
        TPreferences.getInstance().setStringData("depthistory", "");
        TPreferences.getInstance().setStringData("dochistory", "");
        TPreferences.getInstance().setStringData("appoint_search_his", "");
        TPreferences.getInstance().setStringData("queue_search_his", "");
        setDefaultHospital("defaultPayHos", null);
        setDefaultHospital(QueueOfHosActivity.defaultHos, null);
        setDefaultHospital(SignTakeNumberActivity.sType, null);
        setHasVisitHospital(null, "0108");
        setHasVisitHospital(null, "0102");
        setHasVisitHospital(null, "0107");
    }


    /**
     * Reverse of the setters: every session field in AppApplication is replaced with the stored
     * value, so values that were only set in memory are overwritten.
     */
    public void getPersonInfo() {
        AppApplication.phone = getPhone();
        AppApplication.accessToken = getAccessToken();
        AppApplication.userInfoVo = getUserInfoVo();
        AppApplication.loginUserVo = getLoginUserVo();
        AppApplication.isArea = getIsArea();
        AppApplication.propertiesVo = getProperties();
        AppApplication.cardVoList = getCardVoList();
    }

    /**
     * Keeps the person hcn.device|getAppInfoByDevice answers: the user (phone and ID number
     * decrypted), the properties, and the cards when there are any.
     */
    public void setPersonInfo(DeviceVo deviceVo) {
        // A null user still reaches setUserInfo and clears the saved user; empty fields are left
        // as they are instead of being passed to decryptData_ECB.
        UserInfoVo userInfoVo = deviceVo.user;
        if (userInfoVo != null) {
            SM4Utils sm4Utils = new SM4Utils();
            if (!StringUtil.isEmpty(userInfoVo.phoneNo)) {
                userInfoVo.phoneNo = sm4Utils.decryptData_ECB(userInfoVo.phoneNo);
            }
            if (userInfoVo.certificate != null && !StringUtil.isEmpty(userInfoVo.certificate.certificateNo)) {
                userInfoVo.certificate.certificateNo = sm4Utils.decryptData_ECB(userInfoVo.certificate.certificateNo);
            }
        }
        setUserInfo(userInfoVo);
        setProperties(deviceVo.properties);
        // Cards are replaced only when the list has entries, so a missing or empty list keeps the
        // cards saved earlier.
        if (deviceVo.cards != null && deviceVo.cards.size() > 0) {
            setCardVoList(deviceVo.cards);
        }
    }


    /**
     * 取得挂号特色科室历史记录
     */
    public List<DeptModelVo> getHistiryDepts(Context ctx) {
        // Never returns null: an empty entry or a parse failure yields an empty list. The entry is
        // plain JSON written by addToDeptHistory, with no Des3Utils step.
        String content = TPreferences.getInstance().getStringData("depthistory");
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<DeptModelVo>();
        }
        List<DeptModelVo> mVos = new ArrayList<DeptModelVo>();
        try {
            mVos = JSON.parseArray(content, DeptModelVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            mVos = null;
        }
        if (mVos == null) {
            mVos = new ArrayList<DeptModelVo>();
        }
        return mVos;
    }

    /**
     * 保存点击科室的历史记录
     */
    public void addToDeptHistory(DeptModelVo addDept, Context ctx) {
        // A department that carries a doctor is first recorded in the doctor history as well.
        if (addDept.doctor != null) {
            addToDocHistory(addDept, ctx);
        }
        List<DeptModelVo> tempList = getHistiryDepts(ctx);
        boolean isUpdate = false;
        int location = 0;
        for (int i = 0; i < tempList.size(); i++) {
            // An entry matches on the same regDeptId or on the same regDeptName; the first match
            // is moved to the front.
            if (tempList.get(i).regDeptId.equals(addDept.regDeptId) ||
                    tempList.get(i).regDeptName.equals(addDept.regDeptName)) {
                isUpdate = true;
                location = i;
                break;
            }
        }
        System.out.println("是否更新=" + isUpdate);


        if (isUpdate) {
            tempList.remove(location);
            tempList.add(0, addDept);

        } else {

            // Full list: the entry at index APPOINT_MAX_COUNT - 1 (index 2) is dropped before
            // inserting at the front, so three entries remain.
            if (tempList.size() >= APPOINT_MAX_COUNT) {
                tempList.remove(APPOINT_MAX_COUNT - 1);

            }
            tempList.add(0, addDept);


        }

        // Each toJson result goes through putObjectTOJsonArray, which skips nulls; the array text
        // is saved unencoded and read back by getHistiryDepts with fastjson.
        JSONArray jsonArray = new JSONArray();
        for (DeptModelVo deptModel : tempList) {
            putObjectTOJsonArray(jsonArray, deptModel.toJson());
        }
        System.out.println("JsonArray=" + jsonArray.toString());
        TPreferences.getInstance().setStringData("depthistory", jsonArray.toString());

    }

    /**
     * 取得挂号专业医生历史记录
     */
    public List<DeptModelVo> getHistiryDocs(Context ctx) {
        // Never returns null; reads the plain JSON written by addToDocHistory.
        String content = TPreferences.getInstance().getStringData("dochistory");
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<DeptModelVo>();
        }
        List<DeptModelVo> mVos = new ArrayList<DeptModelVo>();
        try {
            mVos = JSON.parseArray(content, DeptModelVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            mVos = null;
        }
        if (mVos == null) {
            mVos = new ArrayList<DeptModelVo>();
        }
        return mVos;
    }


    /**
     * 保存点击医生的历史记录
     */
    public void addToDocHistory(DeptModelVo addDept, Context ctx) {
        List<DeptModelVo> tempList = getHistiryDocs(ctx);
        boolean isUpdate = false;
        int location = 0;
        for (int i = 0; i < tempList.size(); i++) {
            // Matches on doctor.doctorId, so both stored entries and addDept must carry a doctor;
            // addToDeptHistory calls this only when addDept.doctor is set.
            if (tempList.get(i).doctor.doctorId.equals(addDept.doctor.doctorId)) {
                isUpdate = true;
                location = i;
                break;
            }
        }
        System.out.println("是否更新=" + isUpdate);


        if (isUpdate) {
            tempList.remove(location);
            tempList.add(0, addDept);

        } else {

            if (tempList.size() >= APPOINT_MAX_COUNT) {
                tempList.remove(APPOINT_MAX_COUNT - 1);

            }

            tempList.add(0, addDept);


        }

        JSONArray jsonArray = new JSONArray();
        for (DeptModelVo deptModel : tempList) {
            putObjectTOJsonArray(jsonArray, deptModel.toJson());
        }
        System.out.println("JsonArray=" + jsonArray.toString());
        TPreferences.getInstance().setStringData("dochistory", jsonArray.toString());

    }


    /**
     * 删除全部关键词查询条目
     */
    public void removeAllKeys(int type) {
        // A type with no mapped key gets an empty string and is ignored; every mapped type has its
        // entry cleared the same way.
        String tKey = getKeyByType(type);
        if (StringUtil.isEmpty(tKey)) {
            return;
        }
        if (type == APPOINT_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == QUQUE_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == CYCLO_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == CYCLO_INSPECTION_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == CYCLO_DRUG_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == CYCLO_DISEASE_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == CYCLO_EXAMINE_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == CYCLO_CLINICALPATHS_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == MEDICINE_JTYX_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == MEDICINE_YYTX_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == MEDICINE_YPK_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == MEDICINE_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == HOT_DOCTOR_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        } else if (type == HOT_CCR_SEARCH) {
            TPreferences.getInstance().setStringData(tKey, "");
        }
    }



    /**
     * 取关键词历史记录
     */
    public List<String> getSearchKeysList(Context ctx, int type) {
        // Keys are stored as one string, each followed by "-"; split drops the trailing empty
        // piece, so "a-b-" gives [a, b].
        String tKey = getKeyByType(type);
        List<String> result = new ArrayList<>();
        if (StringUtil.isEmpty(tKey)) {
            return result;
        }
        String content = TPreferences.getInstance().getStringData(tKey);
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<String>();
        }
        try {
            // Arrays.asList is fixed-size, so its items are copied into an ArrayList that
            // addToKeyHistory can remove from and insert into.
            List<String> mVos = Arrays.asList(content.split("-"));
            result.addAll(mVos);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 添加关键词历史记录
     */
    public void addToKeyHistory(String addKey, Context ctx, int type) {
        String tKey = getKeyByType(type);
        if (StringUtil.isEmpty(tKey)) {
            return;
        }
        List<String> tempList = getSearchKeysList(ctx, type);
        boolean isUpdate = false;
        int location = 0;
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).equals(addKey)) {
                isUpdate = true;
                location = i;
                break;
            }
        }
        System.out.println("是否更新=" + isUpdate);
        if (isUpdate) {
            tempList.remove(location);
            tempList.add(0, addKey);

        } else {
            //这些类型最多10个
            if (type == MEDICINE_SEARCH || type == MEDICINE_JTYX_SEARCH || type == MEDICINE_YYTX_SEARCH
                    || type == MEDICINE_YPK_SEARCH || type == HOT_DOCTOR_SEARCH || type == HOT_CCR_SEARCH) {
                // These types keep up to MEDICINE_SERVICE_MAX_COUNT: with 10 stored, a new key
                // removes index 9 and is inserted at index 0, so 10 remain. Other types keep
                // APPOINT_MAX_COUNT.
                if (tempList.size() >= MEDICINE_SERVICE_MAX_COUNT) {
                    tempList.remove(MEDICINE_SERVICE_MAX_COUNT - 1);
                }
            } else {
                if (tempList.size() >= APPOINT_MAX_COUNT) {
                    tempList.remove(APPOINT_MAX_COUNT - 1);
                }
            }
            tempList.add(0, addKey);
        }

        // Each key is followed by "-", so ["x","y"] is saved as "x-y-", which getSearchKeysList
        // splits back.
        StringBuilder stringBuilder = new StringBuilder();
        for (String subKey : tempList) {
            stringBuilder.append(subKey + "-");
        }
        TPreferences.getInstance().setStringData(tKey, stringBuilder.toString());

    }


    /**
     * 取得热门城市历史记录
     */
    public List<BaseRegionVo> getHistiryList(Context ctx) {
        // Never returns null; reads the plain JSON written by addToHistory.
        String content = TPreferences.getInstance().getStringData("cityhistory");
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<BaseRegionVo>();
        }
        List<BaseRegionVo> mVos = new ArrayList<BaseRegionVo>();
        try {
            mVos = JSON.parseArray(content, BaseRegionVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            mVos = null;
        }
        if (mVos == null) {
            mVos = new ArrayList<BaseRegionVo>();
        }
        return mVos;
    }


    /**
     * 添加历史记录
     */
    public void addToHistory(BaseRegionVo addReginVo, Context ctx) {
        List<BaseRegionVo> tempList = getHistiryList(ctx);
        boolean isUpdate = false;
        int location = 0;
        for (int i = 0; i < tempList.size(); i++) {
            // Entries are matched by city. A repeat moves to the front; otherwise a full list of
            // CITY_MAX_COUNT drops index 4 before the new city is inserted at index 0.
            if (tempList.get(i).city.equals(addReginVo.city)) {
                isUpdate = true;
                location = i;
                break;
            }
        }
        System.out.println("是否更新=" + isUpdate);


        if (isUpdate) {
            tempList.remove(location);
            tempList.add(0, addReginVo);

        } else {

            if (tempList.size() >= CITY_MAX_COUNT) {
                tempList.remove(CITY_MAX_COUNT - 1);

            }
            tempList.add(0, addReginVo);


        }

        JSONArray jsonArray = new JSONArray();
        for (BaseRegionVo region : tempList) {
            putObjectTOJsonArray(jsonArray, region.toJSON());
        }
        TPreferences.getInstance().setStringData("cityhistory", jsonArray.toString());

    }


    /**
     * 放到jsonarray
     */
    public boolean putObjectTOJsonArray(JSONArray jsonArray, Object object) {
        // Returns false when either argument is null or put throws, and true once the object is
        // appended.
        if (object == null || jsonArray == null) {
            return false;
        }
        boolean result;
        try {
            jsonArray.put(object);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * 获取缓存的key
     */
    public String getKeyByType(int type) {

        // An unmapped type returns an empty string, which every caller treats as a no-op.
        String tKey = "";
        switch (type) {
            case APPOINT_SEARCH:
                tKey = "appoint_search_his";
                break;

            case QUQUE_SEARCH:
                tKey = "queue_search_his";
                break;

            case CYCLO_SEARCH:
                tKey = "cyclo_search_his";
                break;


            case CYCLO_INSPECTION_SEARCH:
                tKey = "cyclo_inspection_search_his";
                break;

            case CYCLO_DRUG_SEARCH:
                tKey = "cyclo_drug_search_his";
                break;

            case CYCLO_DISEASE_SEARCH:
                tKey = "cyclo_disease_search_his";
                break;

            case CYCLO_EXAMINE_SEARCH:
                tKey = "cyclo_examine_search_his";
                break;

            case CYCLO_CLINICALPATHS_SEARCH:
                tKey = "cyclo_clinicalpaths_search_his";
                break;
            case MEDICINE_SEARCH:
                tKey = "medicine_search_his";
                break;
            case MEDICINE_YPK_SEARCH:
                tKey = "medicine_ypk_search_his";
                break;
            case MEDICINE_JTYX_SEARCH:
                tKey = "medicine_jtyx_search_his";
                break;
            case MEDICINE_YYTX_SEARCH:
                tKey = "medicine_yytx_search_his";
                break;
            case HOT_DOCTOR_SEARCH:
                tKey = "hot_doctor_search_his";
                break;
            case HOT_CCR_SEARCH:
                tKey = "hot_ccr_search_his";
                break;
        }
        return tKey;
    }


}
