/*
 * Lists the organizations that offer a home visit service and lets the user pick one. onCreate
 * reads the service item, an optional doctor and the location extras, builds the list UI through
 * findView, then starts GetDataTask. The task shows a loading dialog, calls one of two remote
 * methods depending on whether a doctor was passed, and fills the adapter or shows the empty view.
 * Whether doctorInfoVo is null also decides the click behaviour: without a doctor the choice moves
 * on to ServiceVisitDoctorctivity, and with one the chosen organization is returned to the caller.
 * onDestroy cancels the load.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.widget.SearchBarLayout;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.WorkPlaceItemVo;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构选择列表
 */
public class WorkPlaceChooseActivity extends BaseActivity {

    private static final int CHOOSE_DOCTOR = 4;
    EditText edit;
    /**
     * 记录是否在搜索状态下
     */
    boolean isSearch = false;
    List<WorkPlaceItemVo> listSearchRecord;

    String searchTxt = "";

    LayoutInflater mLayoutInflater;

    /**
     * Read from the intent. Its serviceId is sent in both request forms, and the object is passed
     * on when no doctor is given.
     */
    private ServiceItemVo serviceItemVo;
    /**
     * Null or non-null selects the mode. It picks the remote method in GetDataTask and the branch
     * taken in onItemClick.
     */
    private HotVisitServiceDoctorVo doctorInfoVo;
    private String mlatitude;
    private String mlongitude;
    /**
     * Filled from the "mAddress" extra and forwarded under that same key when an item is clicked.
     */
    private String regionCode;
    private SearchBarLayout mSearchBar;
    private LinearLayout empty;
    private RecyclerView recyclerview;
    private MyAdapter adapter;
    /**
     * Kept in a field so that onDestroy can cancel the running load.
     */
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        serviceItemVo = (ServiceItemVo) getIntent().getSerializableExtra("serviceItemVo");
        doctorInfoVo = (HotVisitServiceDoctorVo) getIntent().getSerializableExtra("doctorInfoVo");

        mlatitude = (String) getIntent().getSerializableExtra("mlatitude");
        mlongitude = (String) getIntent().getSerializableExtra("mlongitude");
        regionCode = (String) getIntent().getSerializableExtra("mAddress");

