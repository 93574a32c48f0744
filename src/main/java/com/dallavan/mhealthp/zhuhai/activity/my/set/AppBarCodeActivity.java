/*
 * Shows a fixed layout titled 二维码 (QR code) with a back button in the action bar; it loads no
 * data, so all of its content comes from activity_app_barcode.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.set;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * 二维码界面
 */

public class AppBarCodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_barcode);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("二维码");
        // The back action calls back() and uses the btn_back icon, the same setup as the other
        // settings screens.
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
