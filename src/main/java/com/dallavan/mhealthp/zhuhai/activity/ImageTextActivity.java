/*
 * Shows an item's rich-text detail: the id from the launching Intent is sent through HttpMall, and
 * the returned HTML is rendered in a WebView.
 */
package com.dallavan.mhealthp.zhuhai.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralvomex.mall.model.ImageTextModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

import okhttp3.Call;

public class ImageTextActivity extends BaseActivity {

	WebView wv_content;
	private HttpMall mHttpMall;
	String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_text);
		findView();
		initData();
	}

	@Override
	public void findView() { 
		addActionBar("图文详情");
		// Read here, before initData runs, because the request in initData sends it; a missing
		// extra leaves id null.
		id = getIntent().getStringExtra("id");
		wv_content = (WebView) findViewById(R.id.wv_content);
	}

	private void initData() {
		new HttpMall(mContext, new OnRequestCallback() {
			@Override
			public void onFailure(Call call, int errorNo, String strMsg) {
				showToast(strMsg);
			}

			@Override
			public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
				ImageTextModel info=(ImageTextModel) result.getResultData();
				if (info!=null) {
					// An inline style on every img tag caps image width at the WebView's width and
					// keeps the aspect ratio, e.g. <img src=x> becomes <img
					// style='max-width:100%;height:auto;' src=x>.
					String data=info.note.replaceAll("<img", "<img style='max-width:100%;height:auto;'");
					wv_content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				}else{
					showToast("加载失败");
				}
			}
		}).HttpGetImgText(id);
	}
}
