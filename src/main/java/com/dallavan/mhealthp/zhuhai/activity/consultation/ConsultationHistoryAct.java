/*
 * Lists consultation records fetched by the pcn.imChatService qryServiceRecordList call and opens
 * one on tap. loadData starts GetDataTask, which sends queryParams. On success the full answer is
 * kept in allRows and passed to showRows, which filters it with rowsToShow, sorts a copy and hands
 * it to RecordAdapter. getTitleText, queryParams and rowsToShow are the hooks a subclass
 * overrides, and allRows lets a subclass refilter without a new request. A receiver for
 * ACTION_REFRESH, registered in onCreate and removed in onDestroy, calls loadData again.
 */
package com.dallavan.mhealthp.zhuhai.activity.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dalroro.healthy.utils.IntentHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史咨询: the family-doctor consultations of one member (extra "family") with one doctor (extra
 * "docInfoBean"), open ones first (ConsultationBean's order). A row opens the consultation; the
 * consultation screen's refresh broadcast reloads the list.
 */
public class ConsultationHistoryAct extends BaseActivity {
    /**
     * Broadcast action that makes an open instance reload its list.
     */
    public static final String ACTION_REFRESH = "com.dallavan.mhealthp.zhuhai.activity.consultation.refresh";

    FamilymenberVo family;
    QuerySignInfoVo.DocInfoBean docInfoBean;
    ListView listView;
    TextView emptyView;
    RecordAdapter adapter;
    GetDataTask getDataTask;

    /**
     * Held in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_history);
        Bundle extras = getIntent().getExtras();
        // Without extras, family and docInfoBean stay null, and queryParams then sends empty
        // strings.
        if (extras != null) {
            family = (FamilymenberVo) extras.getSerializable("family");
            docInfoBean = (QuerySignInfoVo.DocInfoBean) extras.getSerializable("docInfoBean");
        }
        findView();
        // Registered here and unregistered in onDestroy, so refreshes arrive for the screen's
        // whole life.
        registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
        loadData();
    }

    protected String getTitleText() {
        return "历史咨询";
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getTitleText());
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
        listView = (ListView) findViewById(R.id.lv_consultation);
        emptyView = (TextView) findViewById(R.id.tv_consultation_empty);
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The consultation screen receives the tapped record under "consultionbean".
                bundle.putSerializable("consultionbean", adapter.getItem(position));
                IntentHelper.openClass(ConsultationHistoryAct.this, ConsultationInfoAct.class, bundle);
            }
        });
    }

    /** The query's one parameter: the member and the doctor of the family-doctor consultation (031). */
    protected Map<String, String> queryParams() {
        // targetType "031" is fixed. A missing member or doctor is sent as an empty string rather
        // than null, so the map always holds three keys.
        Map<String, String> map = new HashMap<>();
        map.put("targetType", "031");
        map.put("mpiId", family == null ? "" : family.getMpiId());
        map.put("targetId", docInfoBean == null ? "" : docInfoBean.getDoctorId());
        return map;
    }

    /** The rows this screen lists out of the server's answer (all of them here). */
    protected List<ConsultationBean> rowsToShow(List<ConsultationBean> rows) {
        // Returns the same list; showRows copies it before sorting, so allRows keeps the server's
        // order.
        return rows;
    }

    void loadData() {
        // Asks AsyncTaskUtil to cancel any unfinished load before starting another, because a
        // refresh can arrive while a load is running.
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    void showRows(List<ConsultationBean> rows) {
        // The copy matters when rowsToShow returns its input unchanged, because sorting in place
        // would also reorder allRows. The sort order comes from ConsultationBean's compareTo.
        List<ConsultationBean> shown = new ArrayList<>(rowsToShow(rows));
        Collections.sort(shown);
        adapter.setData(shown);
        // Exactly one of the list and the empty text is visible.
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the last successful answer and is never null. A failed load leaves the previous rows
     * here even though the screen shows an empty list.
     */
    List<ConsultationBean> allRows = new ArrayList<>();

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultationBean>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultationBean>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            params.add(queryParams());
            return HttpApi2.parserArray(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService",
                    "qryServiceRecordList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultationBean>> result) {
            closeLoadingDialog();
            // A null result and a statue other than 1 both end with an empty list on screen. Only
            // a non-null result can show its own toast.
            if (result != null && result.statue == 1) {
                allRows = result.list == null ? new ArrayList<ConsultationBean>() : result.list;
                showRows(allRows);
            } else {
                if (result != null) {
                    result.showToast(baseContext);
                }
                showRows(new ArrayList<ConsultationBean>());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops a refresh from starting a new load while the activity is being
        // torn down.
        unregisterReceiver(refreshReceiver);
        AsyncTaskUtil.cancelTask(getDataTask);
        super.onDestroy();
    }

    /** One consultation a row: the member, the question, its time and its state. */
    static class RecordAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Starts empty so that getCount works before the first setData.
         */
        private List<ConsultationBean> data = new ArrayList<>();

        RecordAdapter(Context context) {
            this.context = context;
        }

        void setData(List<ConsultationBean> data) {
            // Keeps the caller's list rather than a copy; showRows always passes a fresh one.
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ConsultationBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled row, and the child views are looked up again
            // on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_consultation_record, parent, false);
            }
            ConsultationBean bean = getItem(position);
            // The avatar address is the fixed upload path plus avatarId, with consultation_head as
            // the fallback image.
            BitmapUtil.showNetWorkImage(context, (ImageView) convertView.findViewById(R.id.iv_consultation_avatar),
                    "https://hcn.example/hcn-web/upload/" + bean.avatarId, R.drawable.consultation_head);
            // Builds the second line: the sex if known, then the age in years when dob is present.
            // trim removes the leading space when sex is missing, so no sex and age 30 gives
            // "30岁".
            String info = bean.getSex() == null ? "" : bean.getSex();
            if (!TextUtils.isEmpty(bean.dob)) {
                info += " " + bean.getAge() + "岁";
            }
            ((TextView) convertView.findViewById(R.id.tv_consultation_name)).setText(bean.displayName);
            ((TextView) convertView.findViewById(R.id.tv_consultation_info)).setText(info.trim());
            ((TextView) convertView.findViewById(R.id.tv_consultation_content)).setText(bean.displayText);
            ((TextView) convertView.findViewById(R.id.tv_consultation_time)).setText(bean.dispayTime);
            ((TextView) convertView.findViewById(R.id.tv_consultation_status)).setText(bean.statusText);
            return convertView;
        }
    }
}
