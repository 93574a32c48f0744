/*
 * Shows the doctors who offer a chosen home-visit service at a chosen organization and lets the
 * user pick one. onCreate reads the service item, workplace, region code and coordinates from the
 * intent extras, builds the list, and starts GetDataTask, which queries the remote service in the
 * background. The task's result either fills MyAdapter or shows the empty view. Tapping a row
 * copies the workplace's org id and name onto that doctor, posts the doctor on the default
 * EventBus and closes the screen, so the caller gets the choice through an EventBus subscriber
 * rather than an activity result. The task is cancelled in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;
import com.dallavan.mhealthp.zhuhai.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 上门服务
 */
public class ServiceVisitDoctorctivity extends BaseActivity {
    private LinearLineWrapLayout layApp1;
    private GetDataTask getDataTask;

    private LinearLayout searchLayout;
    private LinearLayout empty;

    StringBuffer sb = new StringBuffer();

    private List<ServiceItemVo> selectedList;
    private RecyclerView recyclerview;
    private MyAdapter adapter;
    private String mlatitude;
    private String mlongitude;
    /**
     * Supplies serviceId for the query; it must be present in the extras, or onCreate fails when
     * building the task.
     */
    private ServiceItemVo serviceItemVo;
    /**
     * Supplies orgId for the query and the org id and name stamped onto the picked doctor; it must
     * be present in the extras.
     */
    private WorkPlaceItemVo workPlaceItemVo;
    public static final String PARAM_SERVICE_ITEM_KEY = "serviceItem";
    /**
     * Filled from the "mAddress" extra and sent as the region argument of the query.
     */
    private String regionCode;

    LayoutInflater mLayoutInflater;

    /**
     * Row tap handler: o is the adapter's current list, so position indexes the tapped doctor
     * directly.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<HotVisitServiceDoctorVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View v, ViewHolder holder, List<HotVisitServiceDoctorVo> o, int position) {
            HotVisitServiceDoctorVo hotVisitServiceDoctorVo = o.get(position);
            // The org fields sent onward come from the workplace this screen was opened for,
            // replacing whatever orgId and orgName the server put on the doctor record.
            hotVisitServiceDoctorVo.orgId = workPlaceItemVo.orgId;
            hotVisitServiceDoctorVo.orgName = workPlaceItemVo.fullName;
            // Posting before finish() hands the chosen doctor to any registered subscriber;
            // nothing is returned through setResult.
            EventBus.getDefault().post(hotVisitServiceDoctorVo);
            finish();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View v, ViewHolder holder, List<HotVisitServiceDoctorVo> o, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(final View v, ViewHolder holder, HotVisitServiceDoctorVo o, final int position, int viewPosition) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Read only here; the list is not used by the rest of this class.
        selectedList = (ArrayList<ServiceItemVo>) (getIntent().getSerializableExtra(PARAM_SERVICE_ITEM_KEY));
        serviceItemVo = (ServiceItemVo) getIntent().getSerializableExtra("serviceItemVo");
        mlatitude = (String) getIntent().getSerializableExtra("mlatitude");
        mlongitude = (String) getIntent().getSerializableExtra("mlongitude");
        // The region code travels under the "mAddress" key.
        regionCode = (String) getIntent().getSerializableExtra("mAddress");
        workPlaceItemVo = (WorkPlaceItemVo) getIntent().getSerializableExtra("workplace");
        Log.e("workPlaceItemVo", JSON.toJSONString(workPlaceItemVo));
        findView();
        setClick();
        // The org id and service id are fixed per task through the constructor; only the location
        // strings go through execute().
        getDataTask = new GetDataTask(workPlaceItemVo.orgId,serviceItemVo.serviceId);
        // Null or empty extras become "", so params always holds three strings in the order
        // region, latitude, longitude (params[0] to params[2]).
        getDataTask.execute(StringUtil.isEmpty(regionCode)?"":regionCode,StringUtil.isEmpty(mlatitude)?"":mlatitude,StringUtil.isEmpty(mlongitude)?"":mlongitude);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医生列表");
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
        empty = (LinearLayout) findViewById(R.id.empty);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Starts with no data; rows appear only after setDatas in onPostExecute.
        adapter = new MyAdapter(R.layout.item_vs_service_doctor, null);
        adapter.setOnItemClickListener(adapterListener);
        // Sets up a vertical linear layout with a thin divider and no extra insets before the
        // adapter is attached.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_1, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Loads the doctor list off the main thread; the loading dialog opened in onPreExecute is
     * closed in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<List<HotVisitServiceDoctorVo>>> {
        String strCode;
        int serviceCode;

        public GetDataTask(String strCode, int serviceCode) {
            this.strCode = strCode;
            this.serviceCode = serviceCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<HotVisitServiceDoctorVo>> doInBackground(String... params) {
            // The remote method takes positional arguments in the order orgId, longitude,
            // latitude, region, serviceId, which reverses the execute() order. Example:
            // execute("R", "22.2", "113.5") sends [orgId, "113.5", "22.2", "R", serviceId].
            List<Object> args = new ArrayList<>();
            args.add(strCode);
            args.add(params[2]);
            args.add(params[1]);
            args.add(params[0]);
            args.add(serviceCode);
            ResultModel<List<HotVisitServiceDoctorVo>> resultModel = HttpApi2.parserArray(HotVisitServiceDoctorVo.class, "*.jsonRequest",
                    "pcn.homeServiceService",
                    "queryDocInfoByOrgService", args);

            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotVisitServiceDoctorVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // Status 1 with a non-empty list fills the adapter. Status 1 with a null or empty list
            // shows the result model's own toast and the empty view. Any other status shows the
            // empty view and a generic failure toast.
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    empty.setVisibility(View.GONE);
                    adapter.setDatas(resultModel.list);

                } else {
                    resultModel.showToast(baseContext);
                    empty.setVisibility(View.VISIBLE);
                }
            } else {
                empty.setVisibility(View.VISIBLE);
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late result from touching the views of a destroyed activity.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private void setClick() {
    }

    /**
     * Binds one doctor record to a row of item_vs_service_doctor.
     */
    class MyAdapter extends CommonAdapter<HotVisitServiceDoctorVo> {

