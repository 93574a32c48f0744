/*
 * A service tab fragment that turns taps on its tiles and rows into activity launches and shows
 * two rolling tickers of the latest three news and activity titles. findView wires every click
 * target and the pull-to-refresh, and initData starts both ticker loads, both on first load and on
 * refresh. Most tiles check login and a complete profile (a non-empty mpiId) before launching, and
 * log a usage trail through saveSysTrails. The hotline flow keeps the numbers in phoneNo and the
 * tapped dialog row in callPhone, then requests CALL_PHONE with code 5; the generated permission
 * proxy sends the result back to permissiongranted, which reads both fields to place the call. In
 * release builds the health-check tile first downloads indicator limits into StandardValueUtils,
 * then opens the health station whatever the download's outcome.
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.BuildConfig;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.BornBedFindActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.HealthDataMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.CloudMedicineInsuranceActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.DiabetesActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.SymptomActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.HLWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.adapter.DataSetAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.ServiceCallVo;
import com.dallavan.mhealthp.zhuhai.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.mhealthp.zhuhai.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyActivitiesVo;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyNewsVo;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.RSAencrypt;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.VerticalRollingTextView;
import com.dallavan.mhealthp.zhuhai.view.RealtimeImageView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.jkjc.healthy.AijkApi2;
import com.jkjc.healthy.bean.UpdateBean;
import com.jkjc.healthy.utils.StandardValueUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import zzj.library.PermissionRequest;

public class ServiceFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * Hotline numbers kept by call(); once set, later taps on the contact button skip the server
     * lookup, and permissiongranted indexes into this list.
     */
    private List<String> phoneNo;
    private RelativeLayout rl_friend_circle;
    private RelativeLayout rl_healthy_news;
    private RelativeLayout rl_healthy_activities;
    private RelativeLayout rl_medical_insurance;
    private RelativeLayout rl_health_manage;
    private ImageView iv_sexy;
    /**
     * Each ticker is paired with a "none" TextView, and the list tasks show exactly one of the two
     * per list.
     */
    VerticalRollingTextView tv_healthnew, tv_healthactivitie;
    TextView tv_healthnew_none, tv_healthactivitie_none;
    /**
     * Each load creates a fresh task here, because an AsyncTask instance can only be executed
     * once.
     */
    GetNewsListTask newsTask;
    GetActivitiesListTask activitiesTask;
    GetHealthyDataTask getHealthyDataTask;
    /**
     * Keeps the last non-empty result of each list task; the tickers are built from the titles in
     * these lists.
     */
    ArrayList<HealthyNewsVo> healthyNewslist;
    ArrayList<HealthyActivitiesVo> healthyActivitieslist;
    SwipeRefreshLayout refresh_layout;
    private RealtimeImageView iv_contect_service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_* attributes from the XML are
        // not applied against the container.
        mainView = inflater.inflate(R.layout.fragment_service2, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views that the list tasks update in onPostExecute are looked up in findView, so it
        // has to run before any load delivers a result.
        findView();
    }

    @Override
    protected void setImmerse() {

    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the health-indicator task is cancelled here; the news and activity tasks are left
        // to finish.
        AsyncTaskUtil.cancelTask(getHealthyDataTask);
    }

    @SuppressWarnings("deprecation")
    public void findView() {
        // 医院电话
        if (AppApplication.propertiesVo != null
                && AppApplication.propertiesVo.telephone != null) {
            String[] temp = AppApplication.propertiesVo.telephone.split(",");
            boolean b = temp != null && temp.length > 0 && temp[0] != null
                    && !(temp[0].equals(""));
        }

        // These ten tiles share this fragment's onClick, which tells them apart by view id.
        mainView.findViewById(R.id.iv_born_bed).setOnClickListener(this);
        mainView.findViewById(R.id.iv_point).setOnClickListener(this);
        mainView.findViewById(R.id.iv_symptom).setOnClickListener(this);
        mainView.findViewById(R.id.iv_china_medicine).setOnClickListener(this);
        mainView.findViewById(R.id.iv_health_all).setOnClickListener(this);
        mainView.findViewById(R.id.iv_health_check).setOnClickListener(this);
        mainView.findViewById(R.id.iv_children_check).setOnClickListener(this);
        mainView.findViewById(R.id.iv_pregment_check).setOnClickListener(this);
        mainView.findViewById(R.id.iv_bmi).setOnClickListener(this);
        mainView.findViewById(R.id.iv_sexy).setOnClickListener(this);

        iv_contect_service = (RealtimeImageView) mainView.findViewById(R.id.iv_contect_service);
        // The contact-service button uses its own callback interface, not a standard click
        // listener.
        iv_contect_service.setOnClick(new RealtimeImageView.Onclick() {
            @Override
            public void onclick() {
                MobclickAgent.onEvent(baseContext, "serviceHealthCall");
                // A list cached by an earlier call() is reused as it is; otherwise the number is
                // fetched from the server first.
                if (!StringUtils.isEmpty(phoneNo)) {
                    call(phoneNo);
                } else {
                    // executeParallel runs on the thread-pool executor, so this lookup is not
                    // queued behind the serial execute() calls that initData makes.
                    AsyncTaskCompat.executeParallel(new AsyncTask<String, Object, Object>() {

                        @Override
                        protected void onPreExecute() {
                            showProgressDialog("");
                        }

                        @Override
                        protected Object doInBackground(String... params) {
                            // The request's argument list holds one string value.
                            List<Object> list = new ArrayList<>();
                            list.add("hcn.zhuhai");
                            return HttpApi2.parserData(ServiceCallVo.class
                                    , "*.jsonRequest"
                                    , "pcn.pcnGetCloudPhoneNumService"
                                    , "getCloudPhone"
                                    , list);
                        }

                        @Override
                        protected void onPostExecute(Object resultModel) {
                            dismissProgressDialog();
                            // The result is cast unchecked to ResultModel<ServiceCallVo>. A
                            // returned telephone is wrapped in a one-element list, and call() then
                            // caches it in phoneNo. Without data, the server's message is shown as
                            // a toast.
                            ResultModel<ServiceCallVo> model = (ResultModel<ServiceCallVo>) resultModel;
                            if (model.data != null
                                    && model.data instanceof ServiceCallVo) {
                                String phoneNos = model.data.telephone;
                                List<String> list = new ArrayList<>();
                                list.add(phoneNos);
                                call(list);
                            } else {
                                showToast(model.message);
                            }
                        }
                    });

                }
            }
        });
        // Five row layouts, each also dispatched through onClick.
        rl_friend_circle = (RelativeLayout) mainView.findViewById(R.id.rl_friend_circle);
        rl_healthy_news = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_news);
        rl_healthy_activities = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_activities);
        rl_medical_insurance = (RelativeLayout) mainView.findViewById(R.id.rl_medical_insurance);
        rl_health_manage = (RelativeLayout) mainView.findViewById(R.id.rl_health_manage);

        rl_friend_circle.setOnClickListener(this);
        rl_healthy_news.setOnClickListener(this);
        rl_healthy_activities.setOnClickListener(this);
        rl_medical_insurance.setOnClickListener(this);
        rl_health_manage.setOnClickListener(this);
        tv_healthactivitie = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthactivitie);
        tv_healthnew = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthnew);
        tv_healthactivitie_none = (TextView) mainView.findViewById(R.id.tv_healthactivitie_none);
        tv_healthnew_none = (TextView) mainView.findViewById(R.id.tv_healthnew_none);

        refresh_layout = (SwipeRefreshLayout) mainView
                .findViewById(R.id.refresh_layout);
        // dp50 is the spinner's start offset and twice it is the end offset. For example, if
        // dip2px returns 150, the spinner travels from 150 px to 300 px.
        refresh_layout.setColorSchemeResources(R.color.actionbar_bg);
        int dp50 = DensityUtil.dip2px(mContext, 50);
        refresh_layout.setProgressViewOffset(true, dp50, dp50 * 2);
        refresh_layout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Both list tasks call setRefreshing(false) when they finish, so the
                        // spinner stops as soon as the first of the two returns.
                        initData();
                    }
                });

        // The health-management row is only made visible when the module permission is granted;
        // otherwise it keeps the visibility set in the layout.
        if (ModelCache.getInstance().getModulePermission("healthManage")) {
            rl_health_manage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Plain execute() uses AsyncTask's serial executor, so the activities request runs first and
     * the news request waits for it.
     */
    private void initData() {
        activitiesTask = new GetActivitiesListTask();
        activitiesTask.execute();
        newsTask = new GetNewsListTask();
        newsTask.execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Gated cases return early, before any trail is logged or activity launched, when the user
        // is not logged in or the profile is incomplete.
        switch (v.getId()) {
            case R.id.iv_bmi:
                saveSysTrails("bmiCheck");
                intent = new Intent(baseContext, CalculateActivity.class);
                // CalculateActivity serves several tiles, told apart by the "type" extra: 3 here,
                // 5 for children, 2 for pregnancy and 4 for iv_sexy.
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.iv_born_bed:
                IntentHelper.openClass(baseContext, BornBedFindActivity.class);
                break;
            case R.id.iv_children_check:
                saveSysTrails("childCheck");
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.iv_china_medicine:
                // The checks run in a fixed order: login first, then a complete profile (mpiId),
                // and only then the trail and analytics calls.
                if (!isLogin(v)) {
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }
                saveSysTrails("medicalPhysique");
                MobclickAgent.onEvent(baseContext, "servicePhysique");
                startActivity(new Intent(baseContext, BodyTestMainActivity.class));
                break;
            case R.id.iv_health_all:
                saveSysTrails("healthWiki");
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "健康百科");
                // The wiki URL comes from the module configuration, and the built-in address is
                // used only when none is configured.
                String jkbkUrl = ModelCache.getInstance().getModuleStr("jkbkUrl");
                if (StringUtils.isEmpty(jkbkUrl)) {
                    jkbkUrl = "https://wiki.example/ckbserver/view/index";
                }
                intent.putExtra("url", jkbkUrl);
                startActivity(intent);
                break;
            case R.id.iv_health_check:
                if (!isLogin(v)) {
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }
                saveSysTrails("healthMonitor");

                // With RELEASE_ENVIRONMENT set, GetHealthyDataTask loads indicator limits and then
                // opens the health station; other builds go straight to HealthDataMainActivity.
                if (BuildConfig.RELEASE_ENVIRONMENT) {
                    getHealthyDataTask = new GetHealthyDataTask();
                    getHealthyDataTask.execute();
                } else {
                    startActivity(new Intent(baseContext, HealthDataMainActivity.class));
                }
                break;
            case R.id.iv_point:
                MobclickAgent.onEvent(baseContext, "toolsVaccineAddress");
                startActivity(new Intent(baseContext, VaccineAddressActivity.class));
                break;
            case R.id.iv_pregment_check:
                saveSysTrails("pregnancyCheck");
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.iv_sexy:
                saveSysTrails("whrCheck");
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.iv_symptom:
                MobclickAgent.onEvent(baseContext, "selfExamination");
                saveSysTrails("symptomCheck");
                intent = new Intent(baseContext, SymptomActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            // This row only needs login, not a complete profile.
            case R.id.rl_friend_circle:
                if (!isLogin(v)) {
                    return;
                }
                Intent intent0 = new Intent(baseContext, DiabetesActivity.class);
                startActivity(intent0);
                break;
            case R.id.rl_health_manage:
                if (!isLogin(v)) {
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }

                // HLWebActivity is opened with type 4; the row is only reachable when the module
                // permission made it visible.
                startActivity(new Intent(mContext, HLWebActivity.class).putExtra("type", 4));
                break;
            case R.id.rl_healthy_news:
                MobclickAgent.onEvent(mContext, "kHealthInfoJMKey");
                intent = new Intent(baseContext, HealthyNewsActivity.class);
                // News and activities open the same HealthyNewsActivity; key1 701 and 702 tell the
                // two lists apart.
                intent.putExtra("key1", 701);
                startActivity(intent);
                break;
            case R.id.rl_healthy_activities:
                MobclickAgent.onEvent(mContext, "kHealthActivitiesJMKey");
                intent = new Intent(baseContext, HealthyNewsActivity.class);
                intent.putExtra("key1", 702);
                startActivity(intent);
                break;
            case R.id.rl_medical_insurance:
                // Only the profile check applies here, with no separate isLogin call.
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }
                startActivity(new Intent(baseContext, CloudMedicineInsuranceActivity.class));
                break;
            default:
                break;
        }
    }


    //跳转健康监测
    private void gotoJKJC() {
        long timestamp = System.currentTimeMillis();
        String jsonData = "{\"name\": \"" + AppApplication.userInfoVo.personName + "\",\"idcard\": \"" + AppApplication.userInfoVo.certificate.certificateNo + "\",\"mobile\": \"" + AppApplication.userInfoVo.phoneNo + "\",\"timestamp\": " + timestamp + "}";
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2PBfYxSnG4toxFLd5BqxTCpfZNBpgcBWhdds+aG9a+6riWXVVH/LwFdNgfH8g9UpCg1ZlWRbjdpOmf0iDZhJupNaPIbB8WlbYXVndNSuHRWQ8WHL4p0i6akMolNcODVX8W3zNWELLFNIlyBgW4pCXmzXz3IKkbPheGauyFMCuuQIDAQAB";
        String encryptRSA = RSAencrypt.encryptByPublic(jsonData, publicKey);
        // UrlEncode编码,加密字符中的+会被url解码为空格
        String encodedRSA;
        try {
            encodedRSA = URLEncoder.encode(encryptRSA, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            encodedRSA = "";
        }
        String idSoftOrg = "YOUR_ID_SOFT_ORG";

        String redirectUri = "jkjc";
        String url = "https://sso-test.example/h5-sso/index.html#/login?redirectUri=" + redirectUri + "&idSoftOrg=" + idSoftOrg + "&encryptData=" + encodedRSA + "&encryptType=RSA&timestamp=" + timestamp;

        //公钥
        LogUtil.e("INX", "公钥:\n" + publicKey);
        //加密后
        LogUtil.e("INX", "RSA加密后:\n" + encryptRSA);
        //加密后UrlEncode
        LogUtil.e("INX", "UrlEncode编码后:\n" + encodedRSA);
        //url
        LogUtil.e("INX", "健康监测Url:\n" + url);

        Intent intent = new Intent(baseContext, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "健康监测");
        startActivity(intent);
    }

    /**
     * Fills an UpdateBean from the logged-in user and opens the health station through AijkApi2. A
     * null userInfoVo or certificate, or a dob whose first four characters are not digits, throws,
     * and the outer catch shows a failure toast. A failure inside openGasstationIndex gets its own
     * toast from the inner catch.
     */
    private void openHealthStation() {
        try {
            UpdateBean updateBean = new UpdateBean();
            updateBean.cardNo = AppApplication.userInfoVo.certificate.certificateNo;
            // Certificate codes "01" to "07" lose their leading zero ("03" becomes "3"), while
            // "99" and "11" pass through. Any other code leaves cardType unassigned.
            switch (AppApplication.userInfoVo.certificate.certificateType) {
                case "01":
                    updateBean.cardType = "1";
                    break;
                case "02":
                    updateBean.cardType = "2";
                    break;
                case "03":
                    updateBean.cardType = "3";
                    break;
                case "04":
                    updateBean.cardType = "4";
                    break;
                case "05":
                    updateBean.cardType = "5";
                    break;
                case "06":
                    updateBean.cardType = "6";
                    break;
                case "07":
                    updateBean.cardType = "7";
                    break;

                case "99":
                    updateBean.cardType = "99";
                    break;

                case "11":
                    updateBean.cardType = "11";
                    break;
            }
            updateBean.name = AppApplication.userInfoVo.personName;
            updateBean.inputer = AppApplication.userInfoVo.personName;
            updateBean.mobile = AppApplication.userInfoVo.phoneNo;
            Calendar nowDate = Calendar.getInstance();
            // Age is the current calendar year minus the number in dob's first four characters;
            // month and day are ignored, so it can be one more than the exact age. With dob of
            // four characters or fewer, neither age nor birthday is set.
            if (AppApplication.userInfoVo.dob.length() > 4) {
                int year = nowDate.get(Calendar.YEAR) - Integer.parseInt(AppApplication.userInfoVo.dob.substring(0, 4));
                updateBean.age = "" + year;
                updateBean.birthday = AppApplication.userInfoVo.dob;
            }
            updateBean.sex = AppApplication.userInfoVo.sex;
            try {
                AijkApi2.openGasstationIndex(baseContext, updateBean, -1, new boolean[]{true, true, true, true, true, true, true});
            } catch (Exception e) {
                Toast.makeText(getActivity(), "打开健康监测首页失败", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(baseContext, "打开健康监测失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void hasCompleteInfoM(String event, Class tar, Intent intent) {
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
            return;
        }
        if (!TextUtils.isEmpty(event)) {
            MobclickAgent.onEvent(baseContext, event);
        }
        if (intent == null) {
            intent = new Intent(getActivity(), tar);
        }
        intent.putExtra("type", AppApplication.isArea);
        startActivity(intent);
    }

    /**
     * A profile counts as complete only when userInfoVo exists and has a non-empty mpiId, the same
     * id that GetHealthyDataTask sends.
     */
    public boolean hasCompleteInfo() {
        if (AppApplication.userInfoVo != null
                && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            return true;
        }
        return false;
    }

    /**
     * Runs under a progress dialog. It fetches the resident's indicator list, copies the upper and
     * lower limits into StandardValueUtils, and then calls openHealthStation on every path,
     * whether the fetch succeeded or not.
     */
    private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("加载中...");
        }

        @Override
        protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... strings) {
            List<Object> list = new ArrayList<>();
            // Without an mpiId the request is still sent, with an empty argument list.
            if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            return HttpApi2.parserArray(HealthyIndicatorsBean.class
                    , "*.jsonRequest"
                    , "pcn.appPcnHpiService"
                    , "residentHpiList"
                    , list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> model) {
            super.onPostExecute(model);
            dismissProgressDialog();
            // A statue of 1 marks success. Stored limits change only when a successful response
            // has a non-empty list; failure or an empty list opens the station with whatever
            // limits were stored before.
            if (model.statue == 1) {
                if (model.list != null && model.list.size() > 0) {
                    for (HealthyIndicatorsBean bean : model.list) {
                        // Types are matched by name. Blood glucose sets the before-meal and
                        // after-meal limits, and blood pressure sets the diastolic and systolic
                        // limits. Each item is matched by hpiName, and items with other names are
                        // skipped.
                        if (bean.typeName.equals("血糖") && bean.getItemList().size() > 0) {//将健康数据里面的标准值给健康监测标准值赋值
                            for (HealthyIndicatorsDataBean dataBean : bean.getItemList()) {
                                if (dataBean.hpiName.equals("餐前血糖")) {
                                    StandardValueUtils.setStandardFastingBlood(mContext, dataBean.upperLimit.trim(), dataBean.lowerLimit.trim());
                                } else if (dataBean.hpiName.equals("餐后血糖")) {
                                    StandardValueUtils.setStandardPostprandialBlood(mContext, dataBean.upperLimit.trim(), dataBean.lowerLimit.trim());
                                }
                            }
                            continue;
                        } else if (bean.typeName.equals("血压") && bean.getItemList().size() > 0) {
                            for (HealthyIndicatorsDataBean dataBean : bean.getItemList()) {
                                if (dataBean.hpiName.equals("舒张压")) {
                                    StandardValueUtils.setStandardDiastolic(mContext, dataBean.upperLimit.trim(), dataBean.lowerLimit.trim());
                                } else if (dataBean.hpiName.equals("收缩压")) {
                                    StandardValueUtils.setStandardSystolic(mContext, dataBean.upperLimit.trim(), dataBean.lowerLimit.trim());
                                }
                            }
                            continue;
                        } else if (bean.typeName.equals("BMI") && bean.getItemList().size() > 0) {
                            // BMI and step count use only the first item. The step target takes
                            // only its upper limit.
                            StandardValueUtils.setStandardBMI(mContext, bean.getItemList().get(0).upperLimit.trim(), bean.getItemList().get(0).lowerLimit.trim());
                            continue;
                        } else if (bean.typeName.equals("步数") && bean.getItemList().size() > 0) {
                            StandardValueUtils.setStandardStepTarget(mContext, bean.getItemList().get(0).upperLimit.trim());
                            continue;
                        }
                    }
                    openHealthStation();
                } else {
                    openHealthStation();
                }
            } else {
                openHealthStation();
            }
        }
    }

    /**
     * Loads the first page of three news items in category 0 and shows their titles in the rolling
     * ticker.
     */
    private class GetNewsListTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<HealthyNewsVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyNewsVo>> doInBackground(
                Void... params) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            map.put("category", 0);
            list.add(map);
            return HttpApi2.parserArray(HealthyNewsVo.class, "*.jsonRequest"
                    , "pcn.pcnHealthNewsService"
                    , "getPcnHealthNewsListForApp", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyNewsVo>> model) {
            super.onPostExecute(model);
            // A failed request or a null list shows a toast. A successful but empty list shows the
            // "none" placeholder instead.
            if (model.statue == 1 && model.list != null) {
                if (!StringUtils.isEmpty(model.list)) {
                    healthyNewslist = model.list;
                    List<String> list = new ArrayList<>();
                    tv_healthnew.setVisibility(View.VISIBLE);
                    tv_healthnew_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyNewslist.size(); i++) {
                        list.add(healthyNewslist.get(i).title);
                    }
                    // The adapter hands each title through unchanged, and run() starts the
                    // vertical rolling.
                    tv_healthnew.setDataSetAdapter(new DataSetAdapter<String>(list) {
                        @Override
                        protected String text(String t) {
                            return t;
                        }
                    });
                    tv_healthnew.run();
                } else {
                    tv_healthnew.setVisibility(View.GONE);
                    tv_healthnew_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(baseContext, "获取健康资讯失败！", Toast.LENGTH_SHORT).show();
            }
            // The spinner is stopped on every outcome, including failure.
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Loads the first page of three activities with atype 0, updating the activity ticker the same
     * way as the news task.
     */
    private class GetActivitiesListTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<HealthyActivitiesVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyActivitiesVo>> doInBackground(
                Void... arg0) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            map.put("atype", 0);
            list.add(map);
            return HttpApi2.parserArray(HealthyActivitiesVo.class, "*.jsonRequest"
                    , "pcn.pcnHealthActivitiesService"
                    , "getPcnHealthActivitiesList", list);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<HealthyActivitiesVo>> model) {
            super.onPostExecute(model);
            // Same rule as the news task: a toast on failure, the placeholder when the list is
            // empty, the ticker otherwise.
            if (model.statue == 1 && model.list != null) {
                if (!StringUtils.isEmpty(model.list)) {
                    healthyActivitieslist = model.list;
                    List<String> list = new ArrayList<>();
                    tv_healthactivitie.setVisibility(View.VISIBLE);
                    tv_healthactivitie_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyActivitieslist.size(); i++) {
                        list.add(healthyActivitieslist.get(i).title);
                    }
                    tv_healthactivitie.setDataSetAdapter(new DataSetAdapter<String>(list) {
                        @Override
                        protected String text(String t) {
                            return t;
                        }
                    });
                    tv_healthactivitie.run();
                } else {
                    tv_healthactivitie.setVisibility(View.GONE);
                    tv_healthactivitie_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(baseContext, "获取健康活动失败！", Toast.LENGTH_SHORT).show();
            }
            // The spinner is stopped here whatever the outcome.
            refresh_layout.setRefreshing(false);
        }

    }


    /**
     * Null or empty input shows a "no hotline" toast and leaves the cached phoneNo unchanged.
     * Otherwise the list is cached, and tapping a dialog row stores that row in callPhone and
     * requests CALL_PHONE with code 5.
     */
    public void call(final List<String> phoneNo) {
        if (phoneNo == null || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
            return;
        }
        this.phoneNo = phoneNo;
        ((MainTabActivity) getActivity()).showListDialog("服务热线", phoneNo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone = v;
                PermissionRequest.requestPermissions(ServiceFragment1.this
                        , 5
                        , Manifest.permission.CALL_PHONE
                );
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Matches the onPageEnd in onPause, so the analytics page time covers the span while the
        // fragment is resumed.
        MobclickAgent.onPageStart("ServiceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceFragment");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionRequest passes the result on to this fragment's PermissionProxy, which calls
        // permissiongranted or permissiondenied for code 5.
        PermissionRequest.onRequestPermissionsResult(this, requestCode
                , permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Last hotline dialog row tapped; its tag is read as the index of the number to dial.
     */
    private View callPhone;

    @PermissionGranted(value = 5)
    public void permissiongranted() {
        // Dials phoneNo at the index in the tapped row's tag; for example, tag 1 dials
        // phoneNo.get(1). The extra permission check is kept because starting ACTION_CALL without
        // CALL_PHONE throws a SecurityException.
        if (callPhone != null && phoneNo != null && phoneNo.size() > 0) {
            int index = (int) callPhone.getTag();
            Intent dial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNo.get(index)));
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            getActivity().startActivity(dial);
        }
    }

    @PermissionDenied(value = 5)
    public void permissiondenied() {
        ((MainTabActivity) getActivity()).showPermissionRequest("拨打电话");
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * Posts a usage trail holding the method name and source "Android". Both callbacks are empty,
     * so the result is ignored and navigation never waits for it or reports its failure.
     */
    private void saveSysTrails(String method) {
        List<Object> list = new ArrayList<>();
        HashMap<String, Object> data = new HashMap<>();
        data.put("serviceMethod", method);
        data.put("source", "Android");
        list.add(data);
        HttpUtils.addSubscriptionPost(1
                , "hcn.sysTrailsService", "saveSysTrails", list
                , new HttpSubscriber<JsonResultVo<NullModel>>() {

                    @Override
                    protected void onLoadSuccess(JsonResultVo<NullModel> response) {

                    }

                    @Override
                    protected void onLoadError(String message) {

                    }
                });
    }
}
