/*
 * Shows one family member's inpatient costs for a chosen year, with the year's total fee,
 * self-paid amount and one list row per stay. findView wires the views, builds a ten-year picker,
 * then reads the member from the intent and starts the first GetInHosCostTask. Picking a year
 * cancels the running task and starts a new one. Each task sends the selected year and the
 * member's mpiId, then fills the list and both totals, or clears them to zero and shows the empty
 * view. A row tap opens InHosCostDetailsActivity with that stay's bean.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.inHospital;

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
import com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness.InHosCostAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHosCostVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description: 住院费用查询
 */
public class InHosCostQueryActivity extends BaseActivity implements View.OnClickListener {
    private MaxListView listView;
    private FamilyVo familyVo;
    private InHosCostAdapter inHosCostAdapter;
    private View footerTipView;
    private TextView tv_name, tv_year;
    private RoundImageView iv_avatar;
    private TextView tv_yearTotalFee;//总费用
    private TextView tv_yearSelfPayment;//自负金额

    /**
     * Holds ten year strings, oldest first; yearIndex indexes into it and sets both the picker's
     * default row and the year sent by each request.
     */
    private List<String> yearList;
    private int yearIndex;
    OptionsPickerView pvOptions;
    /**
     * Holds the latest fetch so a new year choice and onDestroy can cancel it.
     */
    private GetInHosCostTask getInHosCostTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_in_hos_cost_query);
        findView();
    }

    @Override
    public void findView() {
        footerTipView = View.inflate(baseContext, R.layout.layout_bottom_tip, null);
        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.rl_year).setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_yearTotalFee = (TextView) findViewById(R.id.tv_yearTotalFee);
        tv_yearTotalFee.getPaint().setFakeBoldText(true);
        tv_yearSelfPayment = (TextView) findViewById(R.id.tv_yearSelfPayment);
        tv_yearSelfPayment.getPaint().setFakeBoldText(true);
        listView = (MaxListView) findViewById(R.id.listView);
        iv_avatar = (RoundImageView) findViewById(R.id.iv_avatar);
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("未查询到该年度住院费用信息", R.id.textViewMessage);
        // getYearData must run before initData, because initData starts the first fetch, which
        // reads yearList and yearIndex.
        getYearData();
        initData();
    }

    private void initData() {
        // If no member was passed, the name and avatar stay blank.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        if (familyVo != null) {
            tv_name.setText(familyVo.personName);
            BitmapUtil.showNetWorkImage(baseContext, iv_avatar,
                    "https://images.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        }
        inHosCostAdapter = new InHosCostAdapter(baseContext, R.layout.item_in_hos_cost);
        listView.setAdapter(inHosCostAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a load the footer tip is the row at position size(), so tapping it is
                // ignored; every other row opens its stay's details.
                if (position != inHosCostAdapter.getmList().size()) {
                    Intent intent = new Intent(baseContext, InHosCostDetailsActivity.class);
                    intent.putExtra("inHosListBean",(InHosCostVo.InHosListBean) inHosCostAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        getInHosCostTask = new GetInHosCostTask();
        getInHosCostTask.execute();
    }

    /**
     * 获取住院费用查询年份
     */
    private void getYearData() {
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        yearList = new ArrayList<>();
        tv_year.setText(nowYear + "年");
        //显示10年
        for (int i = 0; i < 10; i++) {
            // With current year Y, i = 0 adds Y-9 and i = 9 adds Y, so the list runs Y-9 to Y in
            // ascending order.
            yearList.add(String.valueOf(nowYear - (9 - i)));
        }
        // Index 9 is the current year, matching the label set above and the year used by the first
        // fetch.
        yearIndex = 9;
        setYearDialog();
    }

    /**
     * 设置年份dialog
     */
    private void setYearDialog() {
        // yearIndex must already be set here because setSelectOptions reads it when the picker is
        // built.
        pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                yearIndex = options1;
                tv_year.setText(yearList.get(options1) + "年");
                // Cancels the running fetch through AsyncTaskUtil before starting one for the new
                // year.
                AsyncTaskUtil.cancelTask(getInHosCostTask);
                getInHosCostTask = new GetInHosCostTask();
                getInHosCostTask.execute();
            }
        }).setTitleText("选择年份")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(yearIndex)//默认选中项
                .build();
        pvOptions.setPicker(yearList);
    }


    class GetInHosCostTask extends AsyncTask<Void, Void, ResultModel<InHosCostVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<InHosCostVo> doInBackground(Void... voids) {
            // Arguments are positional: the year string first, then the member's mpiId.
            List<Object> postList = new ArrayList<>();
            //年份
            postList.add(yearList.get(yearIndex));
            //就诊人唯一识别号
            postList.add(familyVo.mpiId);
            return HttpApi.parserData(InHosCostVo.class,
                    "*.jsonRequest", "hcn.hosCostQueryService", "listHosRecord", postList);
        }

        @Override
        protected void onPostExecute(ResultModel<InHosCostVo> result) {
            closeLoadingDialog();
            // The footer is removed first and added again only on a successful load, so repeated
            // loads don't stack footers and empty results show none.
            listView.removeFooterView(footerTipView);
            // A statue of 1 takes the success branch; any other value shows the result's toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    inHosCostAdapter.setmList(result.data.getInHosList());
                    tv_yearTotalFee.setText("" + result.data.getYearTotalFee());
                    tv_yearSelfPayment.setText("" + result.data.getYearSelfPayment());
                    listView.addFooterView(footerTipView);
                } else {
                    showEmptyView();
                    inHosCostAdapter.setmList(null);
                    tv_yearTotalFee.setText("0");
                    tv_yearSelfPayment.setText("0");
                }
            } else {
                result.showToast(baseContext);
                inHosCostAdapter.setmList(null);
                tv_yearTotalFee.setText("0");
                tv_yearSelfPayment.setText("0");
                showEmptyView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.rl_year:
                // The picker is built once in setYearDialog and reused on each tap.
                pvOptions.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any fetch still running when the screen closes.
        AsyncTaskUtil.cancelTask(getInHosCostTask);
    }
}
