/*
 * Shows either the privacy policy or the user service agreement as HTML fetched from the server.
 * The intent extra "type" (default 1) sets the toolbar title and the copywriter code for the
 * request: 1 selects the privacy policy, 2 the service agreement. initData turns off WebView
 * caching and calls getPrivacyRecordByVersion. That method posts the request through HttpUtils and
 * loads the returned content into the WebView on success. On error it only closes the loading
 * dialog.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.privacy.PrivacyVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacyAgreementActivity extends BaseActivity {

    private SimpleToolbar simpleToolbar;
    private WebView wv_protocol;
    /**
     * Only 1 and 2 are handled. Any other value leaves the title unset and sends an empty code
     * list.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        findView();
        initData();
    }

    @Override
    public void findView() {
        // Read in findView so that it is set before initData builds the request.
        type = getIntent().getIntExtra("type", 1);
        simpleToolbar = findViewById(R.id.simple_toolbar);
        if (type == 1) {
            simpleToolbar.setMainTitle("隐私保护政策");
        } else if (type == 2) {
            simpleToolbar.setMainTitle("用户服务协议");
        }
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_protocol = findViewById(R.id.wv_protocol);
    }

    private void initData() {
        // LOAD_NO_CACHE makes the WebView load from the network and never from its cache.
        wv_protocol.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getPrivacyRecordByVersion();
    }

    private void getPrivacyRecordByVersion() {
        showLoadingDialog();
        List<Object> conditions = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        List<String> codeList = new ArrayList<>();
        // The request sends one condition: a map whose copywriterCode entry is a list holding the
        // code chosen by type.
        if (type==1) {
            codeList.add("0118-02");
        }else if (type==2){
            codeList.add("0118-07");
        }
        map.put("copywriterCode", codeList);
        conditions.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.privacyRecordService", "getPrivacyRecordByVersion", conditions, new HttpSubscriber<JsonResultVo<PrivacyVo>>() {

            @Override
            protected void onLoadError(String msg) {
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<PrivacyVo> result) {
                // The loading dialog is closed on both the success and the error path, before the
                // content is checked.
                closeLoadingDialog();
                // A null result, missing data or empty content leaves the WebView blank.
                if (result != null && result.getData() != null && !StringUtils.isEmpty(result.getData().getContent())) {
                    // The content is loaded as an HTML string with no base URL, as UTF-8
                    // text/html.
                    wv_protocol.loadDataWithBaseURL(null, result.getData().getContent(), "text/html", "utf-8", null);
                }
            }
        });
    }
}
