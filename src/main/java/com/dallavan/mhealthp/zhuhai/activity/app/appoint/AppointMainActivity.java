/*
 * Main appointment-registration page with two tabs. The first tab hosts the hospital fragment and
 * the second hosts the department fragment. An indicator bar slides under the active tab, and
 * changeIndex swaps the fragment in the container. The patient id comes from the intent. The
 * toolbar's search icon opens the hospital search page and passes it that id, together with the
 * hospital list that the hospital fragment holds at the moment of the click.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.search.SearchAppointHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.AppointHosFragment;
import com.dallavan.mhealthp.zhuhai.fragment.appoint.ApponitDeptFragment;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.io.Serializable;

/**
 * 传递个mpiid
 */
public class AppointMainActivity extends BaseActivity {

    private SimpleToolbar simple_toolbar;
    private View v_flag;
    private TextView tv_hos;
    private TextView tv_dept;
    private AppointHosFragment appointHosFragment;
    private ApponitDeptFragment apponitDeptFragment;

    private int screenWidth;
    /**
     * Read from the "mpiId" intent extra in findView and forwarded to the search page.
     */
    public String mpiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_main);
        findView();
    }

    @Override
    public void findView() {
        mpiId = getIntent().getStringExtra("mpiId");

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("预约挂号");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);

        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital list is added only when the hospital fragment already holds one.
                // The Serializable cast needs the list object itself to implement Serializable.
                Intent intent = new Intent(baseContext, SearchAppointHosActivity.class);
                if (appointHosFragment.hosVoList != null) {
                    intent.putExtra("list", (Serializable) appointHosFragment.hosVoList);
                }
                intent.putExtra("mpiId", mpiId);
                startActivity(intent);
            }
        });

        v_flag = findViewById(R.id.v_flag);
        LinearLayout.LayoutParams flag_llp = (LinearLayout.LayoutParams) v_flag.getLayoutParams();
        // Half the screen width is one tab's width. For example, on a 1080 px screen at density 3
        // the 96 px bar gets a left margin of 270 - 48 = 222 px, which centres it under the first
        // tab.
        screenWidth = AppApplication.getWidthPixels() / 2;
        flag_llp.setMargins(screenWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2, 0, 0, 0);

        flag_llp.width = DensityUtil.dip2px(baseContext, 32);
        v_flag.setLayoutParams(flag_llp);

        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        // Index 0 (tv_hos) shows the hospital fragment, and index 1 (tv_dept) shows the department
        // fragment.
        tv_hos.setOnClickListener(new MyOnClickListener(0));
        tv_dept.setOnClickListener(new MyOnClickListener(1));


        // Created once here and reused each time the tab changes. The search button reads
        // hosVoList from this same hospital fragment instance.
        appointHosFragment = new AppointHosFragment();
        apponitDeptFragment = new ApponitDeptFragment();

        changeIndex(0);
    }

    /**
     * Moves the bar to an absolute translationX over 500 ms, where 0 is the first tab and
     * screenWidth is the second tab.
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
        // Disables the active tab's view and enables the other one. Any index outside 0 and 1
        // changes nothing.
        switch (index) {
            case 0:
                tv_hos.setEnabled(false);
                tv_dept.setEnabled(true);
                startAnim(0);
                addFragmentContainer(contentFragment, appointHosFragment, R.id.container);
                break;
            case 1:
                tv_hos.setEnabled(true);
                tv_dept.setEnabled(false);
                startAnim(screenWidth);
                addFragmentContainer(contentFragment, apponitDeptFragment, R.id.container);
                break;
            default:
                break;
        }
    }


    /**
     * Stores the target tab index and acts only for clicks on the two tab views.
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
