/*
 * Opens the medical-insurance web page in WebActivity, using the configured address or the fixed
 * one, and adds the user's ID number and name as query parameters when a user is loaded.
 */
package com.dallavan.mhealthp.zhuhai.activity.service;

import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 云医保：医保服务的网页，带上用户的证件号和姓名。地址取模块配置 "medicalInsuranceUrl"，没有时用固定地址。
 */
public class CloudMedicineInsuranceActivity extends WebActivity {
    public static final String URL = "https://insurance.example/view/index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = ModelCache.getInstance().getModuleStr("medicalInsuranceUrl");
        if (StringUtils.isEmpty(url)) {
            url = URL;
        }
        // Without a loaded user the address is opened with no parameters added.
        if (AppApplication.userInfoVo != null) {
            String idCard = AppApplication.userInfoVo.certificate == null ? null : AppApplication.userInfoVo.certificate.certificateNo;
            // Uses & when the address already has a query string, ? otherwise.
            url += (url.contains("?") ? "&" : "?") + "idCard=" + MedicalAppointmentAct.encode(idCard)
                    + "&name=" + MedicalAppointmentAct.encode(AppApplication.userInfoVo.personName);
        }
        // The extras are set before super.onCreate so they are on the intent when the base class's
        // onCreate runs.
        getIntent().putExtra("title", "云医保").putExtra("url", url);
        super.onCreate(savedInstanceState);
    }
}
