/*
 * Shows a ranking of one person's health data; that person is the FamilyVo passed in as the "vo"
 * extra. A HealthDataPresenter is created with this activity as its view and asked for data by a
 * category index. It answers through onData, and the string it passes is shown as-is in
 * tv_ranking. The radio group chooses the index, and index 0 is requested once when the screen
 * opens.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.mvp.iml.health_data.HealthDataContacts;
import com.dallavan.mhealthp.zhuhai.mvp.iml.health_data.HealthDataPresenter;

public class HealthDataRankingActivity extends BaseActivity implements HealthDataContacts.View {

    private FamilyVo familyVo;
    private RadioGroup rg_ranking;
    private TextView tv_ranking;
    private HealthDataPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_ranking);
        // Read before the presenter and findView are set up, because the first request in findView
        // passes it along; it is null if the extra is absent.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        mPresenter = new HealthDataPresenter(this);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("健康数据排名");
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

        rg_ranking = findViewById(R.id.rg_ranking);
        tv_ranking = findViewById(R.id.tv_ranking);
        // Button rb_ranking_sex maps to index 0, rb_ranking_age to 1 and rb_ranking_work to 2; any
        // other id sends no request.
        rg_ranking.setOnCheckedChangeListener((radioGroup, i) -> {
            if (R.id.rb_ranking_sex == i) {
                mPresenter.getData(0, familyVo);
            } else if (R.id.rb_ranking_age == i) {
                mPresenter.getData(1, familyVo);
            } else if (R.id.rb_ranking_work == i) {
                mPresenter.getData(2, familyVo);
            }
        });
        // The change listener fires only on later selections, so the first load for index 0 is
        // started here by hand.
        mPresenter.getData(0, familyVo);
    }

    @Override
    public void onData(String string) {
        tv_ranking.setText(string);
    }
}
