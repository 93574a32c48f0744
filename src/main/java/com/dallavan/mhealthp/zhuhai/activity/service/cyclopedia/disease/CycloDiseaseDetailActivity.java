package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloDetailView;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloDetailVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SingleDiseaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病详情：知识库里疾病的各段介绍（ckb.diseaseRpcServer queryDiseaseEntityDetail）。"vo" 是要看的疾病；
 * "type" 为 2（常见疾病）且它含几个具体疾病时，上方列出它们，点哪个看哪个。登录用户可收藏/取消收藏该疾病
 * （hcn.diseaseLibrary），成功后广播 action_collec_disease_refresh，疾病百科首页和我的收藏随之刷新。
 */
public class CycloDiseaseDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String ACTION_COLLECT_CHANGED = "action_collec_disease_refresh";

    private DiseaseVo diseaseVo;
    private LinearLayout ll_single, ll_sections;
    private TextView tv_collect;
    /** 是否已收藏；未知（未查到）时为 null */
    private Boolean collected;
    private DetailTask detailTask;
    private CollectTask collectTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_detail);
        diseaseVo = (DiseaseVo) getIntent().getSerializableExtra("vo");
        findView();
        if (diseaseVo == null || TextUtils.isEmpty(diseaseVo.diseaseEntityId)) {
            showToast("暂无详情");
            return;
        }
        if (getIntent().getIntExtra("type", 0) == 2 && diseaseVo.singleDiseases != null && diseaseVo.singleDiseases.size() > 1) {
            showSingleDiseases(diseaseVo.singleDiseases);
        }
        load(diseaseVo.diseaseEntityId);
        if (AppApplication.userInfoVo != null) {
            collectTask = new CollectTask();
            collectTask.execute("isCollectDisease");
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(diseaseVo == null || diseaseVo.diseaseEntityName == null ? "" : diseaseVo.diseaseEntityName);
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
        ll_single = (LinearLayout) findViewById(R.id.ll_single);
        ll_sections = (LinearLayout) findViewById(R.id.ll_sections);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
        tv_collect.setVisibility(View.GONE);
    }

    private void showSingleDiseases(List<SingleDiseaseVo> list) {
        ll_single.setVisibility(View.VISIBLE);
        for (final SingleDiseaseVo single : list) {
            TextView tag = (TextView) LayoutInflater.from(baseContext).inflate(R.layout.item_cyclo_tag, ll_single, false);
            tag.setText(single.name);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(single.id);
                }
            });
            ll_single.addView(tag);
        }
    }

    private void load(String id) {
        AsyncTaskUtil.cancelTask(detailTask);
        detailTask = new DetailTask();
        detailTask.execute(id);
    }

    private void showCollected(boolean value) {
        collected = value;
        tv_collect.setVisibility(View.VISIBLE);
        tv_collect.setText(value ? "已收藏" : "收藏");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_collect && collected != null) {
            collectTask = new CollectTask();
            collectTask.execute(collected ? "cancelCollectDisease" : "collectDisease");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(detailTask);
        AsyncTaskUtil.cancelTask(collectTask);
    }

    class DetailTask extends AsyncTask<String, Void, ResultModel<CycloDetailVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi.parserData(CycloDetailVo.class, "*.jsonRequest", "ckb.diseaseRpcServer", "queryDiseaseEntityDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloDetailVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                if (TextUtils.isEmpty(diseaseVo.diseaseEntityName) && result.data.name != null) {
                    actionBar.setTitle(result.data.name);
                }
                CycloDetailView.show(baseContext, ll_sections, result.data);
            } else {
                ll_sections.removeAllViews();
                result.showToast(baseContext);
            }
        }
    }

    /** params[0]: isCollectDisease, collectDisease or cancelCollectDisease. */
    class CollectTask extends AsyncTask<String, Void, ResultModel<Boolean>> {
        private String method;

        @Override
        protected ResultModel<Boolean> doInBackground(String... params) {
            method = params[0];
            List<Object> list = new ArrayList<>();
            list.add(AppApplication.userInfoVo.mpiId);
            list.add(diseaseVo.diseaseEntityId);
            if ("collectDisease".equals(method)) {
                list.add(diseaseVo.diseaseEntityName);
            }
            return HttpApi.parserData(Boolean.class, "*.jsonRequest", "hcn.diseaseLibrary", method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            if (result.statue != 1) {
                if (!"isCollectDisease".equals(method)) {
                    result.showToast(baseContext);
                }
                return;
            }
            if ("isCollectDisease".equals(method)) {
                showCollected(Boolean.TRUE.equals(result.data));
            } else {
                boolean nowCollected = "collectDisease".equals(method);
                showCollected(nowCollected);
                showToast(nowCollected ? "收藏成功" : "已取消收藏");
                sendBroadcast(new Intent(ACTION_COLLECT_CHANGED));
            }
        }
    }
}
