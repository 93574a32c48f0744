/*
 * First step of account closing: a single button tells the host activity, through
 * CloseAccountStepOneNextClickListener, to move to the next step.
 */
package com.dallavan.mhealthp.zhuhai.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;

/**
 * 第一步注销
 *
 */
public class CloseAccountStepOneFragment extends BaseFragment {

    View btn_next;
    CloseAccountStepOneNextClickListener mNextClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mNextClickListener = (CloseAccountStepOneNextClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_one, container, false);
        btn_next = mainView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNextClickListener.nextStep();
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

    /**
     * Implemented by the host activity, which decides what the next step shows.
     */
    public interface CloseAccountStepOneNextClickListener {
        void nextStep();
    }
}
