package com.dallavan.mhealthp.zhuhai;

import android.content.Context;

import com.app.tanklib.AppContext;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginOutHandler;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.PropertiesVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the logged-in user's data for the whole app (LocalDataUtil keeps the
 * stored copy and reloads it here at start) and the list of open activities.
 */
public class AppApplication extends AppContext {
    /**
     * This is set only in onCreate. Before that, getAppContext returns null and getWidthPixels
     * throws.
     */
    private static AppApplication instance;

    /**
     * These start as empty strings, not null, so they can be concatenated or compared before
     * login.
     */
    public static String phone = "";
    public static String accessToken = "";
    public static UserInfoVo userInfoVo;
    public static LoginUserVo loginUserVo;
    public static PropertiesVo propertiesVo;
    public static int isArea;
    public static List<CardVo> cardVoList;
    /** The family member the current screen works for; null means the user. */
    public static FamilyVo selectFamilyVo;
    /** Hands the shown appointment history to its search screen. */
    public static List<AppointHistoryVo> appointHistoryVoList;
    public static boolean isIdenlityAuth;
    /**
     * The list is static, so an activity stays referenced here until removeActivity is called for
     * it.
     */
    public static List<BaseActivity> mBaseActivityList = new ArrayList<BaseActivity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The stored user data is restored into the static fields here, before any activity reads
        // them.
        LocalDataUtil.getInstance().getPersonInfo();
        // The handler gets the application, not an activity, and is registered once for the life
        // of the process.
        EventBus.getDefault().register(new LoginOutHandler(this));
    }

    public static Context getAppContext() {
        return instance;
    }

    public static int getWidthPixels() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    /** The user's identity document is filled in. */
    public static boolean hasCompleteInfo() {
        // Each step is null-checked. A present but empty certificate number counts as not filled
        // in.
        return userInfoVo != null && userInfoVo.certificate != null
                && userInfoVo.certificate.certificateNo != null
                && userInfoVo.certificate.certificateNo.length() > 0;
    }

    public void addActivity(BaseActivity activity) {
        mBaseActivityList.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        mBaseActivityList.remove(activity);
    }
}
