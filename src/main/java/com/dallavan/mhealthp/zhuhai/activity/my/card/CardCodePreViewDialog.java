/*
 * All inputs are fixed in the constructor and applied once in onCreate. Each bitmap is optional: a
 * null barcode or background leaves that view as the layout defines it, while a null QR code hides
 * its view. The root view fills the window, carries the background and dismisses the dialog when
 * tapped.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

/**
 * 条码放大预览：全屏显示卡号（或单据号）的条形码、可选的二维码，下方是号码和就诊人信息，
 * 背景为调用方给的模糊截图。点任意处关闭。
 */
public class CardCodePreViewDialog extends Dialog {
    private final String cardCode;
    private final Bitmap barcode;
    private final Bitmap qrcode;
    private final Bitmap background;
    private final String name;
    private final String info1;
    private final String info2;

    /**
     * @param barcode    条形码图，可为 null
     * @param qrcode     二维码图，可为 null（不显示）
     * @param background 背景图，可为 null
     * @param info1      姓名后显示的第一项（如性别），可为 null
     * @param info2      姓名后显示的第二项（如年龄），可为 null
     */
    public CardCodePreViewDialog(Context context, String cardCode, Bitmap barcode, Bitmap qrcode, Bitmap background,
                                 String name, String info1, String info2) {
        // Uses the full-screen dialog style; onCreate also stretches the window to match its
        // parent.
        super(context, R.style.dialog_fullscreen);
        this.cardCode = cardCode;
        this.barcode = barcode;
        this.qrcode = qrcode;
        this.background = background;
        this.name = name;
        this.info1 = info1;
        this.info2 = info2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because window features must be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_card_code_preview);
        Window window = getWindow();
        // Guarded because getWindow can return null.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View root = findViewById(R.id.rl_bg);
        if (background != null) {
            // Without a background bitmap, the layout's own background stays.
            root.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), background));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView iv_code = (ImageView) findViewById(R.id.iv_code);
        if (barcode != null) {
            iv_code.setImageBitmap(barcode);
        }
        ImageView iv_qcorde = (ImageView) findViewById(R.id.iv_qcorde);
        if (qrcode != null) {
            iv_qcorde.setImageBitmap(qrcode);
        } else {
            iv_qcorde.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_cardnumber)).setText(cardCode);
        ((TextView) findViewById(R.id.tv_name)).setText(name == null ? "" : name);
        StringBuilder des = new StringBuilder();
        // Joins the non-empty extras with two spaces. For example, info1 "M" and info2 "30" give
        // "M  30"; with only info2 set the result is "30" with no leading spaces; with both null
        // or empty the line is blank.
        for (String s : new String[]{info1, info2}) {
            if (s != null && s.length() > 0) {
                des.append(des.length() > 0 ? "  " : "").append(s);
            }
        }
        ((TextView) findViewById(R.id.tv_des)).setText(des.toString());
    }
}
