package com.dallavan.mhealthp.zhuhai.activity.service.body;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

/**
 * 中医指导
 */
public class MedicineGuideActivity extends BaseActivity {
    private WebView webView;
    /**
     * Used only as the suffix of the asset file name. Because a missing extra is concatenated into
     * the path, it yields physical_null.html.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_guide);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医指导");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        webView = (WebView) findViewById(R.id.webview);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        LogUtil.i("type:" + type);
        WebSettings settings = webView.getSettings();
        // Turned on so scripts in the asset pages can run.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("file:///android_asset/physical/physical_" + type + ".html");
    }


    class MyWebViewClient extends WebViewClient {

        /**
         * The loading dialog opens on every page start, including links followed from the page,
         * and onPageFinished closes it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        /**
         * Every link the page follows loads in this same WebView, and returning true keeps the
         * system from handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // The retry action hides the load view and reloads the WebView that reported the
            // error.
            showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    hideLoadView();
                    view.reload();
                    return false;
                }
            });
        }
    }
}
