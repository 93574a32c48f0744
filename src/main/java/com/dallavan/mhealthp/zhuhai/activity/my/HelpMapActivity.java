/*
 * Consists of a title bar with a back button. Everything else comes from the activity_help_map
 * layout, and no code here loads or changes that content.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * 帮助地图: one picture (R.drawable.help_map) showing where the app's functions are, scrolled
 * vertically.
 */
public class HelpMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because findActionBar looks up views in it.
        setContentView(R.layout.activity_help_map);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("帮助地图");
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
