package com.dallavan.mhealthp.zhuhai.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * A web page under the plain title bar of activity_vaccinum_appoint: the bar shows
 * {@link #pageTitle()} until the page sends its own title. The back arrow walks the page history
 * first; the close button leaves at once. The WebView is built on the application context and
 * added in code, so it holds no reference to the activity.
 */
public abstract class TitleBarWebActivity extends BaseActivity {
    /**
     * Null after onDestroy, hence the null check in onBackPressed.
     */
    protected WebView mWebView;
    private TextView tv_title;

    /** The title shown until the page sends its own. */
    protected abstract String pageTitle();

    /** The page to open; nothing is loaded when empty. */
    protected abstract String pageUrl();

    /** Settings beyond the common ones (JavaScript, DOM storage, wide view port, overview mode). */
    protected void configure(WebSettings settings) {
    }

    /** How links inside the page open: by default in this page. */
    protected WebViewClient newWebViewClient() {
        // A plain client keeps followed links inside this WebView instead of handing them to a
        // browser.
        return new WebViewClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccinum_appoint);
        findView();
        String url = pageUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void findView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(pageTitle());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先在网页内后退，没有可退的页面再离开。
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

        // Built on the application context so the view keeps no reference to this activity. It is
        // not in the layout file, so it is added to web_layout here.
        mWebView = new WebView(getApplicationContext());
        ((FrameLayout) findViewById(R.id.web_layout)).addView(mWebView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Called after the common settings so a subclass can change any of them.
        configure(settings);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title keeps the one already shown.
                if (!TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
            }
        });
        mWebView.setWebViewClient(newWebViewClient());
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
