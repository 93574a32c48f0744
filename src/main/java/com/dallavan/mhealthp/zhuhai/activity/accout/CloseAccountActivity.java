/*
 * Runs account closing as fragments in one container. Step one is added in onCreate, and each step
 * calls back through its listener interface so this activity can replace it with the next step.
 * The reason picked in step two reaches step three as the "reason" argument. When step three
 * reports success, the activity posts the logout event and finishes.
 */
package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.account.CloseAccountStepOneFragment;
import com.dallavan.mhealthp.zhuhai.fragment.account.CloseAccountStepThreeFragment;
import com.dallavan.mhealthp.zhuhai.fragment.account.CloseAccountStepTwoFragment;
import com.dallavan.mhealthp.zhuhai.model.event.LoginOutEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销账号: hosts the three steps of fragment/account (the notice, the reason, the SMS code and
 * submit). Back goes to the step before. A closed account is logged out (LoginOutEvent).
 */
public class CloseAccountActivity extends BaseActivity implements
        CloseAccountStepOneFragment.CloseAccountStepOneNextClickListener,
        CloseAccountStepTwoFragment.CloseAccountStepTwoNextClickListener,
        CloseAccountStepThreeFragment.CloseAccountSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);
        findView();
        // Only on a fresh start: after recreation the fragment manager restores the current step
        // itself, and adding step one again would stack a second fragment in fl_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new CloseAccountStepOneFragment())
                    .commitNow();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("注销账号");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * Each later step goes on the back stack, so back pops to the step before it. Step one is not
     * on the stack, so back from there leaves the screen. executePendingTransactions applies the
     * commit at once, so the new step is in place before the listener callback returns.
     */
    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment)
                .addToBackStack(null)
                .commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void nextStep() {
        showStep(new CloseAccountStepTwoFragment());
    }

    @Override
    public void nextStep(String reason) {
        CloseAccountStepThreeFragment fragment = new CloseAccountStepThreeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("reason", reason);
        fragment.setArguments(arguments);
        showStep(fragment);
    }

    @Override
    public void onSuccess() {
        EventBus.getDefault().post(new LoginOutEvent());
        finish();
    }
}
