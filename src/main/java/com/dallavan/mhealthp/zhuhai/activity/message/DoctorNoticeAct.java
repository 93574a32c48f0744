/*
 * Shows the full text of a doctor's notice that the opener passes as the "content" extra, under a
 * title bar with a back button.
 */
package com.dallavan.mhealthp.zhuhai.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * A family doctor's notice (message type 616) in full: the "content" extra, the reply the
 * message list only shows in part.
 */
public class DoctorNoticeAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_doctor_notice);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家医通知");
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
        // The text comes only from the intent and nothing is loaded from the server. A missing
        // extra shows an empty text instead of failing.
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.tv_notice_content)).setText(content == null ? "" : content);
    }
}
