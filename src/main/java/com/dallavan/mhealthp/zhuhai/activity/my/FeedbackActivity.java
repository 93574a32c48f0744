package com.dallavan.mhealthp.zhuhai.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * 留言反馈: opened from the home screen's message tip. Leads to writing a new feedback
 * (ZxlyActivity, with its question type) and to the list of the user's feedbacks and their
 * replies (MyFeedbacksActivity).
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("留言反馈");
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
        // Both rows share this activity as listener, and onClick tells them apart by view id.
        findViewById(R.id.ll_feedback_new).setOnClickListener(this);
        findViewById(R.id.ll_feedback_mine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows set in findView reach here; no other case applies.
        switch (v.getId()) {
            case R.id.ll_feedback_new:
                // Both screens open with no extras.
                startActivity(new Intent(baseContext, ZxlyActivity.class));
                break;
            case R.id.ll_feedback_mine:
                startActivity(new Intent(baseContext, MyFeedbacksActivity.class));
                break;
        }
    }
}
