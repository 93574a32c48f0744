/*
 * The current tab decides three things together: which collect type is queried, which of the two
 * lists a row click reads from, and which detail page opens. Each tab switch, and each refresh
 * broadcast for the current tab, cancels the running load and starts a new one. The result
 * replaces that tab's list, and the ListView gets a fresh ArrayAdapter of names, so rows map by
 * position onto doctors or hospitals. onDestroy unregisters the receiver and cancels the load
 * task.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the doctors (tab 0, collect type "031") and hospitals (tab 1, type "021") the user has
 * collected, from hcn.easyDoctor getPatientCollectList (userId, type). A row opens the doctor's or
 * hospital's page with isFromCollect, which broadcasts "action_collec_refresh" (key1: the tab)
 * when the user un-collects there; that tab is then loaded again.
 */
public class CollectionManageActivityV2 extends BaseActivity implements View.OnClickListener {
    /**
     * Action the detail pages send when opened with isFromCollect; it carries the tab index in
     * extra "key1".
     */
    static final String ACTION_REFRESH = "action_collec_refresh";
    /**
     * Indexed by tab: index 0 is doctors, index 1 is hospitals.
     */
    static final String[] TYPES = {"031", "021"};

    private TextView tv_tab_doctor, tv_tab_hospital, tv_empty;
    private ListView listView;
    /**
     * 0 for doctors, 1 for hospitals; only showTab changes it.
     */
    private int tab = 0;
    /**
     * Each load of its tab replaces this list whole; nothing is merged.
     */
    private List<HotDoctorVo> doctors = new ArrayList<HotDoctorVo>();
    private List<HotHospitalVo> hospitals = new ArrayList<HotHospitalVo>();
    private LoadTask loadTask;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh for the other tab is ignored, since that tab loads again anyway when it is
            // shown; a missing extra reads as -1 and matches no tab.
            if (intent.getIntExtra("key1", -1) == tab) {
                load();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_manage_v2);
        findView();
        registerReceiver(receiver, new IntentFilter(ACTION_REFRESH));
        // Opens on the doctor tab and starts its first load.
        showTab(0);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的收藏");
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
        tv_tab_doctor = (TextView) findViewById(R.id.tv_tab_doctor);
        tv_tab_hospital = (TextView) findViewById(R.id.tv_tab_hospital);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.listView);
        // The empty view shows whenever the adapter has no rows, including after a failed load.
        listView.setEmptyView(tv_empty);
        tv_tab_doctor.setOnClickListener(this);
        tv_tab_hospital.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current tab's list; this lines up because names()
                // builds the adapter from that same list in the same order.
                Intent intent = new Intent(baseContext, tab == 0 ? DoctorActivity.class : HospitalActivity.class);
                intent.putExtra("vo", tab == 0 ? (Serializable) doctors.get(position) : (Serializable) hospitals.get(position));
                intent.putExtra("isFromCollect", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_doctor:
                showTab(0);
                break;
            case R.id.tv_tab_hospital:
                showTab(1);
                break;
        }
    }

    void showTab(int tab) {
        // Set before load, because load reads tab to build the task.
        this.tab = tab;
        tv_tab_doctor.setSelected(tab == 0);
        tv_tab_hospital.setSelected(tab == 1);
        load();
    }

    void load() {
        // Cancels any load still in flight, such as one for the tab just left, before starting one
        // for the current tab.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new LoadTask(tab);
        loadTask.execute();
    }

    /** The names the current tab lists. */
    private List<String> names() {
        // Row order follows list order, which lets the click handler use the position directly.
        List<String> names = new ArrayList<String>();
        if (tab == 0) {
            for (HotDoctorVo vo : doctors) {
                names.add(vo.doctorName);
            }
        } else {
            for (HotHospitalVo vo : hospitals) {
                names.add(vo.fullName);
            }
        }
        return names;
    }

    class LoadTask extends AsyncTask<Void, Void, ResultModel<List<Object>>> {
        /**
         * Captured at creation, so the request and the list it fills stay tied to the tab the load
         * was started for.
         */
        final int tab;

        LoadTask(int tab) {
            this.tab = tab;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<List<Object>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // With no logged-in user, an empty userId is sent and the call still goes out.
            list.add(AppApplication.loginUserVo == null ? "" : AppApplication.loginUserVo.userId);
            list.add(TYPES[tab]);
            // The element class follows the tab, so the list holds HotDoctorVo or HotHospitalVo
            // items; this is why the result is typed as List<Object> and cast afterwards.
            return HttpApi.parserArray(tab == 0 ? HotDoctorVo.class : HotHospitalVo.class,
                    "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectList", list);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(ResultModel<List<Object>> result) {
            closeLoadingDialog();
            // A failed or null result still clears the tab's list by replacing it with a new empty
            // one.
            List<Object> items = result != null && result.statue == 1 && result.list != null
                    ? result.list : new ArrayList<Object>();
            if (tab == 0) {
                // Unchecked cast through List<?>; it holds because parserArray was given this
                // tab's element class.
                doctors = (List<HotDoctorVo>) (List<?>) items;
            } else {
                hospitals = (List<HotHospitalVo>) (List<?>) items;
            }
            if (result != null && result.statue != 1) {
                result.showToast(baseContext);
            }
            // A new adapter is set on every load rather than notifying the old one.
            listView.setAdapter(new ArrayAdapter<String>(baseContext, R.layout.item_collection, R.id.tv_name, names()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(loadTask);
    }
}
