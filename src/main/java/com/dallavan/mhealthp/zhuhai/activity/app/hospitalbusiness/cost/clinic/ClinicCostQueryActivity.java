/*
 * Shows one family member's outpatient cost records and yearly totals for a chosen year. findView
 * wires the views and the empty-state layout, builds a ten-year list ending at the current year,
 * then initData reads the member from the intent, attaches the adapter and starts the first fetch.
 * Each fetch sends the selected year and the member's mpiId to listOutCostRecord. Picking another
 * year updates yearIndex, cancels any running fetch and starts a new one. onPostExecute either
 * fills the list and totals or resets them to zero and shows the empty view.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.clinic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness.ClinicCostAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.ClinicCostVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 门诊费用查询
 */
public class ClinicCostQueryActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView iv_avatar;
    private TextView tv_name, tv_year, tv_yearTotalFee, tv_yearSelfPayment;

    private MaxListView listView;
    private View footerTipView;
    private ClinicCostAdapter clinicCostAdapter;

    /**
     * Index into yearList that the background task reads; it starts at 9, the current year.
     */
    private int yearIndex;
    private List<String> yearList;
    OptionsPickerView pvOptions;//年份选择器
    private FamilyVo familyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_clinic_cost_query);
        findView();
    }

    @Override
    public void findView() {
        // Inflated once and reused; each result removes it before adding it back, so it is
        // attached at most once.
        footerTipView = View.inflate(baseContext, R.layout.layout_bottom_tip, null);

        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.rl_year).setOnClickListener(this);

        tv_name = findViewById(R.id.tv_name);
        tv_year = findViewById(R.id.tv_year);
        tv_yearTotalFee = findViewById(R.id.tv_yearTotalFee);
        tv_yearTotalFee.getPaint().setFakeBoldText(true);
        tv_yearSelfPayment = findViewById(R.id.tv_yearSelfPayment);
        tv_yearSelfPayment.getPaint().setFakeBoldText(true);

        listView = findViewById(R.id.listView);
        iv_avatar = findViewById(R.id.iv_avatar);

        // mEmptyLayout is inherited from BaseActivity and is bound here to the list view.
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("未查询到该年度门诊费用信息", R.id.textViewMessage);

        // getYearData must run before initData, because the first task reads
        // yearList.get(yearIndex).
        getYearData();
        initData();
    }

    private void initData() {
        // If the extra is absent, the name and avatar keep their layout defaults.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        if (familyVo != null) {
            tv_name.setText(familyVo.personName);
            BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://media.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        }

        clinicCostAdapter = new ClinicCostAdapter(baseContext, R.layout.item_clinic_cost);
        listView.setAdapter(clinicCostAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added after the adapter's rows, so its position equals the list
                // size. With 3 records, positions 0 to 2 open details and position 3, the footer,
                // does nothing.
                if (position != clinicCostAdapter.getmList().size()) {
                    Intent intent = new Intent(baseContext, ClinicCostDetailsActivity.class);
                    intent.putExtra("inHosListBean", (ClinicCostVo.InHosListBean) clinicCostAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });

        // Kept in a field so the year picker and onDestroy can cancel it.
        getClinicCostTask = new GetClinicCostTask();
        getClinicCostTask.execute();
    }

    private GetClinicCostTask getClinicCostTask;

    class GetClinicCostTask extends AsyncTask<Void, Void, ResultModel<ClinicCostVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicCostVo> doInBackground(Void... voids) {
            List<Object> parms = new ArrayList<>();
            // Parameter order matters to the service: the year string first, then the member's
            // mpiId.
            parms.add(yearList.get(yearIndex));
            parms.add(familyVo.mpiId);
            return HttpApi.parserData(ClinicCostVo.class, "*.jsonRequest", "hcn.hosCostQueryService", "listOutCostRecord", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicCostVo> result) {
            closeLoadingDialog();
            // Removing the footer first lets every branch start without it; only the success
            // branch adds it back.
            listView.removeFooterView(footerTipView);
            // A status of 1 is success. Success with null data means no records for that year,
            // which is shown like a failure, with zero totals.
            if (result.statue == 1) {
                if (result.data != null) {
                    clinicCostAdapter.setmList(result.data.getInHosList());
                    // Appending "" turns the numeric total into text for setText.
                    tv_yearTotalFee.setText(result.data.getYearTotalFee() + "");
                    tv_yearSelfPayment.setText(result.data.getYearSelfPayment() + "");
                    listView.addFooterView(footerTipView);
                } else {
                    showEmptyView();
                    clinicCostAdapter.setmList(null);
                    tv_yearTotalFee.setText("0");
                    tv_yearSelfPayment.setText("0");
                    listView.removeFooterView(footerTipView);
                }
            } else {
                // Any other status shows the result's own message, then applies the same reset as
                // the empty case.
                result.showToast(baseContext);
                clinicCostAdapter.setmList(null);
                tv_yearTotalFee.setText("0");
                tv_yearSelfPayment.setText("0");
                showEmptyView();
                listView.removeFooterView(footerTipView);
            }
        }
    }

    private void getYearData() {
        //年份默认展示最近10年
        int year = Calendar.getInstance().get(Calendar.YEAR);
        yearList = new ArrayList<>();
        tv_year.setText(year + "年");
        for (int i = 0; i < 10; i++) {
            // For current year Y, i = 0 adds Y-9 and i = 9 adds Y. The list is oldest first, so
            // index 9 is the current year, matching yearIndex and the label set above.
            yearList.add(String.valueOf(year - (9 - i)));
        }
        yearIndex = 9;
        setYearDialog();
    }

    //初始化年份选择器
    private void setYearDialog() {
        pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only one picker level is set, so options1 is a direct index into yearList.
                yearIndex = options1;
                tv_year.setText(yearList.get(options1) + "年");
                // Cancelling stops an older year's result from overwriting the new one. A fresh
                // task is created because an AsyncTask instance can execute only once.
                AsyncTaskUtil.cancelTask(getClinicCostTask);
                getClinicCostTask = new GetClinicCostTask();
                getClinicCostTask.execute();
            }
        }).setTitleText("选择年份")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(yearIndex)
                .build();
        pvOptions.setPicker(yearList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.rl_year:
                // The picker is built during findView, so it exists before any click can arrive.
                pvOptions.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending fetch so its callbacks do not touch views after the activity is
        // gone.
        AsyncTaskUtil.cancelTask(getClinicCostTask);
    }
}
