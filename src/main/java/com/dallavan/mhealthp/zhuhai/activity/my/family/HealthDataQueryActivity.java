/*
 * Shows the health data query screen, with a toolbar back action and one entry that opens a web
 * guidance page in ApponitWebActivity. The current access token from LocalDataUtil is appended to
 * that page's URL as the token parameter.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ApponitWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

public class HealthDataQueryActivity extends BaseActivity {

    private SimpleToolbar simple_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_query);
        findView();
    }

    @Override
    public void findView() {
        simple_toolbar = findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("健康数据查询");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // The token is read when the entry is tapped, not when the screen opens, so a token stored
        // after onCreate is still the one sent.
        findViewById(R.id.tv_znwz).setOnClickListener(v -> {
            Intent intent = new Intent(baseContext, ApponitWebActivity.class);
            intent.putExtra("url", "https://wx.health.example/wechat/wx_hcn-tran.html#/service/daozhenGuidance?token=" + LocalDataUtil.getInstance().getAccessToken());
            startActivity(intent);
        });
    }
}
