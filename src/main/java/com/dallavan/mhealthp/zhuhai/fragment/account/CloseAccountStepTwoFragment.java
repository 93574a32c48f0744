/*
 * Collects an optional reason for closing the account and, when the next button is tapped, passes
 * it to the host activity through CloseAccountStepTwoNextClickListener.
 */
package com.dallavan.mhealthp.zhuhai.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;

/**
 * 第二步注销: the reason for closing the account (may be left empty), handed to the third step,
 * which sends it with the cancellation.
 */
public class CloseAccountStepTwoFragment extends BaseFragment {

    EditText etReason;
    CloseAccountStepTwoNextClickListener mNextClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CloseAccountStepTwoNextClickListener. Any other host
        // makes this cast throw ClassCastException as soon as the fragment attaches.
        mNextClickListener = (CloseAccountStepTwoNextClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_two, container, false);
        etReason = (EditText) mainView.findViewById(R.id.et_reason);
        mainView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a reason made only of spaces arrives as an empty string.
                // Nothing blocks an empty reason, so tapping next always moves on.
                mNextClickListener.nextStep(etReason.getText().toString().trim());
            }
        });
        return mainView;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    public interface CloseAccountStepTwoNextClickListener {
        void nextStep(String reason);
    }
}
