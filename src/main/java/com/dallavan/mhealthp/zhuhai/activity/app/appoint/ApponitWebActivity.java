/*
 * Fills TitleBarWebActivity's hooks: a fixed title, the address from the "url" extra, and settings
 * that turn off file access and load from the network instead of the cache.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.webkit.WebSettings;

import com.dallavan.mhealthp.zhuhai.activity.webview.TitleBarWebActivity;

/**
 * 网页预约：打开 "url" 给出的预约页面（部分医院只提供网页挂号，智能导诊也是网页），页面内的链接在本页继续打开
 * （预约流程在网页内一页页进行）。"orgId" 是该页所属医院，可不传。
 */
public class ApponitWebActivity extends TitleBarWebActivity {

    @Override
    protected String pageTitle() {
        return "预约挂号";
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void configure(WebSettings settings) {
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
