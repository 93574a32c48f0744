/*
 * Entry screen for the constitution test. One button opens the history list. The other opens a
 * full-screen dialog where the user picks a sex before the test starts. The activity is the click
 * listener both for its own buttons and for the three icons inside the dialog, so onClick routes
 * on view id across both layouts. Picking a sex dismisses the dialog and starts BodyTestActivity
 * with a "sex" extra.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.body;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * 中医体质辨识入口页面
 */
public class BodyTestMainActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_test;
    private Button btn_history;

    /**
     * Holds the sex dialog that is currently shown. It stays null until the first test tap and is
     * replaced on each later one, which is why onClick checks it for null before dismissing.
     */
    private Dialog builder;
    private View viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_main);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医体质辨识");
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

        btn_test = (Button) findViewById(R.id.btn_test);
        btn_history = (Button) findViewById(R.id.btn_history);

        btn_test.setOnClickListener(this);
        btn_history.setOnClickListener(this);
        addClickEffect(btn_test);
        addClickEffect(btn_history);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test:
                showSelectSexDialog();
                break;
            case R.id.btn_history:
                Intent intent = new Intent(baseContext, BodyTestHistoryActivity.class);
                startActivity(intent);
                break;

            // The close icon only dismisses the dialog and starts nothing.
            case R.id.iv_clear:
                if (builder != null) {
                    builder.dismiss();
                }
                break;
            case R.id.iv_male:
                if (builder != null) {
                    builder.dismiss();
                }
                Intent i1 = new Intent(baseContext, BodyTestActivity.class);
                // The male icon sends 1 and the female icon sends 2 under the "sex" key for
                // BodyTestActivity to read.
                i1.putExtra("sex", 1);
                startActivity(i1);
                break;
            case R.id.iv_female:
                if (builder != null) {
                    builder.dismiss();
                }
                Intent i2 = new Intent(baseContext, BodyTestActivity.class);
                i2.putExtra("sex", 2);
                startActivity(i2);
                break;
        }
    }

    public void showSelectSexDialog() {
        // Each call builds a new dialog and shows it before its content is set. The content is
        // then given the full screen width from AppApplication.getWidthPixels and a height that
        // wraps the content.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_select_sex, null);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, p);

        ImageView iv_clear = (ImageView) viewDialog.findViewById(R.id.iv_clear);
        ImageView iv_male = (ImageView) viewDialog.findViewById(R.id.iv_male);
        ImageView iv_female = (ImageView) viewDialog.findViewById(R.id.iv_female);

        // All three listeners point back at this activity, so taps on these icons reach the
        // iv_clear, iv_male and iv_female cases of onClick.
        iv_clear.setOnClickListener(this);
        iv_male.setOnClickListener(this);
        iv_female.setOnClickListener(this);
    }

}
