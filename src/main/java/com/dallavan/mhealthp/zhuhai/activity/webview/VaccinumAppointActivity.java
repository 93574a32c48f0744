package com.dallavan.mhealthp.zhuhai.activity.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

/**
 * Vaccination appointment (the home tile "预防接种"): the portal's appointment page for the
 * logged-in user (the access token goes in the page address). The back arrow walks the page
 * history first; the close button leaves at once.
 */
public class VaccinumAppointActivity extends TitleBarWebActivity {
    /** The appointment page; the user's access token is appended. */
    public static final String URL = "https://wx.portal.example/wechat/wx_hcn-v2.html#/vaccinationAppoint?token=";

    @Override
    protected String pageTitle() {
        return "预防接种";
    }

    @Override
    protected String pageUrl() {
        // The token lands after "#", in the fragment part of the address, which is not sent in the
        // HTTP request.
        return URL + LocalDataUtil.getInstance().getAccessToken();
    }

    @Override
    protected WebViewClient newWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links open in place. Any other scheme is dropped, because returning true
                // stops the WebView from handling it itself.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        };
    }
}
