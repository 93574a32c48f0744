/*
 * Shows a sample picture, the drawable R.drawable.id, on a screen titled for real-name
 * verification, with a back arrow that finishes it. The image is decoded through BitmapUtil with a
 * target size taken from the display instead of being set directly as a resource.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

/**
 * 模板示例页面
 */
public class TemplateExampleActivity extends BaseActivity {
    private ImageView iv_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templateexample);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        iv_id = (ImageView) findViewById(R.id.iv_id);
        // The screen width in pixels is passed as both the target width and height; for example, a
        // 1080-pixel-wide display requests 1080 by 1080.
        iv_id.setImageBitmap(BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.id, getResources().
                getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels));
    }
}
