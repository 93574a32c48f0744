/*
 * Shows one of two web pages in a single WebView, chosen by the integer "type" extra. Type 1 loads
 * the URL cached under "symptomUrl" in ModelCache, or a built-in address when that is empty; any
 * other value loads a fixed help page. findView must run before the load because it reads type and
 * creates and configures web_symptom. Back navigation first walks back through the WebView's
 * history, and onDestroy clears cookies and tears the WebView down.
 */
package com.dallavan.mhealthp.zhuhai.activity.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

public class SymptomActivity extends BaseActivity {
	private int type;
	private WebView web_symptom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom);
		// Must come before the branch below: until findView runs, type is still 0 and web_symptom
		// is null.
		findView();
		// 1：症状自查 其他：帮助说明
		if (type == 1) {
			String url = ModelCache.getInstance().getModuleStr("symptomUrl");
			// A missing or empty cached value falls back to the fixed address.
			if (StringUtils.isEmpty(url)) {
				url = "https://symptom.example/view/index";
			}
			web_symptom.loadUrl(url);
		} else {
			web_symptom.loadUrl("https://portal.example/wechat/help.html#/help-page");
		}
	}

	@Override
	public void findView() {
		// Without the extra, type is -1, which selects the help page and its title.
		type = getIntent().getIntExtra("type", -1);
		findActionBar();
		if (type == 1) {
			actionBar.setTitle("症状自查");
		} else {
			actionBar.setTitle("帮助说明");
		}
		// The back arrow pops WebView history while there is any and closes the screen only once
		// none is left.
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				if (web_symptom.canGoBack()) {
					web_symptom.goBack();
				} else {
					back();
				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

		});
		// The text action closes the screen at once, whatever the history.
		actionBar.setRefreshTextView("关闭", new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return 0;
			}

		});
		web_symptom = (WebView) findViewById(R.id.web_symptom);
		WebSettings webViewsettings = web_symptom.getSettings();
		webViewsettings.setJavaScriptEnabled(true);
		webViewsettings.setDomStorageEnabled(true);
		webViewsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The hook at the bottom of the class is empty here; a subclass can override it to
		// register JavaScript bridges.
		addJavascriptInterface(web_symptom);
		webViewsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_symptom.requestFocus();
		web_symptom.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

		});
		web_symptom.setWebViewClient(new WebViewClient() {

			// Returning true for every URL means the WebView never hands navigation to another
			// app. URLs with the getDeptInfo prefix are not loaded at all, and every other URL is
			// loaded in this same view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("bsmedical://getDeptInfo?dept_name=")) {

				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
		
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The retry callback hides the load view and reloads the page that failed.
				showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						hideLoadView();
						view.reload();
						return false;
					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like the back arrow: it consumes the key while history
		// exists and otherwise uses the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_symptom.canGoBack()) {
			web_symptom.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// removeAllCookie clears every cookie in the app-wide CookieManager, not just this page's,
		// and sync pushes that out.
		CookieSyncManager.createInstance(SymptomActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		if (web_symptom != null) {
			((ViewGroup) web_symptom.getParent()).removeView(web_symptom);
			web_symptom.removeAllViews();
			try {
				web_symptom.destroy();
			} catch (Throwable e) {
			}
			web_symptom = null;
		}
	}

	/********************************** JavaScript交互代码 ********************************************/
	protected void addJavascriptInterface(WebView webView) {
	}
}
