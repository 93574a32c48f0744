/*
 * Shows one disease's sections through the shared detail screen and adds two things: a row of tags
 * for the specific diseases inside a common disease, and a collect toggle. The collect state
 * starts unknown. start() queries it for a logged-in user, and the query's result sets the
 * button's text and makes it visible. A tap then sends the opposite request. After a successful
 * collect or cancel, the button follows the request that was made and ACTION_COLLECT_CHANGED is
 * broadcast.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloDetailActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SingleDiseaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病详情：知识库里疾病的各段介绍（ckb.diseaseRpcServer queryDiseaseEntityDetail）。"vo" 是要看的疾病；
 * "type" 为 2（常见疾病）且它含几个具体疾病时，上方列出它们，点哪个看哪个。登录用户可收藏/取消收藏该疾病
 * （hcn.diseaseLibrary），成功后广播 action_collec_disease_refresh，疾病百科首页和我的收藏随之刷新。
 */
public class CycloDiseaseDetailActivity extends CycloDetailActivity implements View.OnClickListener {
    /**
     * CollectDiseaseActivity registers for this exact string to reload its list.
     */
    public static final String ACTION_COLLECT_CHANGED = "action_collec_disease_refresh";

    private DiseaseVo diseaseVo;
    private LinearLayout ll_single;
    private TextView tv_collect;
    /** 是否已收藏；未知（未查到）时为 null */
    private Boolean collected;
    private CollectTask collectTask;

    public CycloDiseaseDetailActivity() {
        super("ckb.diseaseRpcServer", "queryDiseaseEntityDetail");
    }

    @Override
    protected void readEntry(Intent intent) {
        diseaseVo = (DiseaseVo) intent.getSerializableExtra("vo");
    }

    @Override
    protected String entryId() {
        return diseaseVo == null ? null : diseaseVo.diseaseEntityId;
    }

    @Override
    protected String entryName() {
        return diseaseVo == null ? null : diseaseVo.diseaseEntityName;
    }

    @Override
    protected void start() {
        // Tags appear only for type 2 with more than one specific disease; with a single one there
        // is nothing to choose.
        if (getIntent().getIntExtra("type", 0) == 2 && diseaseVo.singleDiseases != null && diseaseVo.singleDiseases.size() > 1) {
            showSingleDiseases(diseaseVo.singleDiseases);
        }
        super.start();
        // Without a logged-in user the state is never queried, collected stays null and the button
        // stays as the layout leaves it, so taps on it do nothing.
        if (AppApplication.userInfoVo != null) {
            collectTask = new CollectTask();
            collectTask.execute("isCollectDisease");
        }
    }

    @Override
    public void findView() {
        super.findView();
        ll_single = (LinearLayout) findViewById(R.id.ll_single);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
    }

    /** A disease opened by a link has no name until its details load; collecting it stores that name. */
    @Override
    protected void nameLoaded(String name) {
        diseaseVo.diseaseEntityName = name;
    }

    private void showSingleDiseases(List<SingleDiseaseVo> list) {
        ll_single.setVisibility(View.VISIBLE);
        for (final SingleDiseaseVo single : list) {
            TextView tag = (TextView) LayoutInflater.from(baseContext).inflate(R.layout.item_cyclo_tag, ll_single, false);
            tag.setText(single.name);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tag asks the base screen to load that specific disease by its own id.
                    load(single.id);
                }
            });
            ll_single.addView(tag);
        }
    }

    private void showCollected(boolean value) {
        collected = value;
        tv_collect.setVisibility(View.VISIBLE);
        tv_collect.setText(value ? "已收藏" : "收藏");
    }

    @Override
    public void onClick(View v) {
        // collected is null until the state query succeeds, so taps before that, or after a failed
        // query, are ignored.
        if (v.getId() == R.id.tv_collect && collected != null) {
            collectTask = new CollectTask();
            collectTask.execute(collected ? "cancelCollectDisease" : "collectDisease");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any collect request still running when the screen closes.
        AsyncTaskUtil.cancelTask(collectTask);
    }

    /** params[0]: isCollectDisease, collectDisease or cancelCollectDisease. */
    class CollectTask extends AsyncTask<String, Void, ResultModel<Boolean>> {
        private String method;

        @Override
        protected ResultModel<Boolean> doInBackground(String... params) {
            // Kept in a field so onPostExecute can tell which of the three requests this was.
            method = params[0];
            List<Object> list = new ArrayList<>();
            // Positional arguments for hcn.diseaseLibrary: mpiId, then the disease id, and for
            // collectDisease only, the name as well. userInfoVo is non-null here because the first
            // task starts only for a logged-in user, and later ones need a known state.
            list.add(AppApplication.userInfoVo.mpiId);
            list.add(diseaseVo.diseaseEntityId);
            if ("collectDisease".equals(method)) {
                list.add(diseaseVo.diseaseEntityName);
            }
            return HttpApi.parserData(Boolean.class, "*.jsonRequest", "hcn.diseaseLibrary", method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            // A failed state query is silent; a failed collect or cancel shows the server's
            // message. In both cases the state stays as it was.
            if (result.statue != 1) {
                if (!"isCollectDisease".equals(method)) {
                    result.showToast(baseContext);
                }
                return;
            }
            if ("isCollectDisease".equals(method)) {
                showCollected(Boolean.TRUE.equals(result.data));
            } else {
                // The new state follows from the request that succeeded, not from result.data:
                // collectDisease gives collected, and cancelCollectDisease gives not collected.
                boolean nowCollected = "collectDisease".equals(method);
                showCollected(nowCollected);
                showToast(nowCollected ? "收藏成功" : "已取消收藏");
                sendBroadcast(new Intent(ACTION_COLLECT_CHANGED));
            }
        }
    }
}
