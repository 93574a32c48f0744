/*
 * Loads one physical-exam report and shows it on two tabs that share a single container. onCreate
 * reads the exam record and mpiid from the intent and adds both fragments with the details one
 * hidden. Only when both extras are present does it start GetDataTask, which sends dcid, mpiid,
 * orgCode and orgName in that order as positional parameters. On status 1 with data, setView fills
 * the summary fragment department by department and hands the whole department list to the details
 * fragment. Tab clicks switch which fragment is shown and mark the matching tab selected.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.healthRecords.FragmentPhysicalDetails;
import com.dallavan.mhealthp.zhuhai.fragment.healthRecords.FragmentPhysicalSummary;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.PhyDeptDetailsVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.PhysicalDetailsVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordSubItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检报告：一次体检（"data"，RecordSubItemVo；"mpiid"）的报告（hcn.examinationRecords detail）。
 * "体检小结"页列出各科室小结和总检建议，"体检明细"页列出各科室的检查项目（点科室展开/收起）。
 */
public class PhysicalDetailsActivity extends BaseActivity {
    private RecordSubItemVo info;
    private String mpiid;
    private FragmentPhysicalSummary summaryFragment;
    private FragmentPhysicalDetails detailsFragment;
    private TextView tvSummary, tvDetails;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_details);
        // Must be read before findView runs, since the action bar title is taken from
        // info.orgName.
        info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
        mpiid = getIntent().getStringExtra("mpiid");
        findView();
        summaryFragment = new FragmentPhysicalSummary();
        detailsFragment = new FragmentPhysicalDetails();
        // commitNow runs the transaction synchronously instead of queueing it, so both fragments
        // are added before the data task is started; both live in phy_container and the details
        // one starts hidden.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.phy_container, summaryFragment)
                .add(R.id.phy_container, detailsFragment)
                .hide(detailsFragment)
                .commitNow();
        // Records the summary fragment as the one on screen; showTab passes this field to
        // addFragmentContainer as the fragment being switched away from.
        contentFragment = summaryFragment;
        // Without either extra no request is sent and both tabs stay empty, with no message.
        if (info != null && mpiid != null) {
            task = new GetDataTask();
            task.execute(info.dcid, mpiid, info.orgCode, info.orgName);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        // Falls back to the fixed title when there is no record or it has no organisation name.
        actionBar.setTitle(info != null && info.orgName != null ? info.orgName : "体检报告");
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
        tvSummary = (TextView) findViewById(R.id.tv_phy_tab_summary);
        tvDetails = (TextView) findViewById(R.id.tv_phy_tab_details);
        // The summary tab starts selected, matching the fragment left visible in onCreate.
        tvSummary.setSelected(true);
        tvSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(summaryFragment);
            }
        });
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(detailsFragment);
            }
        });
    }

    /**
     * Marks exactly one tab as selected by comparing target with each fragment, then asks the base
     * class to switch the container from the current fragment to target.
     */
    private void showTab(Fragment target) {
        tvSummary.setSelected(target == summaryFragment);
        tvDetails.setSelected(target == detailsFragment);
        addFragmentContainer(contentFragment, target, R.id.phy_container);
    }

    /** Opens (show) or closes the items of the department at position on the details page. */
    public void setShow(int position, boolean show) {
        detailsFragment.setShow(position, show);
    }

    private void setView(PhysicalDetailsVo data) {
        // Null lists and texts become empty ones so the loop and string joins below never meet
        // null; with no departments the summary gets no rows and the details fragment gets an
        // empty list.
        List<PhyDeptDetailsVo> depts = data.depts == null ? new ArrayList<PhyDeptDetailsVo>() : data.depts;
        String advice = data.advice == null ? "" : data.advice;
        for (PhyDeptDetailsVo dept : depts) {
            String summary = dept.summary == null ? "" : dept.summary;
            // One summary row per department, e.g. deptName 内科 with a null summary gives "内科：";
            // the same overall advice string is passed with every row.
            summaryFragment.createSummaryView(dept.deptName + "：" + summary, advice);
        }
        detailsFragment.createDetailsView(depts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<PhysicalDetailsVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PhysicalDetailsVo> doInBackground(String... params) {
            // Copies the four strings in order; the server reads them by position, so the order
            // set in onCreate matters.
            ArrayList<Object> list = new ArrayList<Object>();
            for (String p : params) {
                list.add(p);
            }
            return HttpApi.parserData(PhysicalDetailsVo.class, "*.jsonRequest", "hcn.examinationRecords", "detail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PhysicalDetailsVo> result) {
            closeLoadingDialog();
            // A success status with no data is treated like a failure and shows the result's
            // toast.
            if (result.statue == 1 && result.data != null) {
                setView(result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
