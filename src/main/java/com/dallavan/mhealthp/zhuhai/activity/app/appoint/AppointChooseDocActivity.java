/*
 * Doctor-selection page with two tabs. The first tab hosts the by-date fragment and the second
 * hosts the by-expert fragment, and they are switched by two header text views. The page title
 * comes from the intent. A 32dp indicator bar sits centred under the first tab and is slid
 * sideways by a translation animation whenever the tab changes. changeIndex keeps the tab views,
 * the indicator and the fragment container in step.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.AppointChooseDocByDateFragment;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.AppointChooseDocByExpertFragment;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

public class AppointChooseDocActivity extends BaseActivity{
    /**
     * This default is replaced in findView by the "title" intent extra.
     */
    private String title = "选择医生";
    private SimpleToolbar simple_toolbar;
    private View v_flag;
    private TextView tv_hos;
    private TextView tv_dept;
    /**
     * Holds half the screen width, which is the width of one tab, not the full screen width.
     */
    private int screenWidth;
    private AppointChooseDocByDateFragment appointChooseByDateDocFragment;
    private AppointChooseDocByExpertFragment appointChooseDocByExpertFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_doc_new);
        findView();
    }

    @Override
    public void findView() {
        title = getIntent().getStringExtra("title");
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(title);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        v_flag = findViewById(R.id.v_flag);
        LinearLayout.LayoutParams flag_llp = (LinearLayout.LayoutParams) v_flag.getLayoutParams();
        screenWidth = AppApplication.getWidthPixels() / 2;
        // Centres the bar under the first tab. For example, a 1080 px screen gives a tab width of
        // 540. At density 3 the 32dp bar is 96 px wide, so the left margin is 270 - 48 = 222 px.
        flag_llp.setMargins(screenWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2, 0, 0, 0);

        flag_llp.width = DensityUtil.dip2px(baseContext, 32);
        v_flag.setLayoutParams(flag_llp);

        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        // Index 0 (tv_hos) shows the by-date fragment, and index 1 (tv_dept) shows the by-expert
        // fragment.
        tv_hos.setOnClickListener(new MyOnClickListener(0));
        tv_dept.setOnClickListener(new MyOnClickListener(1));


        // Both fragments are created once here and reused on every tab switch.
        appointChooseByDateDocFragment = new AppointChooseDocByDateFragment();
        appointChooseDocByExpertFragment = new AppointChooseDocByExpertFragment();

        changeIndex(0);
    }

    /**
     * Animates translationX to an absolute position over 500 ms. Passing 0 puts the bar back under
     * the first tab, and passing screenWidth moves it one tab width to the right.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(float value) {
        ObjectAnimator objectAnimator;
        objectAnimator = ObjectAnimator.ofFloat(v_flag, "translationX", value);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.setInterpolator(new OvershootInterpolator());
    }

    /**
     * 变换状态索引
     */
    private void changeIndex(int index) {
        // The active tab's view is disabled and the other is enabled. Any index other than 0 or 1
        // changes nothing.
        switch (index) {
            case 0:
                tv_hos.setEnabled(false);
                tv_dept.setEnabled(true);
                startAnim(0);
                addFragmentContainer(contentFragment, appointChooseByDateDocFragment, R.id.container);
                break;
            case 1:
                tv_hos.setEnabled(true);
                tv_dept.setEnabled(false);
                startAnim(screenWidth);
                addFragmentContainer(contentFragment, appointChooseDocByExpertFragment, R.id.container);
                break;
            default:
                break;
        }
    }

    /**
     * Each instance carries the tab index it switches to. It reacts only to clicks on the two tab
     * views, so attaching it to any other view does nothing.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;//默认为0
        public MyOnClickListener() {
        }

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_dept:
                case R.id.tv_hos:
                    changeIndex(index);
                    break;
                default:
                    break;
            }
        }
    }
}
