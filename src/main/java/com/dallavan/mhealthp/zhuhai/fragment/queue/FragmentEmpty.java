/*
 * Inflates a single text view and shows the string from the "empty" argument as a placeholder tab.
 */
package com.dallavan.mhealthp.zhuhai.fragment.queue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;

/**
 * 没有内容的页签：只显示参数 "empty" 给出的提示
 */
public class FragmentEmpty extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_queue_empty, container, false);
        TextView tv_empty = (TextView) mainView.findViewById(R.id.tv_empty);
        // Without arguments the layout's own text stays. A missing "empty" key yields null, which
        // shows an empty text.
        if (getArguments() != null) {
            tv_empty.setText(getArguments().getString("empty"));
        }
        return mainView;
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }
}