        public MyAdapter(int layoutId, List<HotVisitServiceDoctorVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, HotVisitServiceDoctorVo o, int position) {
            ImageView head = holder.getView(R.id.head);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView jobTitle = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);
            TextView orgName = holder.getView(R.id.joborgName);
            TextView servicePrice = holder.getView(R.id.servicePrice);
            TextView distance = holder.getView(R.id.distance);
            // The avatar URL is a fixed upload base plus avatarFileId, with icon_ask_more used as
            // the placeholder.
            BitmapUtil.showNetWorkImage(ServiceVisitDoctorctivity.this, head, "https://images.example/hcn-web/upload/" + o.avatarFileId, R.drawable.icon_ask_more);
            doctorName.setText(StringUtil.isEmpty(o.name) ? "" : o.name);
            // An empty distance leaves the field blank. Otherwise the text reads "距您 " + distance
            // + " KM", with the color set right after the distance is appended.
            distance.setText(StringUtil.isEmpty(o.distance) ? "" : new SpanUtils().append("距您 ").append(o.distance).setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg)).append(" KM").create());
            // Shows the number DateUtil.getAge returns for startWorkTime, followed by "年工作经验"; an
            // empty startWorkTime gives blank text.
            jobTitle.setText(StringUtil.isEmpty(o.startWorkTime) ? "" : new SpanUtils().append(DateUtil.getAge(o.startWorkTime) + "").setForegroundColor(getResources().getColor(R.color.actionbar_bg)).append("年工作经验").create());
            // Org name and department are joined with no separator, and a missing part becomes "".
            // Example: org "A" and department "B" give "AB".
            orgName.setText((StringUtil.isEmpty(o.orgName) ? "" : o.orgName) + "" + (StringUtil.isEmpty(o.consultDeptName) ? "" : o.consultDeptName));
            // The fee is always shown, as "上门费 " + visitFee + "元", with the color set after the
            // amount.
            servicePrice.setText(new SpanUtils().append("上门费 ").append((o.visitFee) + "元").setForegroundColor(baseContext.getResources().getColor(R.color.orange_text)).create());
            // A missing speciality still shows the label, as "擅长:无".
            jobNote.setText(StringUtil.isEmpty(o.speciality) ? "擅长:无" : "擅长:" + o.speciality);
        }
    }
}
