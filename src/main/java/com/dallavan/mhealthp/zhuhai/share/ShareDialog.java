/*
 * Shows a sharing dialog anchored at the bottom of the screen. Its layout offers four targets, but
 * only the two WeChat ones are forwarded to ShareService.startShareWX. Callers pass the share data
 * through initShareDate, which also shows the dialog, and onClick reads those stored fields when a
 * target is tapped. Every tap, including one on the background layout, dismisses the dialog.
 */
package com.dallavan.mhealthp.zhuhai.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享Dailog
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Inflated once in the constructor with no parent; it becomes the content view and holds all
     * the click targets.
     */
    private View mShareLayout;
    private IWXAPI api;
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private Bitmap bitmap;
    /**
     * Kept as an Activity because ShareService casts its context to Activity when it builds the
     * share action.
     */
    private Activity activity;


    public ShareDialog(Activity context) {
        super(context, R.style.DialogStyleBottom);
        this.activity = context;
        mShareLayout = LayoutInflater.from(context).inflate(R.layout.dialog_share2, null);
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // initPop must run after inflation because it sets mShareLayout as the content view, and
        // initListener then looks up the buttons inside that layout.
        initPop();
        initListener();
    }

    private void initPop() {

        setContentView(mShareLayout);

        // 获取当前的window
        Window window = getWindow();
        // 设置显示在（底部）这个区域的动画
        window.setWindowAnimations(R.style.dialogAnim);
        // 设置动画显示在底部
        window.setGravity(Gravity.BOTTOM);
        // 当前的window布局
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置当前的window布局的宽
        lp.width = AppApplication.getWidthPixels();
        // The width from AppApplication.getWidthPixels is applied so the bottom dialog spans that
        // full width.
        getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(true);

    }

    private void initListener() {
        mShareLayout.findViewById(R.id.share_qqzone).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_qq).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        // A click on the layout itself also reaches onClick, which dismisses without sharing.
        mShareLayout.setOnClickListener(this);
    }

    /**
     * Shows the dialog first if it is hidden. A failing show is swallowed, so the values are
     * stored either way. This overload leaves bitmap untouched, so a bitmap from an earlier call
     * on the same dialog is still passed to a later share.
     */
    public void initShareDate(String title, String content, String url, String imageUrl) {
        if (!isShowing()) {
            try {
                show();
            } catch (Exception e) {
            }
        }
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }
    public void initShareDate(String title, String content, String url, String imageUrl,Bitmap bitmap) {
        if (!isShowing()) {
            try {
                show();
            } catch (Exception e) {
            }
        }
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.bitmap=bitmap;
    }

    @Override
    public void onClick(View v) {
        // The QQ and QQ zone buttons have no case here, so tapping them only dismisses.
        switch (v.getId()) {
            case R.id.share_wechat:
                ShareService.startShareWX(activity, ShareService.Type.WEIXIN, content, url, title, imageUrl,bitmap);
                break;
            case R.id.share_wechat_circle:
                ShareService.startShareWX(activity, ShareService.Type.WXMOMENT, content, url, title, imageUrl,bitmap);
                break;
        }
        dismiss();
    }

}
