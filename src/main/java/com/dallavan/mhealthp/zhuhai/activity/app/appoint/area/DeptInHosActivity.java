/*
 * Shows one hospital's departments as a two-level list for booking, and tapping a sub-department
 * opens the doctor chooser. onCreate reads the intent, builds the views, and then starts two
 * requests: GetDataTask for the top-level list and getDialogData for an optional notice. When
 * GetDataTask succeeds, showView fills the top list and at once fetches the first entry's
 * sub-departments with GetSubDataTask. Later taps read cacheList by department id before going to
 * the network. The type extra picks the backend methods: 0 uses the hospital-code department
 * calls, and any other value uses the expert-flag calls.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.widget.NetImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDeptAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.HealthcarePayVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 到院预约 - 科室列表（按院区）。
 */
public class DeptInHosActivity extends BaseActivity {
    /**
     * Adapter for the top-level list. It is created on the first showView call and reused after
     * that.
     */
    AppointDeptAdapter adapter;
    boolean isFirstLoad = true;
    LayoutInflater mLayoutInflater;
    /**
     * Top-level departments last passed to showView.
     */
    public List<DeptModelVo> dataList = new ArrayList<>();
    /**
     * Sub-departments shown by subAdapter. Reassigning this field does not rebind the adapter, so
     * the rows only change through setSubData.
     */
    public List<DeptModelVo> subdataList = new ArrayList<>();
    /**
     * Maps a top-level localDeptId to its fetched sub-list, including the one-item placeholder
     * made when the server returns none. A tap with a cache hit makes no request.
     */
    public Map<String, List<DeptModelVo>> cacheList = new HashMap<>();

    ListView list_depts, list_sub_depts;
    AppointDeptAdapter subAdapter;

