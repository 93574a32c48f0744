/*
 * Shows the queue-calling web page in a WebView built in code. The page URL is built from the
 * stored access token plus either the organisation passed in the Intent or the device's
 * coordinates. When both orgId and orgName extras are present, the page loads at once. Otherwise
 * fine location is requested, a location client starts, and onReceiveLocation appends lng/lat
 * before loading. settings() creates mWebView, so it must run before any loadUrl. Both back paths
 * walk the WebView history before leaving, and onDestroy detaches and destroys the view.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.queue;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 功能说明:    排队叫号
 */
public class QueueWebActivity extends BaseActivity implements BDLocationListener {
    private TextView tv_title;
    private WebView mWebView;
    private RelativeLayout rl_top;
    /**
     * Read from the launching Intent; if either is empty, the page is reached by coordinates
     * instead of by organisation.
     */
    private String orgId, orgName;
    private String token;
    /**
     * Starts as the base page plus token and only grows by appended query parameters;
     * isPortalOrigin also parses it to get the page host and port.
     */
    private String url;
    /**
     * Created in initData and used only for the fine-location request on Android M and above.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findView();
        initData();
    }


    @Override
    public void findView() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("排队叫号");
        // The back icon pops WebView history first and only leaves the screen when there is no
        // earlier page.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    back();
                }
            }
        });
        // The close text finishes the activity whatever the WebView history holds.
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        // Must exist before the permission request below subscribes.
        rxPermissions = new RxPermissions(this);
        // Creates and attaches mWebView, so every later branch that calls loadUrl depends on this
        // running first.
        settings();
        token = LocalDataUtil.getInstance().getAccessToken();
        Intent intent = getIntent();
        orgId = intent.getStringExtra("orgId");
        orgName = intent.getStringExtra("orgName");
        // The token is concatenated as is, so the query starts with token=<value> and later
        // parameters are added with &.
        url = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/queue-call-main?token=" + token;
        // A missing organisation (either extra empty) means the page needs coordinates instead.
        if (StringUtils.isEmpty(orgId)||StringUtils.isEmpty(orgName)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rxPermissions
                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // On grant, the loading dialog stays up until onReceiveLocation
                                // closes it and loads the page.
                                if (granted) {
                                    showLoadingDialog("正在定位中");
                                    initLocation();
                                    mLocClient.registerLocationListener(QueueWebActivity.this);
                                    mLocClient.start();
                                }else {
                                    // On denial no location callback will come, so the page is
                                    // loaded here with lng=0 and lat=0.
                                    url=url+"&lng=0"+"&lat=0";
                                    mWebView.loadUrl(url);

                                }
                            }
                        });
            }else{
                // Below Android M, location permission is granted at install time, so the client
                // starts without asking.
                showLoadingDialog("正在定位中");
                initLocation();
                mLocClient.registerLocationListener(QueueWebActivity.this);
                mLocClient.start();
            }
        }else{
            // orgId and orgName are concatenated unencoded, and flag=1 is appended only on this
            // organisation branch.
            url=url+"&orgId="+orgId+"&orgName="+orgName+"&flag=1";
            mWebView.loadUrl(url);
        }
    }

    /**
     * Configures the WebView and adds it full-size to web_layout. It is built with the application
     * context rather than the activity.
     */
    @SuppressWarnings("deprecation")
    private void settings() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(this.getApplicationContext());
        mWebView.setVisibility(View.VISIBLE);
        FrameLayout webLayout = (FrameLayout) findViewById(R.id.web_layout);
        webLayout.addView(mWebView, layoutParams);
        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);          // 支持JavaScript
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);           // 禁用文件访问
        mWebView.setVerticalScrollbarOverlay(true);
        settings.setSupportZoom(true);                // 支持缩放
        settings.setBuiltInZoomControls(true);
        // Network images start blocked; the WebViewClient below re-blocks them at each page start
        // and unblocks them when the page finishes.
        settings.setBlockNetworkImage(true);          // 设置是否需要加载网络上的图片
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);       // 网页自适应
        settings.setDatabaseEnabled(true);            // 数据库可用
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存的文件
        // Geolocation permissions are stored under the app-private "database" directory.
        settings.setGeolocationDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);          // 启用DOM存储
        settings.setGeolocationEnabled(true);
        // setDisplayZoomControls exists from API 11; it hides the on-screen zoom buttons while
        // pinch zoom stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {    // 在WebView首次加载或者Url重定向时获取的网页标题
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants page geolocation only when isPortalOrigin accepts the origin. The false
                // retain flag means the decision is not remembered, so the prompt path runs again
                // next time.
                callback.invoke(origin, isPortalOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Blocking again here matters because each new navigation starts with images held
                // back until onPageFinished.
                mWebView.getSettings().setBlockNetworkImage(true);    // 页面开始加载，阻塞网络图片
            }

            @Override
            public void onPageFinished(WebView view, String url) {             // 页面加载完毕
                super.onPageFinished(view, url);
                mWebView.getSettings().setBlockNetworkImage(false);    // 页面加载完毕，不阻塞网络图片
            }

            // 阻塞当前加载的链接，在WebView内重新加载一份
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this WebView; returning true stops the default
                // handling.
                view.loadUrl(url);
                return true;
            }

            // From Lollipop, this request-based overload does the same as the string overload:
            // reload in place and return true.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

    /**
     * Returns true only for an https origin whose host matches the page URL's host (ignoring case)
     * and whose port matches. An origin with no explicit port parses to -1, as does the page URL,
     * so they match; an origin with an explicit port does not. A null origin or null url gives
     * false.
     */
    private boolean isPortalOrigin(String origin) {
        if (origin == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri requester = Uri.parse(origin);
        return "https".equalsIgnoreCase(requester.getScheme())
                && page.getHost() != null
                && page.getHost().equalsIgnoreCase(requester.getHost())
                && page.getPort() == requester.getPort();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            // Steps back exactly one history entry; with no history, the activity's normal back
            // handling runs.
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
            // Any Throwable from destroy is swallowed so teardown completes. The field is then
            // nulled so the onBackPressed null check skips it.
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }
            mWebView = null;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation mBdLocation) {
        // Closes the dialog opened before start, then stops the client so only this first fix is
        // used. Coordinates are appended only when a location arrived, but the page loads either
        // way.
        closeLoadingDialog();
        this.mBdLocation = mBdLocation;
        mLocClient.stop();
        if (this.mBdLocation!=null){
            url=url+"&lng="+this.mBdLocation.getLongitude()+"&lat="+this.mBdLocation.getLatitude();
        }
        mWebView.loadUrl(url);
    }
}
