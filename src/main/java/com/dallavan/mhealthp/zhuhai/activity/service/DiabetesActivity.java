/*
 * Opens the diabetes community web page in WebActivity, taking the address from module config or
 * the fixed constant and always appending the encoded access token as a query parameter.
 */
package com.dallavan.mhealthp.zhuhai.activity.service;

import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 糖友圈（糖尿病患者交流）：登录用户的网页，带上访问令牌。地址取模块配置 "diabetesUrl"，没有时用固定地址。
 */
public class DiabetesActivity extends WebActivity {
    public static final String URL = "https://diabetes.example/view/index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = ModelCache.getInstance().getModuleStr("diabetesUrl");
        if (StringUtils.isEmpty(url)) {
            url = URL;
        }
        // & is used when the configured address already has a query string, ? otherwise.
        url += (url.contains("?") ? "&" : "?") + "token=" + MedicalAppointmentAct.encode(LocalDataUtil.getInstance().getAccessToken());
        // Set before super.onCreate so the base class's onCreate finds them on the intent.
        getIntent().putExtra("title", "糖友圈").putExtra("url", url);
        super.onCreate(savedInstanceState);
    }
}
