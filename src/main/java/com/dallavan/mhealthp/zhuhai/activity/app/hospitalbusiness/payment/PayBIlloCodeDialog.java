/*
 * Shows a full-screen, titleless dialog with two code images and a card number formatted by
 * CommonUtil.getIdcardStr. The outer layout dismisses the dialog when tapped, while the inner
 * block consumes its own taps. The window background comes from the caller's bitmap when one is
 * given, otherwise from a transparent colour resource. Brightness is forced to full while the
 * dialog is shown, and back or an outside touch also cancels it.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

public class PayBIlloCodeDialog extends Dialog {

    private int brightness;

    public PayBIlloCodeDialog(Activity context, String yljgh,
                              Bitmap sweepCodeBitmap, Bitmap codeBitmap, Bitmap background) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_paybillo);
        ImageView ivSweepcode = findViewById(R.id.iv_sweepcode);
        ImageView ivCode = findViewById(R.id.iv_code);
        TextView tv_cardnumber = findViewById(R.id.tv_cardnumber);
        tv_cardnumber.setText(CommonUtil.getIdcardStr(yljgh));
        RelativeLayout barRL1 = findViewById(R.id.rl_barcode1);
        RelativeLayout barRL = findViewById(R.id.rl_barcode);
        // 拦截内容区域点击，避免关闭对话框
        barRL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The outer layout covers the whole MATCH_PARENT window, so a tap anywhere outside the
        // inner block reaches this listener and closes the dialog.
        barRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayBIlloCodeDialog.this.dismiss();
            }
        });
        ivCode.setImageBitmap(codeBitmap);
        ivSweepcode.setImageBitmap(sweepCodeBitmap);
        Window window = getWindow(); // 得到对话框窗口
        // A null background falls back to the transparent colour, so the caller may omit the
        // bitmap.
        if (background != null) {
            window.setBackgroundDrawable(new BitmapDrawable(context.getResources(), background));
        } else {
            window.setBackgroundDrawableResource(R.color.transparent1); // 设置窗口背景
        }
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER_VERTICAL;
        // Both dimensions are MATCH_PARENT so the layout's outer area fills the screen; otherwise
        // there would be no surrounding region for the dismiss tap.
        wl.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        wl.alpha = 1;
        // A value of 1f asks for maximum screen brightness, only for as long as this window is in
        // front.
        wl.screenBrightness = 1f;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
}
