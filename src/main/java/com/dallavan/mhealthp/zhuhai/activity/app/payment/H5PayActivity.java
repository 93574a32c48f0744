/*
 * Hosts an insurance web page and turns its JavaScript callbacks into app events. onCreate reads
 * the mode and the URL, configures the WebView with a bridge named JS_NAME, then loads the URL if
 * one is present. Bridge calls move to the main thread, where onTranNo (only in transaction-number
 * mode) and onPayResult each post one EventBus event and finish the screen. The isFinishing check
 * turns any later report from the page into a no-op. Back walks the page's history first, and
 * onDestroy detaches and destroys the WebView.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.event.TranNoEvent;
import com.dallavan.mhealthp.zhuhai.model.event.YbPayEvent;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 医保 H5 页面：打开 "url"（获取医保交易号的页面，或医保/银联支付页面），顶部显示 "tips"。
 * 页面通过 JS 对象 {@value #JS_NAME} 回报结果：
 * tranNo(交易号) —— "isGetTranNo" 为 true 时，发出 TranNoEvent（页面可回报 "false" 表示取不到）；
 * payResult(状态) —— 发出 YbPayEvent（"1" 支付成功，其它为失败）。
 * 回报后本页关闭，由打开它的页面（在 onResume 或事件里）继续。
 */
public class H5PayActivity extends BaseActivity {
    public static final String JS_NAME = "hcnPay";

    private WebView webView;
    /**
     * Sets the title and whether tranNo callbacks are accepted; it defaults to false, so a page
     * opened without the extra can only report a payment result.
     */
    private boolean isGetTranNo;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5pay);
        isGetTranNo = getIntent().getBooleanExtra("isGetTranNo", false);
        url = getIntent().getStringExtra("url");
        findView();
        // With no URL the WebView stays blank, although the bridge is still registered.
        if (!StringUtils.isEmpty(url)) {
            // 页面与接口同属一个服务端，设置了 server.base 时一并指向它
            webView.loadUrl(ApiServer.rewrite(url));
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(isGetTranNo ? "医保信息" : "医保支付");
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
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        String tips = getIntent().getStringExtra("tips");
        if (StringUtils.isEmpty(tips)) {
            tv_tip.setVisibility(View.GONE);
        } else {
            tv_tip.setText(tips);
        }
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // No cache, so each visit fetches the page afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Registered before any load; the page sees the bridge as a global object named JS_NAME.
        webView.addJavascriptInterface(new PayBridge(), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的跳转都留在本页
                view.loadUrl(url);
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to an external browser.
                return true;
            }
        });
    }

    /**
     * 页面回报医保交易号：只在获取交易号时有效。
     */
    public void onTranNo(String tranNo) {
        // Ignored outside transaction-number mode, and once a first report has started finishing
        // the screen, so at most one event is posted.
        if (!isGetTranNo || isFinishing()) {
            return;
        }
        EventBus.getDefault().post(new TranNoEvent(tranNo));
        finish();
    }

    /**
     * 页面回报医保支付结果。
     */
    public void onPayResult(String resultStatus) {
        if (isFinishing()) {
            return;
        }
        // The status string is passed through unchanged; the receiver of the event interprets it.
        EventBus.getDefault().post(new YbPayEvent(resultStatus));
        finish();
    }

    /** The page's JS calls arrive on a WebView thread; the work is done on the main thread. */
    class PayBridge {
        @JavascriptInterface
        public void tranNo(final String tranNo) {
            // JavascriptInterface methods run on a WebView background thread; posting to the UI
            // thread also orders the two callbacks against the isFinishing check.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onTranNo(tranNo);
                }
            });
        }

        @JavascriptInterface
        public void payResult(final String resultStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPayResult(resultStatus);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while one exists; only on the first page does it
        // reach the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached from the layout, cleared and destroyed; any throwable from destroy
        // is ignored so that webView is still set to null.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {
            }
            webView = null;
        }
    }
}
