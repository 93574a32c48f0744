/*
 * Shows one hospital's detail page, driven by the HotHospitalVo passed under the "vo" extra, whose
 * orgId keys every server request made here. onCreate wires the views and starts two independent
 * background loads: the hospital detail and its navigation pictures. Only after the detail arrives
 * does showHosDetail fill the header and start the service-list load and, for a logged-in user,
 * the favourite-state load, so hospitalDetailVo is already set before any service grid item
 * exists. Service taps route by service code to booking, queue, payment, report and bed screens.
 * The two tabs below either swap panels under an animated indicator or open the navigation URL in
 * a web page.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ApponitWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.PaymentAdvanceMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.InstantReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.adapter.FragmentGridAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.map.NavigationAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.CollectVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HosServiceIndexListVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HosServiceVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HospitalDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.NavigationVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.PicListVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.my.IndexListVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.CustomRatingBar;
import com.dallavan.mhealthp.zhuhai.view.MaxGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class HospitalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Supplied by the launching intent. Its orgId feeds every request, its fullName is the
     * fallback web title before detail loads, and the object itself is forwarded to the evaluate
     * screen.
     */
    private HotHospitalVo hotHospitalVo;

    private TextView tv_hospital_name;
    private TextView tv_grade;
    private NetImageView iv_hos_bg;
    private TextView tv_nature;
    private TextView tv_address;
    private ImageView iv_collect;
    private CustomRatingBar ratingBar;
    private MaxGridView servicelistView;

    /**
     * Created only in GetServiceTask once a non-empty service list arrives; until then the grid
     * has no adapter and so no items to tap.
     */
    private FragmentGridAdapter adapter;

    /**
     * True when the server reports this hospital as a favourite of the current user. CollectTask
     * reads it to choose between removing and creating, and flips it only after a successful reply
     * with data.
     */
    public boolean isCollected = false;
    /**
     * Starts empty and is replaced only when the service request returns at least one entry, so an
     * empty reply leaves the previous list in place.
     */
    public List<HosServiceVo> hosServiceVoList = new ArrayList<>();

    /**
     * Null until GetHosDetailTask succeeds; the button handlers in onClick check it before
     * navigating, and showHosDetail reads it without a check because it runs only after it is set.
     */
    private HospitalDetailVo hospitalDetailVo;

    private View v_flag;
    private TextView tv_hos_info;
    private TextView tv_hos_nav;

    private GetHosDetailTask getHosDetailTask;
    private GetCollectStateTask getCollectStateTask;
    private CollectTask collectTask;
    private GetServiceTask getSericeTask;
    private GetHosNavTask getHosNavTask;

    /**
     * Half the screen width in pixels, set in findView. It is both the width of one tab and the
     * translation that moves the indicator under the second tab.
     */
    private int itemWidth;

    private TextView tv_phone_1;
    private TextView tv_phone_2;
    private TextView tv_phone_3;
    private TextView tv_phone_4;
    private TextView tv_traffic;

    private LinearLayout ll_hos_info;
    private LinearLayout ll_host_nav;

    private MaxGridView grid_nav;
    private NavigationAdapter navigationAdapter;
    /**
     * Pictures returned by the navigation request. The grid click handler builds its extras from
     * this list, which is assigned before the adapter that makes the items tappable.
     */
    private List<PicListVo> navigationVos;
    private TextView tv_hospital_introduce;

    private RelativeLayout rl_empty;

    /**
     * First non-empty navigatorUrl among the navigation pictures; once set, the second tab opens
     * it in a web page instead of showing the picture panel.
     */
    private String navigatorUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        // Read before findView and initData, because the tasks started there read
        // hotHospitalVo.orgId in the background.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院详情");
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

        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_hos_bg = (NetImageView) findViewById(R.id.iv_hos_bg);
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        servicelistView = (MaxGridView) findViewById(R.id.listView);
        servicelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items come from initServiceList, which builds only HosServiceIndexListVo
                // entries, so the cast holds. The adapter exists only after showHosDetail ran, so
                // hospitalDetailVo is non-null in every branch below.
                HosServiceIndexListVo serviceVo = (HosServiceIndexListVo) adapter.getItem(i);
                if (serviceVo.hosServiceVo.serviceCode.equals("0101")) {//预约挂号
                    // Each of the first six codes handled here requires both a login and a
                    // complete profile; the branch simply returns when either check fails.
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    //特殊处理这两家医院，走网页预约
                    if(hospitalDetailVo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6") ||
                            hospitalDetailVo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")
                            ){
                        String orgId = hospitalDetailVo.orgId;
                        String fullName = hospitalDetailVo.fullName;
                        String address = hospitalDetailVo.address;
                        String level = hospitalDetailVo.level;
                        String token = LocalDataUtil.getInstance().getAccessToken();
                        String URL;

                        URL = "https://wx.hospital-portal.example/wechat/wx_hcn-v2.html#/depart-select"+"?orgid="+orgId+"&token="
                                +token+ "&fullName=" + fullName + "&address=" + address + "&level=" + level+"&avatarField="+hospitalDetailVo.fileId;

                        Intent intent = new Intent(baseContext, ApponitWebActivity.class);
                        intent.putExtra("orgId", hospitalDetailVo.orgId);
                        intent.putExtra("url", URL);
                        startActivity(intent);
                    }else {
                        // The HosVo copies fileId into avatarField, the same value the web booking
                        // URL sends as its avatarField parameter.
                        Intent intent = new Intent(baseContext, DeptInHosActivity.class);
                        HosVo hosVo = new HosVo();
                        hosVo.orgId = hospitalDetailVo.orgId;
                        hosVo.fullName = hospitalDetailVo.fullName;
                        hosVo.level = hospitalDetailVo.level;
                        hosVo.address = hospitalDetailVo.address;
                        hosVo.avatarField = hospitalDetailVo.fileId;
                        intent.putExtra("hosVo", hosVo);
                        startActivity(intent);
                    }
                } else if (serviceVo.hosServiceVo.serviceCode.equals("0102")) {//排队候诊
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, QueueWebActivity.class);
                    intent.putExtra("orgId", hospitalDetailVo.orgId);
                    intent.putExtra("orgName", hospitalDetailVo.fullName);
                    startActivity(intent);
                } else if (serviceVo.hosServiceVo.serviceCode.equals("0108")) {//缴费
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    // The intent carries no hospital extra; the hospital, with its coordinates, is
                    // saved under the "defaultPayHos" key before the screen starts.
                    Intent intent = new Intent(baseContext, PMPayTypeActivity.class);
                    PMSelectHospitalVo defaultPayHosp = new PMSelectHospitalVo();
                    defaultPayHosp.orgId = hospitalDetailVo.orgId;
                    defaultPayHosp.fullName = hospitalDetailVo.fullName;
                    defaultPayHosp.latitude = hospitalDetailVo.latitude;
                    defaultPayHosp.longitude = hospitalDetailVo.longitude;
                    LocalDataUtil.getInstance().setDefaultHospital(
                            "defaultPayHos", defaultPayHosp);
                    startActivity(intent);
                } else if (serviceVo.hosServiceVo.serviceCode.equals("0104")) {//报告查询
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, InstantReportActivity.class);
                    HosVo hosVo = new HosVo();
                    hosVo.fullName = hospitalDetailVo.fullName;
                    hosVo.orgId = hospitalDetailVo.orgId;
                    intent.putExtra("hosVo", hosVo);
                    startActivity(intent);
                } else if (serviceVo.hosServiceVo.serviceCode.equals("0111")) {//住院预缴金
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, PaymentAdvanceMainActivity.class);
                    HosVo hosVo = new HosVo();
                    hosVo.fullName = hospitalDetailVo.fullName;
                    hosVo.orgId = hospitalDetailVo.orgId;
                    intent.putExtra("hosVo", hosVo);
                    startActivity(intent);
                } else if (serviceVo.hosServiceVo.serviceCode.equals("0107")) {
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    // Same hand-over as the payment code, but saved under the key held in
                    // SignTakeNumberActivity.sType.
                    Intent intent = new Intent(baseContext, SignTakeNumberActivity.class);
                    PMSelectHospitalVo defaultPayHosp = new PMSelectHospitalVo();
                    defaultPayHosp.orgId = hospitalDetailVo.orgId;
                    defaultPayHosp.fullName = hospitalDetailVo.fullName;
                    defaultPayHosp.latitude = hospitalDetailVo.latitude;
                    defaultPayHosp.longitude = hospitalDetailVo.longitude;
                    LocalDataUtil.getInstance().setDefaultHospital(
                            SignTakeNumberActivity.sType, defaultPayHosp);
                    startActivity(intent);
                } else if (serviceVo.hosServiceVo.serviceCode.equals("0109")) {//电子健康卡
                    // Code 0109 only shows a toast and, unlike the gated codes above, needs no
                    // login.
                    Toast.makeText(baseContext, "该医院已开通电子健康卡服务", Toast.LENGTH_SHORT).show();
                } else if (serviceVo.hosServiceVo.serviceCode.equals("0110")) {//床位查询
                    // Codes 0110 and 0117 open two different bed screens with the same minimal
                    // HosVo under "vo", also without login or profile checks.
                    Intent intent = new Intent(baseContext, BedActivity.class);
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = hospitalDetailVo.orgId;
                    hosVo.fullName = hospitalDetailVo.fullName;
                    intent.putExtra("vo", hosVo);
                    startActivity(intent);
                }else if(serviceVo.hosServiceVo.serviceCode.equals("0117")){//床位
                    Intent intent = new Intent(baseContext, BedNewActivity.class);
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = hospitalDetailVo.orgId;
                    hosVo.fullName = hospitalDetailVo.fullName;
                    intent.putExtra("vo", hosVo);
                    startActivity(intent);
                }
            }
        });
        servicelistView.setFocusable(false);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.btn_evaluate).setOnClickListener(this);
        findViewById(R.id.ll_hospital_intro).setOnClickListener(this);
        findViewById(R.id.ll_hospital_dept).setOnClickListener(this);
        findViewById(R.id.ll_hospital_navigation).setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        v_flag = findViewById(R.id.v_flag);
        tv_hos_info = (TextView) findViewById(R.id.tv_hos_info);
        tv_hos_nav = (TextView) findViewById(R.id.tv_hos_nav);

        tv_phone_1 = (TextView) findViewById(R.id.tv_phone_1);

        tv_phone_2 = (TextView) findViewById(R.id.tv_phone_2);

        tv_phone_3 = (TextView) findViewById(R.id.tv_phone_3);
        tv_phone_4 = (TextView) findViewById(R.id.tv_phone_4);

        tv_traffic = (TextView) findViewById(R.id.tv_traffic);
        tv_hospital_introduce = (TextView) findViewById(R.id.tv_hospital_introduce);

        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);

        ll_host_nav = (LinearLayout) findViewById(R.id.ll_host_nav);
        ll_hos_info = (LinearLayout) findViewById(R.id.ll_hos_info);
        grid_nav = (MaxGridView) findViewById(R.id.grid_nav);
        grid_nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds two parallel lists, picture paths and short names, in the same order as
                // the adapter's items, so the tapped position i indexes the same picture in both
                // on the preview screen.
                Intent intent = new Intent(baseContext, HospitalPicPreViewActivity.class);
                ArrayList<String> picPath = new ArrayList<>();
                for(int index = 0; index < navigationVos.size(); index++){
                    picPath.add(navigationVos.get(index).navigatorField);
                }
                ArrayList<String> picInto = new ArrayList<>();
                for (int index = 0; index < navigationVos.size(); index++){
                    picInto.add(navigationVos.get(index).shortName);
                }
                intent.putStringArrayListExtra("picPath",picPath);
                intent.putStringArrayListExtra("picIn",picInto);
                intent.putExtra("position",i);
                startActivity(intent);

            }
        });
        // Centres the 32dp indicator under the first half. On a 1080px-wide screen at density 3,
        // itemWidth is 540 and 32dp is 96px, so the left margin is 270 - 48 = 222; translating by
        // 540 later places it at 762, centred under the second half.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_flag.getLayoutParams();
        itemWidth = AppApplication.getWidthPixels() / 2;
        params.setMargins(itemWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2, 0, 0, 0);
        params.width = DensityUtil.dip2px(baseContext, 32);
        v_flag.setLayoutParams(params);
        tv_hos_info.setOnClickListener(this);
        tv_hos_nav.setOnClickListener(this);
        // Starts on the info tab. navigatorUrl is still null here, but index 0 never consults it
        // anyway.
        changeIndex(0);
    }

    /**
     * The detail and navigation requests run in parallel since neither depends on the other; the
     * service and favourite requests are chained from showHosDetail instead.
     */
    private void initData() {
        getHosDetailTask = new GetHosDetailTask();
        getHosDetailTask.execute();
        getHosNavTask = new GetHosNavTask();
        getHosNavTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_evaluate:
                // This intent local is declared in the first case and reassigned by later cases,
                // as the whole switch body shares one scope.
                Intent intent = new Intent(HospitalActivity.this, HospitalEvaluateActivity.class);
                if (hospitalDetailVo != null) {
                    // Copies the loaded full name onto the intent's object before passing it, so
                    // the evaluate screen receives the detail's name.
                    hotHospitalVo.fullName = hospitalDetailVo.fullName;
                    intent.putExtra("vo", hotHospitalVo);
                    startActivity(intent);
                }
                break;
            case R.id.iv_collect:
                // The login check comes before the detail check, so a logged-out tap returns here
                // even while the detail is still loading.
                if (!isLogin(null)) {
                    return;
                }
                if (hospitalDetailVo != null) {
                    MobclickAgent.onEvent(baseContext, "fdOrgCollect");
                    // Removing a favourite goes through a confirmation dialog whose first button
                    // runs CollectTask; adding runs CollectTask at once.
                    if (isCollected) {
                        showDialog("提示", "您确定要取消收藏该医院吗?", "取消收藏",
                                "关闭", new View.OnClickListener() {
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
                break;
            case R.id.ll_address:
                if (hospitalDetailVo != null) {
                    Intent mapIntent = new Intent(baseContext, HospitalMapActivity.class);
                    mapIntent.putExtra("vo", hospitalDetailVo);
                    startActivity(mapIntent);
                }
                break;
            case R.id.ll_hospital_dept:
                if (hospitalDetailVo != null) {
                    intent = new Intent(this, DepartmentDoctorActivity.class);
                    intent.putExtra("vo", hospitalDetailVo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_hospital_intro:
                if (hospitalDetailVo != null) {
                    intent = new Intent(this, HospitalIntroduceActivity.class);
                    intent.putExtra("vo", hospitalDetailVo);
                    startActivity(intent);
                }
                break;
            case R.id.iv_share:
                MobclickAgent.onEvent(baseContext, "fdOrgShare");
                showSharePlatform();
                break;
            case R.id.ll_hospital_navigation:
                if (hospitalDetailVo != null) {
                    intent = new Intent(this, HospitalNavigationActivity.class);
                    intent.putExtra("vo", hospitalDetailVo);
                    startActivity(intent);
                }
                break;
            case R.id.tv_hos_info:
                changeIndex(0);
                break;
            case R.id.tv_hos_nav:
                changeIndex(1);
                break;
        }
    }

    /**
     * Toggles the favourite on the server. Both calls send the same three arguments, the user id,
     * the orgId and "021", and the method is chosen by isCollected as it stands when
     * doInBackground runs.
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotHospitalVo.orgId);
            list.add("021");
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor",
                        "removePatientCollect", list);
            } else {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor",
                        "createPatientCollect", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 1 with non-null data is the only path that flips isCollected and the star
            // icon; status 1 with null data changes nothing and shows no message.
            if (result.statue == 1) {
                if (result.data != null) {
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.icon_common_save_sel);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect.setImageResource(R.drawable.icon_common_save_nor);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    // Only when this page was opened with isFromCollect set does it broadcast the
                    // refresh action, with key1 set to 1.
                    if (getIntent().getBooleanExtra("isFromCollect", false)) {
                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");
                        intent.putExtra("key1", 1);//医院
                        sendBroadcast(intent);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * 获取收藏状态
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Queries whether a favourite record exists for this user and orgId, using the same
         * argument list as CollectTask.
         */
        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {

            List<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotHospitalVo.orgId);
            list.add("021");
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor",
                    "getPatientCollectByObjectId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            // A non-null CollectVo means a favourite record exists and null means none; either way
            // the icon and isCollected are synced to the server and the star is enabled.
            if (result.statue == 1) {
                if (result.data != null) {
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.icon_common_save_sel);
                } else {
                    isCollected = false;
                    iv_collect.setImageResource(R.drawable.icon_common_save_nor);
                }
                iv_collect.setEnabled(true);
            } else {
                result.showToast(baseContext);
                // On failure it also closes the loading dialog, which may still be open from the
                // detail and service chain.
                closeLoadingDialog();
            }
        }

    }

    class GetHosDetailTask extends AsyncTask<Void, Void, ResultModel<HospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HospitalDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserData(HospitalDetailVo.class, "*.jsonRequest", "hcn.easyDoctor",
                    "getHospitalDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalDetailVo> result) {
            super.onPostExecute(result);
            // On success the loading dialog stays open: GetServiceTask, started from
            // showHosDetail, closes it, so one spinner covers both requests. On empty data or
            // failure no follow-up starts, so it is closed here.
            if (result.statue == 1) {
                if (result.data != null) {
                    hospitalDetailVo = result.data;
                    showHosDetail();
                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "暂无医院详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }

    }

    class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>> {

        @Override
        protected ResultModel<List<HosServiceVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserArray(HosServiceVo.class, "*.jsonRequest", "hcn.serviceOpen",
                    "getOrgServiceList", list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosServiceVo>> result) {
            super.onPostExecute(result);
            // Closes the dialog opened by GetHosDetailTask whatever the outcome, before checking
            // the status.
            closeLoadingDialog();
            if (result.statue == 1) {
                // A null or empty list leaves the grid without an adapter and keeps
                // hosServiceVoList unchanged.
                if (result.list != null && result.list.size() > 0) {
                    hosServiceVoList = result.list;
                    adapter = new FragmentGridAdapter(baseContext, initServiceList(), 1);
                    servicelistView.setAdapter(adapter);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    class GetHosNavTask extends AsyncTask<Void, Void, ResultModel<NavigationVo>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NavigationVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserData(NavigationVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHospitalRrawing", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NavigationVo> result) {
            super.onPostExecute(result);
            // A failed status or missing data only shows the result's toast; the empty view is
            // shown only when the reply succeeds with no pictures.
            if (result.statue == 1 && result.data != null) {
                navigationVos = result.data.layout;
                if (navigationVos != null && navigationVos.size() > 0) {
                    //获得导航地址
                    for (int index = 0; index < navigationVos.size(); index++){
                        // Stops at the first picture carrying a non-empty URL; for URLs null, "",
                        // "u" the stored value is "u".
                        if(!StringUtils.isEmpty(navigationVos.get(index).navigatorUrl)){
                            navigatorUrl = navigationVos.get(index).navigatorUrl;
                            break;
                        }
                    }
                    //图片显示
                    navigationAdapter = new NavigationAdapter(baseContext, navigationVos);
                    grid_nav.setAdapter(navigationAdapter);
                    grid_nav.postInvalidate();
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Maps each known service code to an icon and drops any other code, so for codes 0101, 0999,
     * 0104 the grid gets two items. The same nine codes are handled by the grid click handler, so
     * every shown item has a branch there.
     */
    private List<IndexListVo> initServiceList() {
        List<IndexListVo> list = new ArrayList<>();
        for (int i = 0; i < hosServiceVoList.size(); i++) {
            HosServiceVo vo = hosServiceVoList.get(i);
            if (vo.serviceCode.equals("0101")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_hospital_yygh, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0102")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_index_pdjh, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0108")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_index_zjzf, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0104")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_index_bgcx, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0111")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_index_zyjyj, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0109")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_index_dzjkk2, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0107")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_index_pdjh, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0110")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_hospital_yygh, vo.serviceName, vo.serviceDesc));
            }else if (vo.serviceCode.equals("0117")) {
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_hospital_yygh, vo.serviceName, vo.serviceDesc));
            }
        }
        return list;
    }

    /**
     * Called only from GetHosDetailTask after a successful reply. Fills the views from
     * hospitalDetailVo, then starts the service request and, if a user is logged in, the
     * favourite-state request.
     */
    public void showHosDetail() {
        tv_hospital_name.setText(hospitalDetailVo.fullName);
        tv_grade.setText(ModelCache.getInstance().getHosLevelStr(hospitalDetailVo.level));
        tv_nature.setText(ModelCache.getInstance().getHosNatureStr(hospitalDetailVo.nature));
        tv_address.setText(hospitalDetailVo.address);
        // The background image is requested only when fileId is non-null, non-empty and not "0";
        // otherwise no image load is made.
        if (hospitalDetailVo.fileId != null && !hospitalDetailVo.fileId.equals("") &&
                !hospitalDetailVo.fileId.equals("0")) {
            iv_hos_bg.loadWithRounded("https://wx.hospital-portal.example/hcn-web/upload/" + hospitalDetailVo.fileId,
                    R.drawable.pic_default, 2);
        }
        // A positive average sets the rating; zero or negative shows five stars; a null value
        // leaves the bar as it was.
        if (hospitalDetailVo.avglevel != null) {
            float avgLevel = Float.parseFloat(hospitalDetailVo.avglevel);
            if (avgLevel > 0) {
                ratingBar.ratingBarSrc.setRating(avgLevel);
            } else {
                ratingBar.ratingBarSrc.setRating(5);
            }
        }
        tv_phone_1.setText(hospitalDetailVo.emergencyNo);
        tv_phone_2.setText(hospitalDetailVo.consultNo);
        tv_phone_3.setText(hospitalDetailVo.fax);
        tv_phone_4.setText(hospitalDetailVo.homepage);
        tv_traffic.setText(hospitalDetailVo.trafficDesc);
        tv_hospital_introduce.setText(hospitalDetailVo.description);

        getSericeTask = new GetServiceTask();
        getSericeTask.execute();
        if (loginUserVo != null) {
            getCollectStateTask = new GetCollectStateTask();
            getCollectStateTask.execute();
        }
    }

    @Override
    public void handleUserData() {//登录或者切换账号时执行
        // Reloads the favourite state for the account now signed in; it needs only
        // hotHospitalVo.orgId, so it can run before the detail has loaded.
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @TargetApi(11)
    private void startAnim(float xValue) {
        // translationX is measured from the view's laid-out position, so 0 returns the indicator
        // to the margin set in findView and itemWidth moves it one tab to the right, over 500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v_flag, "translationX",
                xValue);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.setInterpolator(new OvershootInterpolator());
    }

    /**
     * The disabled TextView marks the current tab. Only 0 and 1 are handled; any other value does
     * nothing.
     */
    private void changeIndex(int which) {
        switch (which) {
            case 0:
                startAnim(0);
                tv_hos_info.setEnabled(false);
                tv_hos_nav.setEnabled(true);
                ll_hos_info.setVisibility(View.VISIBLE);
                ll_host_nav.setVisibility(View.GONE);
                break;
            case 1:
                // When a navigation URL exists, the second tab opens it in a web page and the tab
                // itself stays unselected. hospitalDetailVo supplies the title once loaded;
                // before that, the name from the intent's HotHospitalVo is used.
                if(!StringUtils.isEmpty(navigatorUrl)){//调用web显示
                    Intent intent = new Intent(baseContext,WebActivity.class);
                    intent.putExtra("url",navigatorUrl);
                    intent.putExtra("title",hospitalDetailVo != null ? hospitalDetailVo.fullName : hotHospitalVo.fullName);
                    startActivity(intent);
                }else{
                    startAnim(itemWidth);
                    tv_hos_info.setEnabled(true);
                    tv_hos_nav.setEnabled(false);
                    ll_hos_info.setVisibility(View.GONE);
                    ll_host_nav.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tasks through AsyncTaskUtil; a task field that was never started, such as
        // the service task when the detail failed, is still null here.
        AsyncTaskUtil.cancelTask(getCollectStateTask);
        AsyncTaskUtil.cancelTask(getHosDetailTask);
        AsyncTaskUtil.cancelTask(collectTask);
        AsyncTaskUtil.cancelTask(getSericeTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and is ended in onPause, so each visible period is reported
        // once.
        MobclickAgent.onPageStart("HospitalActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HospitalActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share library, so share flows started by
        // showSharePlatform receive their results.
        UMShareAPI.get(HospitalActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
