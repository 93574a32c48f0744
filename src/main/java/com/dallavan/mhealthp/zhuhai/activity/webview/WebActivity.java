/*
 * Loads a page given by intent extras into the layout's WebView and routes every link through
 * openLink. onCreate reads the extras, then findView wires the action bar and the WebView, then
 * loadContent starts loading. That order matters because webView is only assigned in findView. The
 * back arrow and the system back key both use the page history before leaving. Network images are
 * held back while a page loads. onDestroy detaches the clients and destroys the view.
 */
package com.dallavan.mhealthp.zhuhai.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

/**
 * A web page in the app: the "url" extra, under the "title" extra (the page's own title when the
 * extra is empty). Links to http(s) and file pages open in place; other schemes (tel:, apps) go to
 * whatever app handles them. Back walks the page history first; "关闭" leaves at once.
 */
public class WebActivity extends BaseActivity {
    protected WebView webView;
    protected String url;
    protected String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_web);
        // Both extras are null when absent.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        findView();
        loadContent();
    }

    @Override
    public void findView() {
        findActionBar();
        // With no title extra, the bar stays blank until the page reports its title.
        actionBar.setTitle(title == null ? "" : title);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // For example, after page A links to page B, the first back press returns to A and
                // the second leaves.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    back();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("关闭", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Calls back() directly, so the page history is skipped.
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Scripts in pages loaded from file URLs can read neither other file URLs nor content from
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // An explicit title extra always wins, and an empty page title never replaces the
                // bar text.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    actionBar.setTitle(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                // Images stay blocked from here until onPageFinished, so the page's text appears
                // first.
                view.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning true stops the WebView's own navigation, which is why openLink loads
                // web links itself.
                return openLink(view, link);
            }
        });
    }

    /** Keeps web links in this page and hands any other scheme to the app that handles it. */
    protected boolean openLink(WebView view, String link) {
        LogUtil.e("hcn_pub_zhuhai", "跳转URL=" + link);
        // "http" also matches "https". A link such as "tel:…" takes the else branch.
        if (link.startsWith("http") || link.startsWith("file")) {
            view.loadUrl(link);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Needed because the link may open in another app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app can handle the scheme, nothing happens instead of an
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        return true;
    }

    protected void loadContent() {
        if (TextUtils.isEmpty(url)) {
            // A null or empty url only shows a toast, and the page stays blank.
            showToast("加载失败~");
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null after onDestroy, so the check avoids a crash on a late back press.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The clients are detached before destroy so that no callback reaches this activity
            // afterwards. Nulling the field keeps the null checks in the back handling valid.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
