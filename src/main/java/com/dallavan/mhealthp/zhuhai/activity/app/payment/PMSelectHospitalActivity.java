/*
 * Lets the user pick a hospital near their current location and returns it to the caller. Start-up
 * checks the network and asks for fine location with request code 14; a grant starts a Baidu
 * location client, and the first fix starts a background task that sends the service type and
 * coordinates to the hcn.serviceOpen service. The returned hospitals fill the list, and hospitals
 * picked before for the same type, when present in that list, appear as quick tags. A pick from
 * the list, a tag or the search screen is saved to local history, sent back as the "vo" extra with
 * RESULT_OK, and ends the activity.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.service.SearchServiceHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMSelectHospitalAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.IsVisitor;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

public class PMSelectHospitalActivity extends BaseActivity {

    private PMSelectHospitalAdapter pmSelectHospitalAdapter;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    private BDLocation bdLocation;
    private String sharePreType;
    private SimpleToolbar simple_toolbar;
    private FlowLayout fl_common_disease;
    private ListView lv_listview;
    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Starts as an empty list so the search button passes a valid list before any result has
     * loaded.
     */
    private List<PMSelectHospitalVo> pmSelectHospitalVos = new ArrayList<>();
    private TextView tv_tip;
    private String tip;
    private List<PMSelectHospitalVo> listHospital;

    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";
    /**
     * Request code for the app-settings screen; returning from it with any result restarts
     * location.
     */
    private int LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmselecthospital);
        findView();
        initIDListener();
        // findView must run before initData, because initData writes into tv_tip.
        initData();
    }

    private void initIDListener() {
        fl_common_disease = (FlowLayout) findViewById(R.id.fl_common_disease);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes the server list, the same list the adapter was built from.
                PMSelectHospitalVo vo = pmSelectHospitalVos.get(position);
                updateHis(vo);
                Intent intent = new Intent();
                intent.putExtra("vo", vo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void updateHis(PMSelectHospitalVo vo) {
        // History is kept per service type, so each type shows its own recent hospitals.
        LocalDataUtil.getInstance().saveVisitHos(vo, sharePreType);
    }

    private void initData() {
        sharePreType = getIntent().getStringExtra("type");
        tip = getIntent().getStringExtra("tip");
        // A caller-supplied tip wins; otherwise the text comes from the service type code, and
        // other codes leave the tip as laid out.
        if (!StringUtils.isEmpty(tip)) {
            tv_tip.setText(tip);
        } else {
            if (sharePreType.equals("0108")) {
                tv_tip.setText("已开通诊间支付医院");
            } else if (sharePreType.equals("0102")) {
                tv_tip.setText("已开通取号排队医院");
            } else if (sharePreType.equals("0107")) {
                tv_tip.setText("已开通签到取号医院");
            } else if (sharePreType.equals("0111")) {
                tv_tip.setText("已开通住院金预缴医院");
            }
        }
        myListener = new MyLocationListenner();
        // Without a network nothing is requested, so the list and tags stay empty.
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            PermissionRequest.requestPermissions(this, 14, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void initLocation() {
        showLoadingDialog();
        // 初始化定位
        mLocClient = new LocationClient(this);
        // The listener must be in place before start; it stops the client after the first fix.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 打开GPS
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置地址信息
        option.setAddrType("all");
        // 设置产品名称
        option.setProdName("通过GPS定位我当前的位置");
        //设置是否开启缓存
        option.disableCache(true);
        //设置发起定位请求的间隔时间为1000ms
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("选择医院");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PMSelectHospitalActivity.this, SearchServiceHosActivity.class);
                // The search screen gets the full current list and answers through
                // onActivityResult with request code 1.
                intent.putExtra("list", (Serializable) pmSelectHospitalVos);
                startActivityForResult(intent, 1);
            }
        });
        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * Builds one quick tag; position indexes listHospital, the saved history, not the server list,
     * so a tag click returns the stored history entry.
     */
    public View getItem(final FlowLayout parent, final String str, final int position) {
        final TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, parent, false);
        ((TextView) tagView.getTagView()).setText(str);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击
                PMSelectHospitalVo vo = listHospital.get(position);
                Intent intent = new Intent();
                intent.putExtra("vo", vo);
                updateHis(vo);
                PMSelectHospitalActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        return tagView;
    }

    /**
     * Fetches hospitals for one service type; it reads bdLocation, which the location listener
     * sets before it ever starts this task.
     */
    class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {
        String key;

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... params) {
            List<String> requestAttr = new ArrayList<>();
            // Request parameters in order: a fixed name, the service type, then longitude and
            // latitude as strings.
            requestAttr.add("hcn.zhuhai");
            key = params[0];
            requestAttr.add(key);
            requestAttr.add(bdLocation.getLongitude() + "");
            requestAttr.add(bdLocation.getLatitude() + "");
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", service_id, service_method, requestAttr);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null) {
                    // Replacing the field makes later list clicks and the search screen use this
                    // result.
                    pmSelectHospitalVos = result.list;
                    pmSelectHospitalAdapter = new PMSelectHospitalAdapter(PMSelectHospitalActivity.this, pmSelectHospitalVos);
                    lv_listview.setAdapter(pmSelectHospitalAdapter);
                    // Tags are built only after a successful load, since each one must match a
                    // hospital in the current list.
                    listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
                    if (null != listHospital && listHospital.size() > 0) {
                        for (int i = 0; i < listHospital.size(); i++) {
                            String hospitalName = listHospital.get(i).fullName;
                            // Entries without a name, or whose name is the literal text "null",
                            // get no tag.
                            if (!StringUtil.isEmpty(hospitalName) && !hospitalName.equals("null")) {
                                boolean isExist = false;
                                for (int j = 0; j < pmSelectHospitalVos.size(); j++) {
                                    // isExist ends true if any server hospital has the same orgId;
                                    // e.g. history orgIds A and B against server A and C gives a
                                    // tag for A only.
                                    if (listHospital.get(i).orgId.equals(pmSelectHospitalVos.get(j).orgId)) {
                                        isExist = true;
                                    }
                                }
                                if (isExist) {
                                    fl_common_disease.addView(getItem(fl_common_disease, hospitalName, i));
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(baseContext, "暂无可选择的医院", Toast.LENGTH_SHORT).show();
                }
            } else {
                //处理错误信息
                result.showToast(baseContext);
            }
        }

    }


    /**
     * Rounds to at most two decimals and back through Double; e.g. 113.567 becomes "113.57" and
     * then "113.57", while 2.0 formats as "2" and comes back as "2.0".
     */
    private String parseDouble2String(double x) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String p = decimalFormat.format(x);//format 返回的是字符串
        return String.valueOf(Double.parseDouble(p));
    }


    /**
     * Same as above with up to five decimals, e.g. 22.2712345 gives "22.27123".
     */
    private String parseDouble5String(double x) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");
        String p = decimalFormat.format(x);//format 返回的是字符串
        return String.valueOf(Double.parseDouble(p));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the search screen; its chosen hospital is saved to history and passed straight
        // on to this activity's caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent intent = new Intent();
            PMSelectHospitalVo vo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
            updateHis(vo);
            intent.putExtra("vo", vo);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Returning from app settings retries location whether or not the permission was given.
        if (requestCode == LOCATION) {
            initLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // Stops both location updates and a pending fetch so neither calls back into a destroyed
        // activity.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
    }

    //定位结果回调
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stored before the task is created, because doInBackground reads the coordinates from
            // this field.
            bdLocation = location;
            //停止定位
            mLocClient.stop();
            pmSelectHospitalTask = new PMSelectHospitalTask();
            pmSelectHospitalTask.execute(sharePreType);
        }

        /**
         * Only logs the city and city code.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" + poiLocation.getCity() + "citycode:" + poiLocation.getCityCode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so the analytics library times
        // each visit.
        MobclickAgent.onPageStart("PMSelectHospitalActivity"); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMSelectHospitalActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionRequest so the code 14 handlers below run.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGranted(value = 14)
    public void permissiongranted() {
        initLocation();
    }

    @PermissionDenied(value = 14)
    public void permissiondenied() {
        // On denial the user is told why location is needed and offered the settings screen.
        showPermissionRequest("位置");
    }

    @Override
    public void showPermissionRequest(String name) {
        // Keys name the cancel, confirm, title and content views of the dialog layout; values are
        // their texts.
        Map<String, String> content = new HashMap<>();
        content.put("2131299186:tv_cancel", "取消");
        content.put("2131299248:tv_confirm", "配置权限");
        content.put("2131299882:tv_title", "温馨提示");
        content.put("2131299259:tv_content", "\"" + getAppName() + "\"" + "需要使用" + name + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, content, isVisitorOnclick);
        isVisitor.showDialog();
    }

    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button's tag holds its view id, which picks the branch.
            int tag = (int) v.getTag();
            switch (tag) {
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    // Cancelling still tries to locate, so the flow goes on even without the
                    // permission.
                    initLocation();
                    break;
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    Uri packageURI = Uri.parse("package:"
                            + baseContext.getPackageName());
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            packageURI);
                    // Opens this app's detail settings; coming back lands in onActivityResult with
                    // LOCATION, which restarts location.
                    startActivityForResult(intent, LOCATION);
                    break;
            }
        }
    };
}
