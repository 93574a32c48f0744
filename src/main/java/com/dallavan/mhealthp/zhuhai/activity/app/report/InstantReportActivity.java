/*
 * Hosts FragmentSpecificReport in R.id.fl_report under an action bar with a back button; the
 * activity itself reads no intent extras.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.report.FragmentSpecificReport;

/**
 * 报告查询：承载查询条件页 FragmentSpecificReport。
 * 可带 "vo"（FamilyVo，为亲友查询）和 "hosVo"（HosVo，预选的医院），由该页签自己读取。
 */
public class InstantReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_report);
        findView();
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding another would put a second copy in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_report, new FragmentSpecificReport())
                    .commit();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("报告查询");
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
    }
}