        // Runs before the task starts, so the adapter and the empty view already exist when
        // onPostExecute uses them.
        findView();
        if (doctorInfoVo == null) {
            // Without a doctor, the service id turned into a string, for example 7 becomes "7", is
            // the first request argument.
            getDataTask = new GetDataTask("" + serviceItemVo.serviceId);
            // The parameter order is region, latitude, longitude (params[0..2]). Values that
            // StringUtil.isEmpty reports as empty are replaced by "".
            getDataTask.execute(StringUtil.isEmpty(regionCode) ? "" : regionCode,
                    StringUtil.isEmpty(mlatitude) ? "" : mlatitude,
                    StringUtil.isEmpty(mlongitude) ? "" : mlongitude);
        } else {
            // With a doctor, the doctor's id becomes the first request argument.
            getDataTask = new GetDataTask(doctorInfoVo.doctorId);
            getDataTask.execute(StringUtil.isEmpty(regionCode) ? "" : regionCode,
                    StringUtil.isEmpty(mlatitude) ? "" : mlatitude,
                    StringUtil.isEmpty(mlongitude) ? "" : mlongitude);
        }
    }

    class MyAdapter extends CommonAdapter<WorkPlaceItemVo> {
        public MyAdapter(int layoutId, List<WorkPlaceItemVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, WorkPlaceItemVo item, int position) {
            TextView textViewname = holder.getView(R.id.hos_name);
            TextView hos_address = holder.getView(R.id.hos_address);
            TextView hos_distance = holder.getView(R.id.hos_distance);
            textViewname.setText(StringUtil.isEmpty(item.fullName) ? "" : item.fullName);
            // item.distance is a double, so concatenation gives text such as "2.5". For example
            // this builds "距您 2.5 KM", with the actionbar_bg colour set right after the number is
            // appended.
            hos_distance.setText(StringUtil.isEmpty(item.distance + "") ? "" :
                    new SpanUtils()
                            .append("距您 ")
                            .append(item.distance + "")
                            .setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg))
                            .append(" KM")
                            .create());
            // The address is set as it is, with no empty check, unlike the name and distance.
            hos_address.setText(item.address);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("机构列表");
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
        initView();
    }

    private void initView() {
        empty = findViewById(R.id.empty);
        recyclerview = findViewById(R.id.recyclerview);
        // The adapter starts with null data and receives the list only through setDatas in
        // onPostExecute.
        adapter = new MyAdapter(R.layout.adapter_work_place_item, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext,recyclerview,R.color.divider2bg,R.dimen.dp0_1,
                R.dimen.dp0,
                R.dimen.dp0);
        recyclerview.setAdapter(adapter);
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<WorkPlaceItemVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<WorkPlaceItemVo> datas, int position) {
            if (doctorInfoVo == null) {
                // Without a doctor, forwards the location, the region, the chosen organization and
                // the service item to the doctor list, then finishes so that back from there skips
                // this screen.
                Intent intent = new Intent(baseContext, ServiceVisitDoctorctivity.class);
                intent.putExtra("mlatitude", mlatitude);
                intent.putExtra("mlongitude", mlongitude);
                intent.putExtra("mAddress", regionCode);
                intent.putExtra("workplace", datas.get(position));
                intent.putExtra("serviceItemVo", serviceItemVo);
                startActivity(intent);
                WorkPlaceChooseActivity.this.finish();
            } else {
                // With a doctor, reuses the launching intent, which keeps its original extras,
                // adds the chosen organization and hands it back as RESULT_OK.
                Intent intent = getIntent();
                intent.putExtra("workplace", datas.get(position));
                setResult(Activity.RESULT_OK, intent);
                WorkPlaceChooseActivity.this.finish();
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<WorkPlaceItemVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View parent, ViewHolder holder, WorkPlaceItemVo data, int viewId, int position) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load through AsyncTaskUtil so that a late result is not applied after this
        // activity is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Takes the first request id at construction and the region and location strings as execute
     * parameters, returning the parsed organization list.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<List<WorkPlaceItemVo>>> {
        String strCode;

        public GetDataTask(String doctorCode) {
            strCode = doctorCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<WorkPlaceItemVo>> doInBackground(String... params) {
            // The remote methods take positional arguments, so the order in which items are added
            // is the contract.
            List<Object> sendDataList = new ArrayList<Object>();
            sendDataList.add(strCode);
            // For service id 7 this sends ["7", "", longitude, latitude, region] to
            // queryDocInfoByServiceCode.
            if (doctorInfoVo == null) {
                sendDataList.add("");
                sendDataList.add(params[2]);//longitude
                sendDataList.add(params[1]);//latitude
                sendDataList.add(params[0]);//address
                return HttpApi2.parserArray(WorkPlaceItemVo.class
                        , "*.jsonRequest"
                        , "pcn.homeServiceService"
                        , "queryDocInfoByServiceCode"
                        , sendDataList
                );
            } else {
                // Here location comes first after the doctor id, and the service id is appended
                // last as an int: [doctorId, longitude, latitude, region, serviceId].
                sendDataList.add(params[2]);//longitude
                sendDataList.add(params[1]);//latitude
                sendDataList.add(params[0]);//address
                sendDataList.add(serviceItemVo.serviceId);//服务项目id
                return HttpApi2.parserArray(WorkPlaceItemVo.class
                        , "*.jsonRequest"
                        , "pcn.homeServiceService"
                        , "queryOrgBydoctorId"
                        , sendDataList
                );
            }
        }

        @Override
        protected void onPostExecute(ResultModel<List<WorkPlaceItemVo>> result) {
            super.onPostExecute(result);
            // The dialog is closed before the result is inspected, whatever the outcome.
            closeLoadingDialog();
            // Status 1 counts as success. Only a non-empty list replaces the adapter data and
            // hides the empty view.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    empty.setVisibility(View.GONE);
                    adapter.setDatas(result.list);
                } else {
                    // A success with no entries shows the result's toast and the empty view. Any
                    // other status shows the empty view without a toast.
                    result.showToast(baseContext);
                    empty.setVisibility(View.VISIBLE);
                }
            } else {
                empty.setVisibility(View.VISIBLE);
            }
        }
    }
}
