/*
 * Introductory screen for family-doctor signing: it fills two styled benefit paragraphs and routes
 * the sign button to resident selection. A sign tap must pass two BaseActivity checks before
 * ChooseResidentActivity opens and this screen closes, so back from the next screen does not
 * return here.
 */
package com.dallavan.mhealthp.zhuhai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseResidentActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.WindowUtil;

public class FirstsignActivity extends BaseActivity {
    TextView tvSign;
    TextView tv1;
    TextView tv2;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setTitlecColor(FirstsignActivity.this, 0);
        WindowUtil.setImmerse(FirstsignActivity.this, false);
        setContentView(R.layout.activity_firstsign);
        // findView must run before setClick, because setClick attaches listeners to the views
        // findView assigns; in the other order tvSign and ivBack would still be null.
        findView();
        setClick();
    }

    private void setClick() {
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each guard returns early when its check is false and leaves this screen open;
                // the flow moves on only when both pass.
                if (!isLogin(v)) {
                    return;
                }
                if (!isCompleteInfo()) {
                    return;
                }
                Intent it = new Intent(FirstsignActivity.this, ChooseResidentActivity.class);
                startActivity(it);
                finish();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void findView() {
        tvSign = (TextView) findViewById(R.id.tv_sign);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // The outer font tag colours the label up to the colon orange and the nested one colours
        // the rest dark gray; Html.fromHtml turns this into a styled Spanned.
        String text = "<font color='#fb9925'>省时省力：<font color='#323232'>家庭医生就在您的家门口，一般的疾病都能诊治，还提供慢病管理和随访服务，为您节省了大量时间精力。";
        tv1.setText(Html.fromHtml(text));
        String text2 = "<font color='#fb9925'>省钱：<font color='#323232'>家庭医生成为您的健康守门人，不仅单纯治疗您的疾病，还会主动帮助您和家庭成员养成良好的生活习惯，预防疾病发生。";
        tv2.setText(Html.fromHtml(text2));
    }
}
