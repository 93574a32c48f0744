/*
 * Shows an instruction picture, passed in as a serialized ReportExplainVo under "vo", in a
 * zoomable view. findView starts a network load of the picture into iv_explain, and initData then
 * copies the loaded bitmap into ziv_imageview. The load finishes later, so the handler polls every
 * 500 ms until iv_explain holds a BitmapDrawable. onDestroy clears any pending poll, and findView
 * must run before initData because initData reads iv_explain.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportExplainVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.view.ZoomImageView;

/**
 * 说明
 */
public class ReportExplainPreActivity extends BaseActivity {

	/**
	 * 说明图片
	 */
	private ImageView iv_explain;

	private ZoomImageView ziv_imageview;

	private ReportExplainVo vo;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_explainpre);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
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
		iv_explain = (ImageView) findViewById(R.id.iv_explain);
		ziv_imageview = (ZoomImageView) findViewById(R.id.ziv_imageview);

		// The intent must carry a ReportExplainVo under "vo": its title fills the action bar, and
		// its picture name is appended to the upload path to form the image address.
		vo = (ReportExplainVo) getIntent().getSerializableExtra("vo");
		actionBar.setTitle(vo.instructionTitle + "预览");
		BitmapUtil.showNetWorkImage(baseContext, iv_explain, "https://app.example/hcn-web/upload/" + vo.instructionPicture, 0);
	}

	/**
	 * Polling loop: each message re-reads iv_explain and, while no bitmap is there, posts itself
	 * again 500 ms later; the first bitmap found goes to the zoom view and ends the loop.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bitmap = readBitmap();
			if (bitmap == null) {
				handler.sendEmptyMessageDelayed(0, 500);
			} else {
				ziv_imageview.setImageBitmap(bitmap);
			}
		}

	};

	public void initData() {
		// The bitmap is read only when iv_explain holds a BitmapDrawable. The network load started
		// in findView may not have replaced it yet when this runs.
		bitmap = readBitmap();
		if (bitmap == null) {
			// A time of 0 lies in the past, so the first poll is delivered as soon as the main
			// thread's queue reaches it.
			handler.sendEmptyMessageAtTime(0, 0);
		} else {
			ziv_imageview.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling when the picture never loads.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Returns null while iv_explain shows nothing or a drawable that is not a BitmapDrawable,
	 * which is the signal to keep polling.
	 */
	private Bitmap readBitmap() {
		Drawable drawable = iv_explain.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

}
