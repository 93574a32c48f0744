/*
 * Shows a nurse's profile and the home-visit services they offer, and lets a logged-in user add or
 * remove this provider as a favourite. onCreate binds the views, reads the provider record and
 * location extras from the intent and fills the header from that record. It then starts two
 * background loads: one fetches the service list into a two-column grid, the other refetches the
 * provider by cdid, replaces doctorInfo and fills the morning, afternoon and night fees and
 * schedule. When a user is logged in, a third task checks the favourite state; isCollected is
 * shared by that task, the click handler and CollectTask, which flips it after each successful
 * create or remove call. Tapping a service opens InjectionActivity with the item, the provider and
 * the location extras.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.CollectVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;
import com.dallavan.mhealthp.zhuhai.view.loading.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 护士个人资料
 */

public class NurseDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the serialized HotVisitServiceDoctorVo read in
     * onCreate.
     */
    public static final String PARAM_DOCTOR_KEY = "doctor_info";
    /**
     * Whether the current user has this provider as a favourite. GetCollectStateTask sets it true
     * when a record exists, CollectTask flips it on success, and the click handler and CollectTask
     * read it to choose between creating and removing the favourite.
     */
    private boolean isCollected = false;
    /**
     * Provider shown here. It starts as the intent extra and is replaced by the record
     * GetPBDataTask fetches, so later service clicks and favourite calls use the refetched record.
     */
    private HotVisitServiceDoctorVo doctorInfo;
    private GetDataTask task;
    private GetPBDataTask getPBDataTask;
    private GetCollectStateTask getCollectStateTask;//查询是否收藏
    private CollectTask collectTask;//收藏/取消收藏

    private LoadViewHelper viewHelper;
    private LinearLayout loadLay;
    private RecyclerView recyclerview;
    private RoundImageView head;
    private TextView doctorName;
    private TextView jobOrg;
    private TextView jobP;
    private TextView collection;
    private TextView jobNote;
    private TextView amFee;
    private TextView amTime;
    private TextView apFee;
    private TextView pmTime;
    private TextView nightFee;
    private TextView nightTime;
    private MyAdapter adapter;
    private CollectVo collectVo;
    LayoutInflater mLayoutInflater;

    //经纬度
    private String mlatitude;
    private String mlongitude;
    /**
     * Filled from the "mAddress" extra and forwarded under the same key to InjectionActivity.
     */
    private String regionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_nurse_detail);
        // Views are bound before the extras are read and before setView, which writes into them.
        initView();

        mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        doctorInfo = (HotVisitServiceDoctorVo) getIntent().getSerializableExtra(PARAM_DOCTOR_KEY);
        mlatitude = (String) getIntent().getSerializableExtra("mlatitude");
        mlongitude = (String) getIntent().getSerializableExtra("mlongitude");
        regionCode = (String) getIntent().getSerializableExtra("mAddress");

        // findView installs the action bar and binds the views again. setClick and setView run
        // after it so they act on the bound views, and both tasks start only once the adapter they
        // fill exists.
        findView();
        setClick();
        setView();
        // Both loads read fields of doctorInfo in the background, so callers are expected to pass
        // PARAM_DOCTOR_KEY.
        task = new GetDataTask();
        task.execute();
        getPBDataTask = new GetPBDataTask();
        getPBDataTask.execute();

        // The favourite state is only queried with a logged-in user, since GetCollectStateTask
        // sends AppApplication.loginUserVo.userId.
        if (loginUserVo != null)
            handleUserData();
    }

    @Override
    public void handleUserData() {
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医生详情");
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
        // Rebinding here replaces the adapter created earlier in onCreate with a fresh one
        // attached to the RecyclerView, and that is the one GetDataTask later fills.
        initView();
    }

    private void initView() {
        head = (RoundImageView) this.findViewById(R.id.head);//医生头像
        doctorName = (TextView) this.findViewById(R.id.doctorName);//姓名
        jobOrg = (TextView) this.findViewById(R.id.jobOrg);//医院、科室
        jobP = (TextView) this.findViewById(R.id.jobP);//工作年限
        collection = (TextView) this.findViewById(R.id.collection);//收藏
        jobNote = (TextView) this.findViewById(R.id.jobNote);//擅长

        recyclerview = (RecyclerView) this.findViewById(R.id.recyclerview);
        // Two-column grid for the service items.
        RecyclerViewUtil.initGrid(baseContext, recyclerview, 2, R.color.transparent, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        // Starts with no data; GetDataTask supplies the list through setDatas.
        adapter = new MyAdapter(R.layout.item_vs_service_doctor_item, null);
        adapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(adapter);
        loadLay = (LinearLayout) this.findViewById(R.id.loadLay);
        // Drives the empty state shown when the service list comes back empty.
        viewHelper = new LoadViewHelper(loadLay);

        amFee = (TextView) this.findViewById(R.id.amFee);
        amTime = (TextView) this.findViewById(R.id.amTime);
        apFee = (TextView) this.findViewById(R.id.apFee);
        pmTime = (TextView) this.findViewById(R.id.pmTime);
        nightFee = (TextView) this.findViewById(R.id.nightFee);
        nightTime = (TextView) this.findViewById(R.id.nightTime);
    }

    /**
     * Opens InjectionActivity for the tapped service, passing the same location keys this screen
     * received so the booking screen gets them unchanged.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<ServiceItemVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> objs, int position) {
            Intent intent = new Intent(baseContext, com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.InjectionActivity.class);
            intent.putExtra("serviceItem", objs.get(position));
            // doctorInfo may already be the refetched record if GetPBDataTask finished before the
            // tap.
            intent.putExtra("doctorInfo", doctorInfo);
            intent.putExtra("mlatitude", mlatitude);
            intent.putExtra("mlongitude", mlongitude);
            intent.putExtra("mAddress", regionCode);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> objs, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ServiceItemVo obj, int position, int tag) {

        }
    };

    /**
     * Binds each ServiceItemVo to a grid cell with its image, name and summary; the title line of
     * the item layout is hidden.
     */
    class MyAdapter extends CommonAdapter<ServiceItemVo> {

        public MyAdapter(int layoutId, List<ServiceItemVo> dataList) {
            super(layoutId, dataList);

        }


        @Override
        protected void convert(ViewHolder holder, ServiceItemVo vo, int position) {
            ImageView head = holder.getView(R.id.head);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView jobTitle = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);

            // The image path is built by appending avatarFileId to a fixed upload base;
            // icon_ask_more is the placeholder.
            BitmapUtil.showNetWorkImage(NurseDetailActivity.this, head, "https://images.example/hcn-web/upload/" + vo.avatarFileId, R.drawable.icon_ask_more);
            doctorName.setText(StringUtil.isEmpty(vo.serviceName) ? "" : vo.serviceName);
            jobNote.setText(vo.summary);
            jobTitle.setVisibility(View.GONE);
        }

    }

    private void setView() {
        // Without an intent record the header stays as laid out; the background loads are still
        // started afterwards.
        if (doctorInfo == null) {
            return;
        }
        BitmapUtil.showNetWorkImage(this, head, "https://images.example/hcn-web/upload/" + doctorInfo.avatarFileId, R.drawable.avatar_none_doctor);
        doctorName.setText(StringUtil.isEmpty(doctorInfo.name) ? "" : doctorInfo.name);
        // Organisation and department are joined with no separator. A missing organisation shows 无
        // and a missing department adds nothing, so org "A" with dept "B" gives "AB", while an
        // empty org with dept "B" gives "无B".
        jobOrg.setText((StringUtil.isEmpty(doctorInfo.orgName) ? "无" : doctorInfo.orgName) + (StringUtil.isEmpty(doctorInfo.consultDeptName) ? "" : doctorInfo.consultDeptName));
        // Shows the value DateUtil.getAge computes from startWorkTime in the action bar colour,
        // followed by 年工作经验. If getAge returns 5 the text reads 5年工作经验; an empty startWorkTime
        // leaves the field blank.
        jobP.setText(StringUtil.isEmpty(doctorInfo.startWorkTime) ? "" : new SpanUtils().append(DateUtil.getAge(doctorInfo.startWorkTime) + "").setForegroundColor(getResources().getColor(R.color.actionbar_bg)).append("年工作经验").create());
        jobNote.setText(StringUtil.isEmpty(doctorInfo.speciality) ? "擅长:无" : "擅长:" + doctorInfo.speciality);
    }

    private void setClick() {
        // Removing a favourite needs confirmation in a dialog, while adding one runs CollectTask
        // at once. CollectTask reads isCollected itself to pick the remote call.
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该医生吗?", "取消收藏", "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            collectTask = new CollectTask();
                            collectTask.execute();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
            }
        });
    }

    /**
     * Refetches the provider by cdid to get fees and schedule; the second argument is a fixed code
     * sent as is.
     */
    private class GetPBDataTask extends AsyncTask<Void, Void, ResultModel<HotVisitServiceDoctorVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HotVisitServiceDoctorVo> doInBackground(Void... params) {

            List<Object> httpArg = new ArrayList<>();
            httpArg.add(doctorInfo.cdid);
            httpArg.add("02");
            ResultModel<HotVisitServiceDoctorVo> result = HttpApi2.parserData(HotVisitServiceDoctorVo.class, "*.jsonRequest", "pcn.consultDoctorService", "getConsultDoctorByCdId", httpArg);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<HotVisitServiceDoctorVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On success with data, the record replaces doctorInfo before setUpData fills the
            // price rows. Both failure paths show the server message, or 加载医生数据失败 when it is
            // empty.
            if (result.statue == 1) {//如果请求成功
                if (result.data != null) {//如果查询出医生数据
                    doctorInfo = result.data;
                    setUpData(result.data);//设置对应的价格和时间
                } else {//如果查询不出医生数据
                    String msg = result.message;
                    msg = TextUtils.isEmpty(msg) ? "加载医生数据失败" : msg;
                    showToast(msg);
                }
            } else {
                String msg = result.message;
                msg = TextUtils.isEmpty(msg) ? "加载医生数据失败" : msg;
                showToast(msg);
            }
        }
    }

    /**
     * Fills three rows, one per time slot, from the refetched record. Each fee line reads 上门费： and
     * then the amount in orange and 元 in grey, so an amFee of 50 shows 上门费： 50元.
     */
    private void setUpData(HotVisitServiceDoctorVo vo) {


        amFee.setText(new SpanUtils().append("上门费： ").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                .append("" + vo.amFee).setForegroundColor(baseContext.getResources().getColor(R.color.orange))
                .append("元").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3)).create());

        // The afternoon row's view is named apFee but shows pmFee.
        apFee.setText(new SpanUtils().append("上门费： ").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                .append("" + vo.pmFee).setForegroundColor(baseContext.getResources().getColor(R.color.orange))
                .append("元").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3)).create());

        nightFee.setText(new SpanUtils().append("上门费： ").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                .append("" + vo.ntFee).setForegroundColor(baseContext.getResources().getColor(R.color.orange))
                .append("元").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3)).create());

        // The placeholder 暂无排班 appears only when both the start and end of a slot are empty. If
        // either is present, both are joined with a dash in parentheses, so 08:00 and 12:00 give
        // (08:00-12:00).
        if (StringUtil.isEmpty(vo.morningStartTime) && StringUtil.isEmpty(vo.morningEndTime)) {
            amTime.setText("(暂无排班)");
        } else {
            amTime.setText("(" + vo.morningStartTime + "-" + vo.morningEndTime + ")");
        }
        if (StringUtil.isEmpty(vo.afternoonStartTime) && StringUtil.isEmpty(vo.afternoonEndTime)) {
            pmTime.setText("(暂无排班)");
        } else {
            pmTime.setText("(" + vo.afternoonStartTime + "-" + vo.afternoonEndTime + ")");
        }
        if (StringUtil.isEmpty(vo.nightStartTime) && StringUtil.isEmpty(vo.nightEndTime)) {
            nightTime.setText("(暂无排班)");
        } else {
            nightTime.setText("(" + vo.nightStartTime + "-" + vo.nightEndTime + ")");
        }
    }

    //加载服务项目列表
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ServiceItemVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ServiceItemVo>> doInBackground(Void... params) {
            // The list is requested by doctorId, unlike the detail load, which uses cdid.
            List<Object> args = new ArrayList<>();
            args.add(doctorInfo.doctorId);
            return HttpApi2.parserArray(ServiceItemVo.class, "*.jsonRequest", "pcn.homeServiceService", "queryDoctorService", args);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServiceItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // A non-empty list restores the normal view and replaces the adapter data, and an
            // empty or null list shows the helper's empty state. A failed request only shows a
            // generic toast and leaves the grid as it was.
            if (result.statue == 1) {//如果请求成功
                if (result.list != null && result.list.size() > 0) {//如果服务数目大于0
                    restoreView();
                    adapter.setDatas(result.list);
                } else {//如果服务数目为0
                    viewHelper.showEmpty();
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates or removes the favourite link between the logged-in user and this provider; which
     * call it makes depends on isCollected when doInBackground runs.
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is skipped once the activity is finishing.
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            List<Object> httpArg = new ArrayList<>();
            // Needs a logged-in user. The provider id falls back to an empty string when
            // doctorInfo is null, and the third argument is a fixed code, the same one
            // GetCollectStateTask sends.
            httpArg.add(AppApplication.loginUserVo.userId);
            if (doctorInfo == null)
                httpArg.add("");
            else
                httpArg.add(doctorInfo.doctorId);
            httpArg.add("031");
            if (isCollected)//取消收藏
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", httpArg);
            else//收藏
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", httpArg);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // Only a non-null payload counts as success: the flag flips, the icon switches,
                // and a broadcast with action action_collec_doc_refresh lets screens registered
                // for it reload. A null payload leaves everything unchanged.
                if (result.data != null) {
                    isCollected = !isCollected;
                    if (isCollected) {//从非收藏状态-》收藏状态
                        Drawable drawable = getResources().getDrawable(R.drawable.collected);
                        // setCompoundDrawables draws using the drawable's bounds, so they are set
                        // to its minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collection.setCompoundDrawables(drawable, null, null, null);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {//从收藏状态-》非收藏状态
                        Drawable drawable = getResources().getDrawable(R.drawable.collect);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collection.setCompoundDrawables(drawable, null, null, null);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent();
                    intent.setAction("action_collec_doc_refresh");
                    sendBroadcast(intent);
                }
            } else {
                // On failure the ResultModel shows its own message.
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Asks whether a favourite record exists for this user and provider, without showing a loading
     * dialog.
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                // A returned record means the provider is a favourite; no record leaves
                // isCollected false and the default icon. Either way, a successful reply enables
                // the favourite view.
                if (result.data != null) {
                    collectVo = result.data;
                    isCollected = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.collected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collection.setCompoundDrawables(drawable, null, null, null);
                }
                collection.setEnabled(true);
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> httpArg = new ArrayList<>();
            httpArg.add(AppApplication.loginUserVo.userId);
            if (doctorInfo == null)
                httpArg.add("");
            else
                httpArg.add(doctorInfo.doctorId);
            httpArg.add("031");
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", httpArg);
        }
    }

    /**
     * Only the two loading tasks are handed to AsyncTaskUtil.cancelTask; the favourite tasks are
     * not tracked here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getPBDataTask);
    }


}
