/*
 * Shows a report page from the "url" extra in a WebView built in code. findView wires the back and
 * close buttons and calls settings, which creates the WebView and adds it to web_layout, so
 * loadContent must run after findView. Pages get JavaScript, DOM storage, pinch zoom without
 * on-screen buttons and no cache. Images are blocked while a page loads and released when it
 * finishes, and the page title fills the header. Link navigation is intercepted and only logged,
 * and onDestroy detaches and destroys the WebView.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

public class ReportWebActivity extends BaseActivity {
    private WebView mWebView;
    private TextView tv_title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccinum_appoint);
        findView();
        loadContent();
    }

    @Override
    public void findView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon steps through WebView history first and leaves the screen only
                // when there is none; the close text finishes at once.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    back();
                }
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settings();
    }

    private void loadContent() {
        url = getIntent().getStringExtra("url");
        LogUtil.e("hcn_pub_zhuhai", "=====url=====" + url);

        mWebView.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    private void settings() {
        FrameLayout.LayoutParams mWebViewLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Built with the application context and sized to fill the web_layout container.
        mWebView = new WebView(this.getApplicationContext());
        mWebView.setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.web_layout)).addView(mWebView, mWebViewLP);

        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /* 支持多窗口运行 */
        settings.setSupportMultipleWindows(true);
        /* 启用javascript脚本运行，否则将无法浏览大多数网页 */
        settings.setJavaScriptEnabled(true);

        /* 不保存密码 */
        settings.setSavePassword(false);
        /* js中允许windows打开新窗口 */
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        /* js中不允许启用本地文件访问 */
        settings.setAllowFileAccess(false);
        /* webview显示滚动条 */
        mWebView.setVerticalScrollbarOverlay(true);


		/* 设置缩放控制 */


        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // Pages start with network images blocked; onPageFinished lifts the block so text renders
        // before pictures.
        settings.setBlockNetworkImage(true); // 把图片加载放在最后来加载渲染

        // A wide viewport with overview mode lays the page out at its declared width and then
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDatabaseEnabled(true);
        /* 不缓存数据 */
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // setDisplayZoomControls exists from Honeycomb on; turning it off keeps pinch zoom but
        // hides the on-screen buttons.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            /**
             * 接收标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    // An empty page title falls back to fixed header text.
                    title = "报告查询结果";
                }
                tv_title.setText(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 页面开始加载时调用
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 页面开始加载时暂停图片加载

                mWebView.getSettings().setBlockNetworkImage(true);
            }

            /**
             * 页面完成加载时调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面结束时开启图片加载
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            /**
             * 拦截网页里面的链接跳转，只记录日志
             */
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
                LogUtil.e("=====url 1==" + overrideUrl);
                // Returning true tells the WebView the host handled the link, so clicked links do
                // not load; only the address is logged.
                return true;
            }

            /**
             * API 21 及以上的接口
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.e("=====url 22222==" + request.getUrl().toString());
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            // goBackOrForward(-1) steps back one history entry, the same as goBack.
            mWebView.goBackOrForward(-1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            // Any throwable from destroy is swallowed so the field is still cleared.
            try {
                mWebView.destroy();
            } catch (Throwable ex) {

            }
            mWebView = null;
        }
    }
}
