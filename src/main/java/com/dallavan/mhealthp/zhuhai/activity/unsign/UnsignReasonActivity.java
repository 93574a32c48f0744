/*
 * Lets a signed resident pick a reason and cancel their signing. onCreate reads signId, the two
 * counters and the renewal flag from the intent, builds the screen, then getReason fetches the
 * reason list on a plain thread. The thread hands the list to hander, which fills the adapter on
 * the main thread. The confirm button checks signId and the selection, then runs UnSignTask, which
 * posts to the renewal-cancel or plain-cancel service depending on isRnew. On success the task
 * broadcasts RefreshSignStatuEvent and finishes; onDestroy cancels any task still pending.
 */
package com.dallavan.mhealthp.zhuhai.activity.unsign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.ApiUtils;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.ChooseUnsignReasonAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.UnSignReasonBean;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UnsignReasonActivity extends BaseActivity {
    private ListView listView;
    private ChooseUnsignReasonAdapter adapter;
    private TextView next;
    private TextView tv_tips;

    private int signTimes;//已经发生的解约次数
    private int cancelTotalTimes;//每个签约居民最多解约次数
    private String signId;
    /**
     * Created during construction on the main thread, so handleMessage runs there. It ignores
     * msg.what: any message closes the dialog and pushes the current listUnSignReason into the
     * adapter. getReason sends one only after a non-empty parse.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            closeLoadingDialog();
            adapter.setData(listUnSignReason);
        }
    };
    /**
     * Starts as an empty list in initUI and is replaced whole by the background thread's parse
     * result, never appended to.
     */
    private List<UnSignReasonBean> listUnSignReason;
    private UnSignTask unSignTask;
    /**
     * When true the yearly-limit tip is hidden and the renewal-cancel endpoint is used instead of
     * the plain one.
     */
    private boolean isRnew;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running, so no toast, event or finish() happens
        // after the screen is gone.
        AsyncTaskUtil.cancelTask(unSignTask);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.setImgTransparent(this);
        ApiUtils.setStatusBarDarkMode(true, this);
        setContentView(R.layout.activity_unsign_reason);
        Intent intent = getIntent();
        signId = intent.getStringExtra("signId");
        // Missing extras default to 0, so the tip then reads zero for both counts.
        signTimes = intent.getIntExtra("signTimes", 0);
        cancelTotalTimes = intent.getIntExtra("cancelTotalTimes", 0);
        isRnew = intent.getBooleanExtra("isRnew", false);
        // initUI must run first because hander calls the adapter it creates.
        initUI();
        getReason();
    }

    private void initUI() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.getPaint().setFakeBoldText(true);
        // For example cancelTotalTimes 3 and signTimes 1 render a tip with 3 and 1 highlighted in
        // orange; renewals get no tip.
        if (isRnew) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setText(Html.fromHtml("温馨提示:每个签约居民当年最多可以解约<font color='#FF6C0A'>" + cancelTotalTimes + "</font>次,您已发生解约<font color='#FF6C0A'>"
                    + signTimes + "</font>次，请谨慎解约"));
        }
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ChooseUnsignReasonAdapter(mContext);
        listView.setAdapter(adapter);
        next = (TextView) findViewById(R.id.confirm);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing signId is rejected before the selection is checked, so no request is
                // sent without both values.
                if (StringUtils.isEmpty(signId)) {
                    showToast("签约状态异常");
                    return;
                }
                if (StringUtils.isEmpty(adapter.getSelectedStr())) {
                    showToast("请选择解约原因");
                    return;
                }
                // Each click makes a new task and overwrites the field, so onDestroy only cancels
                // the most recent one.
                unSignTask = new UnSignTask();
                unSignTask.execute(adapter.getSelectedStr());
            }
        });
        listUnSignReason = new ArrayList<UnSignReasonBean>();
    }

    private void getReason() {
        closeLoadingDialog();
        // The dictionary request runs off the main thread; results come back only through hander.
        new Thread() {

            @Override
            public void run() {
                try {
                    String result2 = HttpApi2.get("pcn.core.dictionary.signCancelReason.dic", "", "").responseJson;

                    // A null or empty response, an empty "items" array, or any parse exception
                    // leaves the adapter empty and the dialog untouched.
                    if (result2 != null && !result2.equals("")) {
                        JSONObject json = new JSONObject(result2);
                        listUnSignReason = JSON.parseArray(json.getString("items"), UnSignReasonBean.class);
                        if (listUnSignReason != null && listUnSignReason.size() > 0) {
                            hander.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Takes the selected reason string as its single parameter and returns the server's parsed
     * result.
     */
    class UnSignTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected ResultModel<NullModel> doInBackground(String... reason) {
            // The request body is a one-element list holding a map with reason and signId.
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("reason", reason[0]);
            map.put("signId", signId);
            params.add(map);
            if (isRnew) {
                return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.residentSignService", "pcnSignRenewCancel", params);
            } else {
                return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.pcnSignCancelService", "pcnSignCancel", params);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // statue 1 means success: the event lets other screens refresh their sign status
            // before this one closes. Any other value shows the server's message through
            // result.showToast.
            if (result.statue == 1) {
                showToast("解约成功");
                EventBus.getDefault().post(new RefreshSignStatuEvent());
                finish();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Nothing to bind here; all views are looked up in initUI.
     */
    @Override
    public void findView() {

    }
}
