/*
 * Shows the details of one vaccine, passed in the intent as a serialized VaccineInfo under "data".
 * onCreate reads it before findView, which fills six text views from its name, times,
 * prophylactic, part, target and meno fields. Each value goes through getValue, so empty fields
 * read "无".
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.my.VaccineInfo;
import com.umeng.analytics.MobclickAgent;

public class VaccineInfoActivity extends BaseActivity {
    VaccineInfo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccineinfo);
        // This must be read before findView, which dereferences it for every text view.
        data = (VaccineInfo) getIntent().getSerializableExtra("data");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疫苗详情");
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
        ((TextView) findViewById(R.id.text1)).setText(getValue(data.name));
        ((TextView) findViewById(R.id.text2)).setText(getValue(data.times));
        ((TextView) findViewById(R.id.text3)).setText(getValue(data.prophylactic));
        ((TextView) findViewById(R.id.text4)).setText(getValue(data.part));
        ((TextView) findViewById(R.id.text5)).setText(getValue(data.target));
        ((TextView) findViewById(R.id.text6)).setText(getValue(data.meno));
    }

    /**
     * StringUtil.isEmpty decides the fallback, so an empty times field displays "无" instead of a
     * blank line.
     */
    public String getValue(String str) {
        return StringUtil.isEmpty(str) ? "无" : str;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the analytics page here and ending it in onPause keeps the page timing paired.
        MobclickAgent.onPageStart("VaccineInfoActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VaccineInfoActivity");
        MobclickAgent.onPause(baseContext);
    }
}
