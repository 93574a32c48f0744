/*
 * Shows an examination summary made of a column of department rows and a doctor's advice text. The
 * views and the inflater are looked up in onActivityCreated, so createSummaryView must be called
 * after that.
 */
package com.dallavan.mhealthp.zhuhai.fragment.healthRecords;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;

public class FragmentPhysicalSummary extends BaseFragment {

    View mainView;
    private LinearLayout ll_summary;
    private TextView tv_advice;
    LayoutInflater mInflater;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView=inflater.inflate(R.layout.fragment_physical_summary,container,false);
        return mainView;
    }


    /**
     * Each call appends one more department row and replaces the advice text. Rows from earlier
     * calls are not removed, so two calls with departments A and B leave two rows.
     */
    public void createSummaryView(String deptName, String advice){
        createDeptView(deptName);
        tv_advice.setText(advice);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        findView();
    }

    private void findView() {
        ll_summary = (LinearLayout) mainView.findViewById(R.id.ll_phy_summary);
        tv_advice = (TextView) mainView.findViewById(R.id.phy_doctor_advice);
    }

    private void createDeptView(String deptName){
        // The row is inflated without a parent, so layout params are set explicitly to fill the
        // width and wrap the height before it is added to ll_summary.
        View view = mInflater.inflate(R.layout.item_dept_phy_summary, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = (TextView) view.findViewById(R.id.tv_phy_dept);
        tv.setText(deptName);

        ll_summary.addView(view);
    }
}
