/*
 * Static page that shows a hospital's name and description from the "vo" extra; nothing is loaded
 * from the network.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.map.HospitalDetailVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 医院介绍：医院名称和介绍文字（"vo"，HospitalDetailVo）
 */
public class HospitalIntroduceActivity extends BaseActivity {
    private HospitalDetailVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_introduce);
        // Read before findView, which dereferences it for both text fields.
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        // Fills both fields straight from vo; a description that StringUtils.isEmpty reports as
        // empty is shown as placeholder text rather than a blank area.
        findActionBar();
        actionBar.setTitle("医院介绍");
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
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(vo.fullName);
        ((TextView) findViewById(R.id.tv_introduce)).setText(
                StringUtils.isEmpty(vo.description) ? "暂无介绍" : vo.description);
    }
}
