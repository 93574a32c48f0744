/*
 * Loads the hospitals for the card type given in "cardType" and returns the tapped one by
 * broadcast on the caller's "action". onCreate reads both extras, builds the list in findView and
 * starts GetHosTask, which posts cardType to getOrgListByCardType. Only a successful, non-empty
 * answer fills the adapter. The task is kept in a field so that onDestroy can cancel it.
 */
package com.dallavan.mhealthp.zhuhai.activity.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointMainHosAdater;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院：列出发放 "cardType" 这种就诊卡的医院；选中一家后以 "action" 广播，医院放在 "result" 中，然后关闭。
 */
public class HosByAreaActivity extends BaseActivity {
    private String cardType;
    private String action;
    /**
     * The click handler reads rows back from this adapter, so rows exist only after GetHosTask has
     * filled it.
     */
    private AppointMainHosAdater adapter;
    private GetHosTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_simple_list);
        cardType = getIntent().getStringExtra("cardType");
        action = getIntent().getStringExtra("action");
        findView();
        task = new GetHosTask();
        task.execute();
    }

    @Override
    public void findView() {
        SimpleToolbar simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("选择医院");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ((TextView) findViewById(R.id.tv_head)).setText("请选择发卡医院");
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new AppointMainHosAdater(baseContext, R.layout.item_appoint_main_hos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent(action);
                // The chosen HosVo travels in "result" to receivers registered for the action, and
                // the screen closes right after.
                result.putExtra("result", adapter.getItem(position));
                sendBroadcast(result);
                back();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetHosTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // cardType is null when the extra was not given, and it is sent as it is.
            params.add(cardType);
            return HttpApi.parserArray(HosVo.class, "*.jsonRequest", "hcn.person", "getOrgListByCardType", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            closeLoadingDialog();
            // There are three outcomes. A failed call shows the result's own toast, and an empty
            // or missing list shows a fixed notice; in both cases the list stays blank. Only a
            // real list reaches the adapter.
            if (result.statue != 1) {
                result.showToast(baseContext);
            } else if (result.list == null || result.list.isEmpty()) {
                showToast("暂无可选医院");
            } else {
                // Hands the adapter a fresh copy rather than the result's own list.
                adapter.setmList(new ArrayList<HosVo>(result.list));
            }
        }
    }
}
