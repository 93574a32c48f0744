/*
 * Shows one patient's inpatient charges for a single day at one hospital, and lets the user page
 * through past days or switch hospitals. The hospital comes from the launching intent, then from
 * the cached default, and otherwise from a server lookup that may use a Baidu location fix. An
 * admission record is either passed in or fetched by GetHospitalizationRecordTask. Only then does
 * GetDataTask fetch the bill for the date shown in tv_date, and setCurrentDayData renders it as
 * expandable category rows. hosVo, familyVo, hospitalizationRecord and the text of tv_date are the
 * shared state each request reads, and each task field holds the latest instance so it can be
 * cancelled before it is replaced and again in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.OneDayBillvO;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 费用查询-住院每日费用清单
 */
public class HosDayChargesActivity extends BaseActivity implements View.OnClickListener,BDLocationListener {
    /**
     * ll_main receives the inflated category rows and ll_empty replaces ll_content when there is
     * no admission. ll_currren_total_free and ll_item_empty are toggled against each other after
     * each bill response.
     */
    private LinearLayout ll_main, ll_empty,ll_content,ll_currren_total_free,ll_item_empty;
    private TextView tv_hospital_name;
    /**
     * Hospital whose orgId goes into every request. Once initData has run it is not null, because
     * it comes from the intent, the cache, or a new object that the lookup fills later.
     */
    private HosVo hosVo;
    private FamilyVo familyVo;
    private TextView tv_patient;
    /**
     * Admission whose number and code identify the bill. While it is null, the record lookup has
     * to run before any bill request.
     */
    private HospitalizationRecord hospitalizationRecord;
    private TextView  tv_card, tv_in_date, tv_date, tv_blance, tv_current_total_free, tv_total_price,tv_deptname;
    /**
     * First element of the last non-empty bill response; setCurrentDayData renders it.
     */
    private OneDayBillvO oneDayBillvO;
    /**
     * Date picker built once in initDateParker and shown when tv_date is tapped.
     */
    private TimePickerView pvTime;
    private ImageView iv_back_day, iv_next_day;
    private RxPermissions rxPermissions;
    /**
     * Key under which the chosen hospital is cached in LocalDataUtil. initData reads it, and both
     * a manual pick and the automatic lookup write to it.
     */
    private String defaultHos = "defaultPayDayCost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_hos_day_charges);
        // Views must be bound before initData runs, because initData writes the date, patient and
        // hospital name into them at once.
        findView();
        initData();
    }

    @Override
    public void findView() {
        findViewById(R.id.rl_hospital_name).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_current_total_free=(TextView)findViewById(R.id.tv_current_total_free);
        tv_patient=(TextView)findViewById(R.id.tv_patient);
        tv_card=(TextView)findViewById(R.id.tv_card);
        tv_in_date=(TextView)findViewById(R.id.tv_in_date);
        tv_date=(TextView)findViewById(R.id.tv_date);
        tv_blance=(TextView)findViewById(R.id.tv_blance);
        tv_total_price=(TextView)findViewById(R.id.tv_total_price);
        tv_deptname=(TextView)findViewById(R.id.tv_deptname);
        iv_back_day=(ImageView)findViewById(R.id.iv_back_day);
        iv_next_day=(ImageView)findViewById(R.id.iv_next_day);
        iv_back_day.setOnClickListener(this);
        iv_next_day.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        ll_currren_total_free=(LinearLayout)findViewById(R.id.ll_currren_total_free);
        ll_item_empty=(LinearLayout) findViewById(R.id.ll_item_empty);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_content=(LinearLayout)findViewById(R.id.ll_content);
    }

    /**
     * Builds the picker, sets the starting date, reads the patient and admission extras, then
     * resolves the hospital in three tiers: intent, cache, location-based lookup.
     */
    private void initData() {
        rxPermissions = new RxPermissions(this);

        initDateParker();
        // The query starts at the day before today. The text of tv_date is the only place the
        // selected date is stored, and each new GetDataTask copies it when it is constructed.
        tv_date.setText(DateUtil.getLastDay(DateUtil.getCurrentDay()));
        Intent intent = getIntent();
        familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");
        hospitalizationRecord = (HospitalizationRecord) intent.getSerializableExtra("hospitalizationRecord");

        if (familyVo != null) {
            tv_patient.setText(familyVo.personName);
        }

        // A record supplied by the caller can fill the header at once, with no network call.
        if (hospitalizationRecord != null) {
            ll_content.setVisibility(View.VISIBLE);
            setHosRecordData();
        }



        hosVo = (HosVo) intent.getSerializableExtra("hosVo");
        if (hosVo != null) {
            tv_hospital_name.setText(hosVo.fullName);
            // With the hospital known, the bill can be loaded directly when an admission is
            // already present; otherwise the admission has to be looked up first.
            if (hospitalizationRecord != null) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            } else {
                getHospitalizationRecordTask = new GetHospitalizationRecordTask();
                getHospitalizationRecordTask.execute();
            }
        } else {
            //缓存里的医院
            hosVo = new HosVo();
            PMSelectHospitalVo pmSelectHospitalVo = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);
            if (pmSelectHospitalVo != null) {
                hosVo.orgId = pmSelectHospitalVo.orgId;
                hosVo.fullName = pmSelectHospitalVo.fullName;
                hosVo.latitude = pmSelectHospitalVo.latitude;
                hosVo.longitude = pmSelectHospitalVo.longitude;
                tv_hospital_name.setText(hosVo.fullName);
                if (hospitalizationRecord != null) {
                    getDataTask = new GetDataTask();
                    getDataTask.execute();
                } else {
                    getHospitalizationRecordTask = new GetHospitalizationRecordTask();
                    getHospitalizationRecordTask.execute();
                }
            } else {
                //系统版本高于6.0时才请求定位权限
                if (Build.VERSION.SDK_INT > 23) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The loading dialog opened here is closed only in
                                // PMSelectHospitalTask.onPostExecute, which ends every path of
                                // this branch.
                                showLoadingDialog();
                                initLocation();
                                mLocClient.registerLocationListener(HosDayChargesActivity.this);
                                mLocClient.start();
                            } else {
                                showLoadingDialog();
                                pmSelectHospitalTask = new PMSelectHospitalTask();
                                pmSelectHospitalTask.execute();
                            }
                        }
                    });
                } else {
                    // Below that API level the permission is not requested at runtime, so location
                    // starts directly.
                    showLoadingDialog();
                    initLocation();
                    mLocClient.registerLocationListener(HosDayChargesActivity.this);
                    mLocClient.start();
                }
            }
        }
    }



    /**
     * Limits selection to the range from the first day of 1930 up to yesterday and preselects
     * yesterday, which matches the starting text of tv_date. If today is the 10th, the last day
     * that can be picked is the 9th.
     */
    private void initDateParker() {
        Calendar selectedDate = Calendar.getInstance(); //系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 means January.
        startDate.set(1930, 0, 1);
        selectedDate.add(Calendar.DAY_OF_YEAR, -1);
        endDate.add(Calendar.DAY_OF_YEAR, -1);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is written into tv_date in yyyy-MM-dd form before the new task
                // is built, so the task's day field copies this value.
                String time = DateUtil.dateFormate(date, "yyyy-MM-dd");
                tv_date.setText(time);
                // 请求接口获取该天的每日费用
                AsyncTaskUtil.cancelTask(getDataTask);
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setTitleSize(18)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(getResources().getColor(R.color.black_text_3))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text_3))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.themeColor))//确定按钮文字颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "", "", "")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
    }


    /**
     * Handles back, stepping the date by one day, opening the hospital picker and opening the date
     * picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_back_day:
                // Stepping back has no lower bound check and always reloads the bill for the new
                // date.
                tv_date.setText(DateUtil.getLastDay(tv_date.getText().toString()));
                AsyncTaskUtil.cancelTask(getDataTask);
                getDataTask = new GetDataTask();
                getDataTask.execute();
                break;
            case R.id.iv_next_day:
                // Forward stepping stops once tv_date equals yesterday, so the query never reaches
                // today. The check is a plain string comparison, so it depends on tv_date and
                // DateUtil.getLastDay producing text in the same format.
                if (tv_date.getText().toString().equals(DateUtil.getLastDay(DateUtil.getCurrentDay()))) {
                    ToastSingle.showToast(baseContext,"查询日期只能当日之前");
                    return;
                }
                tv_date.setText(DateUtil.getNextDay(tv_date.getText().toString()));

                AsyncTaskUtil.cancelTask(getDataTask);
                getDataTask = new GetDataTask();
                getDataTask.execute();

                break;
            case R.id.rl_hospital_name:
                //选择医院

                Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
                // Sends the same service code that PMSelectHospitalTask queries. The picked
                // hospital comes back under request code 101 and is handled in onActivityResult.
                intent.putExtra("type", "0111");
                intent.putExtra("tip", "已开通住院一日清单医院");
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_date:
                pvTime.show();
                break;
        }
    }



    /**
     * Keeps the fix and stops the client before the lookup, so later updates do not start more
     * PMSelectHospitalTask runs.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        mBdLocation = bdLocation;
        mLocClient.stop();
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute();
    }

    /**
     * Fills the admission header. The admission time is reformatted from "yyyy-MM-dd HH:mm:ss" to
     * "yyyy-MM-dd" so that only the day is shown.
     */
    private void setHosRecordData() {
        if (hospitalizationRecord == null) return;
        tv_deptname.setText("科室 "+hospitalizationRecord.getDepartmentName());
        tv_total_price.setText("" + hospitalizationRecord.getTotalFee());
        tv_blance.setText("" + hospitalizationRecord.getBalance());
        tv_card.setText("住院号码 " + hospitalizationRecord.getInHospitalRecordCode());
        tv_in_date.setText("入院时间 "+ DateUtil.formatDateStr(hospitalizationRecord.getInDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
    }

    private void setCurrentDayData() {
        // Rows are cleared before the null check, so the previous day's rows never remain, even
        // when there is no bill to draw.
        ll_main.removeAllViews();
        if (oneDayBillvO == null) {
            return;
        }
        tv_current_total_free.setText("¥" + oneDayBillvO.getTotalCost());
        // Holds one expanded flag per category, in list order. Every row's listener closes over
        // this list and finds its own flag by index.
        final List<Boolean> expanded = new ArrayList<>();
        for (int i = 0; i < oneDayBillvO.getMainCostList().size(); i++) {
            expanded.add(false);
            final OneDayBillvO.MainCostListBean mainCostBean = oneDayBillvO.getMainCostList().get(i);
            View mainView = View.inflate(baseContext, R.layout.item_day_charges, null);
            TextView tv_charge_name = (TextView) mainView.findViewById(R.id.tv_charge_name);
            tv_charge_name.setText(mainCostBean.getChargeName());

            TextView tv_price = (TextView) mainView.findViewById(R.id.tv_price);
            tv_price.getPaint().setFakeBoldText(true);

            tv_price.setText("¥" + mainCostBean.getAmount());

            final LinearLayout ll_item = (LinearLayout) mainView.findViewById(R.id.ll_item);
            final ImageView iv_up_down = (ImageView) mainView.findViewById(R.id.iv_up_down);
            LinearLayout ll_right = (LinearLayout) mainView.findViewById(R.id.ll_right);

            // The tag stores the row's position for the listener. Tapping the right side of the
            // third row flips expanded[2] and shows or hides that row's ll_item.
            ll_right.setTag(i);
            mainView.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    expanded.set(index, !expanded.get(index));
                    // An expanded row shows its child list and switches the arrow image;
                    // collapsing reverses both. The starting visibility of ll_item comes from the
                    // layout.
                    if (expanded.get(index)) {
                        ll_item.setVisibility(View.VISIBLE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb02);
                    } else {
                        ll_item.setVisibility(View.GONE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb01);
                    }
                }
            });
            // Each cost line of the category is inflated and appended to that category's own
            // ll_item container.
            for (int k = 0; k < mainCostBean.getCostList().size(); k++) {
                OneDayBillvO.MainCostListBean.CostListBean costListBean = mainCostBean.getCostList().get(k);
                View childView = View.inflate(baseContext, R.layout.item_child_day_charges, null);

                TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);
                TextView tv_costType = (TextView) childView.findViewById(R.id.tv_costType);
                // An empty cost type hides the badge. Each of the three specific values gets its
                // own background. The values "无" or a single space hide the badge, and any other
                // value keeps the label with the layout's default background.
                if (StringUtils.isEmpty(costListBean.getCostType())) {
                    tv_costType.setVisibility(View.GONE);
                } else {
                    tv_costType.setText(costListBean.getCostType());
                    if ("甲".equals(costListBean.getCostType())) {
                        tv_costType.setBackgroundResource(R.drawable.dot_cost_type1);
                    } else if ("乙".equals(costListBean.getCostType())) {
                        tv_costType.setBackgroundResource(R.drawable.dot_cost_type2);
                    } else if ("丙".equals(costListBean.getCostType())) {
                        tv_costType.setBackgroundResource(R.drawable.dot_cost_type3);
                    } else if (StringUtils.isEmpty(costListBean.getCostType()) || "无".equals(costListBean.getCostType()) || " ".equals(costListBean.getCostType())) {
                        tv_costType.setVisibility(View.GONE);
                    }
                }

                tv_name.setText(costListBean.getCostName());
                TextView tv_item_price = (TextView) childView.findViewById(R.id.tv_item_price);
                // Renders unit price times quantity followed by the unit. For example, price 12.5,
                // quantity 2 and unit "次" produce "¥12.5 * 2次".
                tv_item_price.setText("¥" + costListBean.getCostUnitPrice() + " * " + costListBean.getCostQuantity() + costListBean.getCostUnit());

                TextView tv_total_price = (TextView) childView.findViewById(R.id.tv_total_price);
                tv_total_price.setText("¥" + costListBean.getCostSubtotal());

                ll_item.addView(childView);

            }
            ll_main.addView(mainView);

        }
    }
    

    /**
     * Only request 101 with RESULT_OK and non-null data is handled. The pick becomes the new
     * cached default for later launches and is copied into hosVo. The admission is then always
     * fetched again for the new hospital, even if one was passed in, because every request sends
     * the hospital's orgId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        PMSelectHospitalVo pmSelectHospitalVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
                        LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);
                        hosVo.orgId = pmSelectHospitalVo.orgId;
                        hosVo.fullName = pmSelectHospitalVo.fullName;
                        hosVo.longitude = pmSelectHospitalVo.longitude;
                        hosVo.latitude = pmSelectHospitalVo.latitude;
                        tv_hospital_name.setText(hosVo.fullName);

                        // Any record lookup still pending for the previous hospital is passed to
                        // AsyncTaskUtil.cancelTask before the new one starts.
                        AsyncTaskUtil.cancelTask(getHospitalizationRecordTask);
                        getHospitalizationRecordTask = new GetHospitalizationRecordTask();
                        getHospitalizationRecordTask.execute();
                    }
                    break;
            }
        }
    }

    /**
     * Latest instance of each task, kept so it can be cancelled before replacement and when the
     * activity is destroyed.
     */
    private GetDataTask getDataTask;
    private GetHospitalizationRecordTask getHospitalizationRecordTask;
    private PMSelectHospitalTask pmSelectHospitalTask;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three tasks are passed to AsyncTaskUtil.cancelTask, so a pending request is asked to
        // stop when the activity is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getHospitalizationRecordTask);
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
    }


    /**
     * Lists the patient's admission records at hosVo's hospital, sending status "1" and an empty
     * inPatId. On success it keeps the first record and chains into the bill request.
     */
    class GetHospitalizationRecordTask extends AsyncTask<Void, Void, ResultModel<List<HospitalizationRecord>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<HospitalizationRecord>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();


            Map<String, String> map = new HashMap<String, String>();
            map.put("orgId", hosVo.orgId);
            // Certificate number and type are sent only when the family member has a certificate;
            // the remaining identity fields are always sent.
            if (familyVo.certificate != null) {
                map.put("certificateNo", familyVo.certificate.certificateNo);
                map.put("certificateType", familyVo.certificate.certificateType);
            }
            map.put("nationality", familyVo.nationality);
            map.put("patientName", familyVo.personName);
            map.put("inPatId", "");
            map.put("status", "1");
            params.add(map);
            // HttpApi.parserArray sends the method name and parameter list for the service and
            // wraps the parsed HospitalizationRecord list in a ResultModel.
            return HttpApi.parserArray(HospitalizationRecord.class, "*.jsonRequest",
                    "hcn.inpatientQueue", "listHospitalizationRecord", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HospitalizationRecord>> resultModel) {
            closeLoadingDialog();
            // A statue of 1 counts as success; any other value is shown as an error through the
            // result's own toast.
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    ll_content.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // Only the first returned admission is used. The bill request that follows
                    // reads whatever date tv_date holds at that moment.
                    hospitalizationRecord = resultModel.list.get(0);
                    setHosRecordData();

                    getDataTask = new GetDataTask();
                    getDataTask.execute();

                } else {
                    // With no admissions the whole content area is swapped for the empty view, and
                    // a toast reports that the patient has no inpatient record.
                    ll_content.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                    ToastSingle.showToast(HosDayChargesActivity.this.baseContext,"该患者无住院信息");
                }
            } else {
                resultModel.showToast(baseContext);
                ll_content.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }
        }
    }



    //医院
    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            List<String> params = new ArrayList<>();
            params.add("hcn.zhuhai");
            params.add("0111");
            // Coordinates are sent as strings, and both become "0" when there is no location fix.
            if (mBdLocation != null) {
                params.add(mBdLocation.getLongitude() + "");
                params.add(mBdLocation.getLatitude() + "");
            } else {
                params.add("0");
                params.add("0");
            }


            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "getOrgByServiceCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> resultModel) {
            // Closes the dialog opened in initData before location or this lookup started.
            closeLoadingDialog();
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    // Takes the first hospital returned and caches it both as the default under
                    // defaultHos and as a visited hospital for the same service code.
                    PMSelectHospitalVo pmSelectHospitalVo = resultModel.list.get(0);
                    //缓存至本地
                    LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);
                    LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "0111");
                    hosVo.orgId = pmSelectHospitalVo.orgId;
                    hosVo.fullName = pmSelectHospitalVo.fullName;
                    hosVo.longitude = pmSelectHospitalVo.longitude;
                    hosVo.latitude = pmSelectHospitalVo.latitude;
                    tv_hospital_name.setText(hosVo.fullName);

                    // Same branching as in initData: load the bill when an admission is known,
                    // otherwise fetch the admission first.
                    if (hospitalizationRecord != null) {
                        getDataTask = new GetDataTask();
                        getDataTask.execute();
                    } else {
                        getHospitalizationRecordTask = new GetHospitalizationRecordTask();
                        getHospitalizationRecordTask.execute();
                    }
                } else {
                    // No hospital offers the service, so only a toast is shown and no further
                    // request is made.
                    Toast.makeText(baseContext, "暂无开通费用查询的医院", Toast.LENGTH_SHORT).show();
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }
    }


    /**
     * Fetches the one-day bill for the current patient, hospital, admission and date. The paths in
     * initData, the record task and the hospital lookup start it only after hospitalizationRecord
     * is set.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<OneDayBillvO>>> {
        /**
         * Copied from tv_date when the task is constructed. Later date changes therefore do not
         * alter a request already in flight; they start a new task instead.
         */
        String day = tv_date.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<OneDayBillvO>> doInBackground(Void... voids) {

            List<Object> params = new ArrayList<>();

            Map<String, String> map = new HashMap<String, String>();
            map.put("orgId", hosVo.orgId);
            if (familyVo.certificate != null) {
                map.put("certificateType", familyVo.certificate.certificateType);
                map.put("certificateNo", familyVo.certificate.certificateNo);
            }

            map.put("nationality", familyVo.nationality);
            map.put("patientName", familyVo.personName);
            map.put("costDate", day);
            // The admission's number and code together tell the server which stay the daily bill
            // belongs to.
            map.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
            map.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
            params.add(map);
            return HttpApi.parserArray(OneDayBillvO.class, "*.jsonRequest",
                    "hcn.inpatientQueue", "oneDayBill", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<OneDayBillvO>> resultModel) {
            closeLoadingDialog();
            if (resultModel.statue == 1) {
                // A non-empty result shows the day total and the rows. Only the first bill in the
                // list is rendered.
                if (resultModel.list != null&&resultModel.list.size()>0) {
                    ll_currren_total_free.setVisibility(View.VISIBLE);
                    ll_item_empty.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    oneDayBillvO = resultModel.list.get(0);
                    setCurrentDayData();
                } else {
                    // An empty day shows the empty-item view and hides both the rows and the
                    // total. oneDayBillvO keeps its old value, but ll_main is hidden, so the old
                    // rows are not visible.
                    ll_item_empty.setVisibility(View.VISIBLE);
                    ll_main.setVisibility(View.GONE);
                    ll_currren_total_free.setVisibility(View.GONE);
                }
            } else {
                // On failure the server message is shown, and the view falls back to the same
                // empty-day state.
                resultModel.showToast(baseContext);
                ll_item_empty.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
                ll_currren_total_free.setVisibility(View.GONE);
            }
        }
    }
}