    private SimpleToolbar simple_toolbar;
    String title;
    String hospitalid;
    BaseRegionVo currentCity;
    private int type;
    int expertFlag;
    HosVo hosVo;
    private NetImageView iv_hos_icon;
    private TextView tv_hos;
    private TextView tv_level;
    private TextView tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changdept);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getIntentData();
        findView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
        getDialogData();
    }

    private void getIntentData() {
        // type defaults to 0 when the extra is missing.
        type = getIntent().getIntExtra("type", 0);
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        if (hosVo != null) {
            title = hosVo.fullName;
            hospitalid = hosVo.orgId;
        }
        // currentCity is read only for type 0. For other types it stays null and is passed on as
        // null to the doctor chooser.
        if (type == 0) {
            currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        } else if (type == 1) {
            // Type 1 replaces the hospital name with a fixed title and reads expertFlag, which
            // stays 0 for every other type.
            title = "选择科室";
            expertFlag = getIntent().getIntExtra("expertFlag", 0);
        }
        // Normalising to an empty string keeps hospitalid non-null for the equals check in
        // createHisView and for every request parameter list.
        if (StringUtil.isEmpty(hospitalid)) hospitalid = "";
    }

    @Override
    public void findView() {
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_hos_icon = (NetImageView) findViewById(R.id.iv_hos_icon);

        if (hosVo != null) {
            tv_hos.setText(hosVo.fullName);
            tv_address.setText(hosVo.address);
            // The numeric level is turned into display text by ModelCache.
            tv_level.setText(ModelCache.getInstance().getHosLevelStr(hosVo.level));

            String hossImg = "https://upload.example/hcn-web/upload/" + hosVo.avatarField;
            iv_hos_icon.loadWithRounded(hossImg, R.drawable.default_bg, 2);
        }

        // Tapping the header does nothing without a hospital. Otherwise it opens the hospital page
        // with a new HotHospitalVo that carries only orgId.
        findViewById(R.id.ll_hos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hosVo == null) {
                    return;
                }
                Intent intent = new Intent(baseContext, HospitalActivity.class);
                HotHospitalVo hotHospitalVo = new HotHospitalVo();
                hotHospitalVo.orgId = hosVo.orgId;
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        });

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        // The title goes through StringUtil.getTextLimit with a limit of 12 before it is shown.
        simple_toolbar.setMainTitle(StringUtil.getTextLimit(title, 12));
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        list_depts = (ListView)findViewById(R.id.list_dept);
        list_sub_depts = (ListView) findViewById(R.id.list_subdept);
        hisLay = (LinearLayout) findViewById(R.id.hisLay);
        hisDeptLay = (LinearLayout) findViewById(R.id.hisDeptLay);
        // subAdapter is bound once to the list object held at this moment; later content arrives
        // through addData.
        subAdapter = new AppointDeptAdapter(baseContext, subdataList, 3);
        list_sub_depts.setAdapter(subAdapter);
        list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(baseContext, AppointChooseDocActivity.class);
                DeptModelVo deptModelVo = subAdapter.getItem(position);
                // The area code is written onto the adapter's own item before it is sent. Because
                // that item may also be held in cacheList, the change stays for later taps.
                deptModelVo.hospitalAreaCode = hosVo.hospitalAreaCode;
                intent.putExtra("data", deptModelVo);
                intent.putExtra("title", subAdapter.getItem(position).regDeptName);
                intent.putExtra("hospitalid", hospitalid);
                intent.putExtra("area", currentCity);
                startActivity(intent);
            }
        });
    }


    LinearLayout hisLay, hisDeptLay;

    /**
     * Adds one chip per locally stored history department that belongs to this hospital, and shows
     * hisLay only if at least one chip was added. It returns at once on a null or empty history.
     */
    void createHisView() {
        List<DeptModelVo> list = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
        if (null == list || 0 >= list.size()) return;
        int width = AppApplication.getWidthPixels() / 4;
        int mHorizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.padding10);
        for (final DeptModelVo vo : list) {
            //判断是否符合医院
            if (!hospitalid.equals(vo.orgId)) continue;
            View v = mLayoutInflater.inflate(R.layout.city_popup_item, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            v.setPadding(mHorizontalSpacing/2,0,mHorizontalSpacing/2,0);
            TextView tv = (TextView) v.findViewById(R.id.text);
            tv.setText(vo.regDeptName);
            tv.setPadding(mHorizontalSpacing/2,0,mHorizontalSpacing/2,0);
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            tv.setBackgroundResource(R.drawable.appoint_green_his_item_selector1);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, AppointChooseDocActivity.class);
                    // A chip sends the stored department as it is, with only the area, unlike a
                    // sub-list tap, which also sends the title and hospitalid.
                    intent.putExtra("data", vo);
                    intent.putExtra("area", currentCity);
                    startActivity(intent);
                }
            });
            hisDeptLay.addView(v);

        }
        if (hisDeptLay.getChildCount() > 0)
            hisLay.setVisibility(View.VISIBLE);
    }

    /**
     * Installs or extends the top-level list and then loads the first entry's sub-departments.
     * Callers must pass a non-empty list, because element 0 is read without a check.
     */
    public void showView(List<DeptModelVo> dataList) {
        this.dataList = dataList;
        if (adapter == null) {
            adapter = new AppointDeptAdapter(baseContext, dataList, 2);
            list_depts.setAdapter(adapter);
            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already selected is ignored, so the sub-list is not
                    // cleared and reloaded for no reason.
                    if(adapter.getCurrIndex() == position){
                        return;
                    }
                    // The order matters here: clear the sub-list, mark the new row, then cancel
                    // any sub-request still running. Without the cancel, a late reply for the
                    // previous department would be appended under the new one.
                    subAdapter.clear();
                    adapter.changeState(position);
                    AsyncTaskUtil.cancelTask(getSubDataTask);
                    // For example, tapping department A fetches it and stores cacheList[A].
                    // Tapping B and then A again shows A from the cache with no request.
                    List<DeptModelVo> vos = cacheList.get(adapter.getItem(position).localDeptId);
                    if (vos != null && vos.size() > 0) {
                        subdataList = vos;
                        setSubData(subdataList);
                    } else {
                        // The name is recorded before the task starts so that an empty reply can
                        // still build a placeholder with it.
                        currentDepName = adapter.getItem(position).name;
                        getSubDataTask = new GetSubDataTask();
                        getSubDataTask.execute(adapter.getItem(position).localDeptId);
                    }

                }
            });
        } else {
            // On later calls, the new departments are appended to the existing adapter instead of
            // replacing them.
            adapter.addData(dataList);
        }
        // The first department is loaded automatically, although no row click has happened.
        currentDepName = dataList.get(0).name;
        getSubDataTask = new GetSubDataTask();
        getSubDataTask.execute(dataList.get(0).localDeptId);
    }

    /**
     * Appends through addData, so the caller has to clear the adapter first when it wants to
     * replace the rows.
     */
    public void setSubData(List<DeptModelVo> datalist) {
        subAdapter.addData(datalist);
    }

    GetDataTask getDataTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The top-level task is cancelled through AsyncTaskUtil once the activity is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }


    /**
     * Asks the serviceOpen service for one extra property of this hospital and shows its text in a
     * reminder dialog. The request sends a single map of orgId and fixed codes.
     */
    private void getDialogData() {
        List<Object> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("orgId", hospitalid);
        param.put("objectType", "021");
        param.put("serviceCode", "0101");
        param.put("exPropertyCode", "010109");
        params.add(param);
        HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "queryServiceExtraPropertyByOrgId",
                params,
                new HttpSubscriber<JsonResultVo<HealthcarePayVo>>() {
                    @Override
                    protected void onLoadSuccess(JsonResultVo<HealthcarePayVo> result) {
                        // The loading dialog is closed on every successful reply, before any check
                        // on the data.
                        closeLoadingDialog();
                        if (result == null || result.getData() == null) return;
                        // A value of "0" is treated like an empty value, so no dialog appears.
                        if(StringUtils.isEmpty(result.getData().getExPropertyData()) || "0".equals(result.getData().getExPropertyData())){
                            return;
                        }
                        showDialog("温馨提示", result.getData().getExPropertyData(), "确定", "", null, null);
                    }

                    @Override
                    protected void onLoadError(String errorMessage) {
                    }
                });
    }


    /**
     * 获取科室列表。
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            // Type 0 sends one map of orgId and area code. When the area code is blank it defaults
            // to "00", and that default is written back into hosVo so later sub-list taps carry
            // it. Other types send hospitalid and expertFlag as positional parameters.
            if (type == 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("orgId", hospitalid);
                if (TextUtils.isEmpty(hosVo.hospitalAreaCode)) {
                    hosVo.hospitalAreaCode = "00";
                }
                map.put("hospitalAreaCode", hosVo.hospitalAreaCode);
                param.add(map);
                return HttpApi.parserArray(DeptModelVo.class,
                        "*.jsonRequest", "hcn.department", "getDeptListByHospitalCode", param);
            } else {
                param.add(hospitalid);
                param.add(expertFlag);
                return HttpApi.parserArray(DeptModelVo.class,
                        "*.jsonRequest", "hcn.registration", "getDeptByExpert", param);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (1 == result.statue) {
                    if (null == result.list || 0 >= result.list.size()) {
                        Toast.makeText(baseContext, "暂无排班科室", Toast.LENGTH_SHORT).show();
                    } else {
                        showView(result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    GetSubDataTask getSubDataTask;

    /**
     * 获取子科室（通过科室代码）。
     */
    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        /**
         * Saved from the execute argument so onPostExecute can key the cache and fill the
         * placeholder.
         */
        public String localDeptId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            localDeptId = params[0];
            List<Object> param = new ArrayList<>();
            param.add(hospitalid);
            // Parameters go in order: hospitalid, the top-level localDeptId, then expertFlag for
            // non-zero types.
            param.add(params[0]);
            if (type == 0) {
                return HttpApi.parserArray(DeptModelVo.class,
                        "*.jsonRequest", "hcn.department", "getDeptRegByHasCode", param);
            } else {
                param.add(expertFlag);
                return HttpApi.parserArray(DeptModelVo.class,
                        "*.jsonRequest", "hcn.registration", "getDeptRegByExpert", param);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (1 == result.statue) {
                    // If there are no sub-departments, a single placeholder with regDeptId equal
                    // to the top-level id and with its name is shown instead, so the department
                    // can still be chosen.
                    if (null == result.list || 0 >= result.list.size()) {
                        LogUtil.e("====nononononono==");
                        DeptModelVo vo = new DeptModelVo();
                        vo.orgId = hospitalid;
                        vo.regDeptId = localDeptId;
                        vo.regDeptName = currentDepName;
                        subdataList = new ArrayList<>();
                        subdataList.add(vo);
                        setSubData(subdataList);
                    } else {
                        subdataList = result.list;
                        setSubData(subdataList);
                    }
                    // Only successful replies are cached, placeholders included. A failed reply is
                    // not stored, so the next tap on that department retries the request.
                    cacheList.put(localDeptId, subdataList);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * Name of the top-level department whose sub-list is being fetched. It is set before each
     * GetSubDataTask starts.
     */
    private String currentDepName = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, using the same page name, so each visit
        // is counted as one span.
        MobclickAgent.onPageStart("DeptInHosActivity"); //统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeptInHosActivity");
        MobclickAgent.onPause(baseContext);
    }
}
