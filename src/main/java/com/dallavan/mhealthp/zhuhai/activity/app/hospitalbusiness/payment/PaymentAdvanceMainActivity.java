/*
 * Takes an inpatient deposit payment for a chosen hospital, patient and amount, and sends it
 * through the HPay SDK. The hospital comes from the launching intent, from a saved default, or
 * from a location-based server lookup. Each of these paths ends by running GetPayTypeTask, which
 * builds hPayApi and shows the supported channel rows. Choosing a patient runs
 * GetHospitalizationRecordTask; its first record fills the balance panel and, together with a
 * chosen channel, enables the pay button. Paying runs GetPayIdTask, then CreateOrderTask, then
 * hPayApi.doPay, and dealResult routes a final result code to the success or failure screen. All
 * tasks share hosVo, familyVo, hospitalizationRecord and payType as mutable activity state.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayFailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HosPaymentVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Implements BDLocationListener so that, when no hospital is known yet, a single location fix can
 * drive the hospital lookup. mLocClient, mBdLocation, hPayApi and pmTradeVo are not declared here,
 * so they come from the BasePayActivity hierarchy.
 */
public class PaymentAdvanceMainActivity extends BasePayActivity implements View.OnClickListener, BDLocationListener {
    private TextView tv_toggle_patient;
    private TextView tv_his_payment;
    private TextView tv_hospital_name;
    private RelativeLayout rl_paytype;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_weixin;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private EditText et_money;
    private TextView tv_hos_record_num;
    private TextView tv_prepaid_gold;
    private TextView tv_balance;
    private TextView tv_total_free;
    private TextView tv_patient;
    private TextView tv_pay_free;
    private TextView tv_money1;
    private TextView tv_money2;
    private TextView tv_money3;
    private TextView tv_money4;
    private TextView tv_pay;
    private LinearLayout ll_tips;
    private TextView tv_blance_des;
    /**
     * The task handles are kept so a running task can be cancelled before a replacement starts,
     * and again in onDestroy.
     */
    private GetPayTypeTask getPayTypeTask;
    private GetPayIdTask getPayIdTask;
    private CreateOrderTask createOrderTask;
    private GetHospitalizationRecordTask getHospitalizationRecordTask;
    /**
     * Holds "" once a channel load starts and null after a hospital change. It becomes "06-2" or
     * "06-3" only after a channel row is tapped, and is sent as payType by CreateOrderTask.
     */
    private String payType;
    /**
     * Changed field by field rather than replaced when the hospital changes, so every task reads
     * the current orgId when it runs.
     */
    private HosVo hosVo;
    private FamilyVo familyVo;
    /**
     * The first record from the latest lookup for the current patient and hospital. While it is
     * null the pay button stays disabled, and it is cleared on every patient or hospital change.
     */
    private HospitalizationRecord hospitalizationRecord;
    private RxPermissions rxPermissions;
    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * The key under which LocalDataUtil stores this screen's last hospital; initData reads it back
     * on the next launch.
     */
    private String defaultHos = "defaultPayAdvancePay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_in_advance);
        // Views must be bound before initData runs, because initData writes tv_hospital_name on
        // every path that already knows a hospital.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.ll_toggle_patient).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_hospital_name).setOnClickListener(this);
        findViewById(R.id.tv_his_payment).setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.rl_weixin).setOnClickListener(this);
        rl_paytype = findViewById(R.id.rl_paytype);
        rl_alipay = findViewById(R.id.rl_alipay);
        rl_weixin = findViewById(R.id.rl_weixin);
        ll_tips = findViewById(R.id.ll_tips);
        ll_tips.setOnClickListener(this);
        et_money = findViewById(R.id.et_money);
        // Every change to the amount passes through this watcher, including setText calls made by
        // changMoney and by the watcher itself.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String money = charSequence.toString();
                if (!StringUtils.isEmpty(money)) {
                    // Caps the amount at 20000. For example, typing "25000" calls
                    // setText("20000"), which re-enters this method once; 20000 is not above the
                    // cap, so the recursion stops and the label shows "¥20000".
                    if (Integer.parseInt(money) > 20000) {
                        money = "20000";
                        et_money.setText(money);
                    }
                } else {
                    // An empty field is shown as "¥0" rather than parsed.
                    money = "0";
                }
                tv_pay_free.setText("¥" + Integer.parseInt(money));
                // Any edit clears the preset highlight. This is why changMoney calls setText
                // before it marks its own button; the other order would let this block undo the
                // selection.
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_blance_des = findViewById(R.id.tv_blance_des);
        // ForegroundColorSpan(0) uses the ARGB value 0, which is fully transparent, so the
        // characters at indices 1 to 3 of the description are drawn invisible. The text must be at
        // least four characters long, or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_blance_des.getText());
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0);
        builder.setSpan(colorSpan1, 1, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_blance_des.setText(builder);
        tv_pay = findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        tv_toggle_patient = findViewById(R.id.tv_toggle_patient);
        tv_his_payment = findViewById(R.id.tv_his_payment);
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_hos_record_num = findViewById(R.id.tv_hos_record_num);
        tv_prepaid_gold = findViewById(R.id.tv_prepaid_gold);
        tv_balance = findViewById(R.id.tv_balance);
        tv_total_free = findViewById(R.id.tv_total_free);
        tv_patient = findViewById(R.id.tv_patient);
        tv_pay_free = findViewById(R.id.tv_pay_free);
        tv_money1 = findViewById(R.id.tv_money1);
        tv_money1.setOnClickListener(this);
        tv_money2 = findViewById(R.id.tv_money2);
        tv_money2.setOnClickListener(this);
        tv_money3 = findViewById(R.id.tv_money3);
        tv_money3.setOnClickListener(this);
        tv_money4 = findViewById(R.id.tv_money4);
        tv_money4.setOnClickListener(this);

        cb_alipay = findViewById(R.id.cb_alipay);
        cb_weixin = findViewById(R.id.cb_weixin);
        // Selects the 4000 preset by default. This call must come after tv_pay_free and the four
        // preset views are found, because its setText fires the watcher, which writes to them.
        changMoney(4);
    }

    /**
     * Works out the hospital in order: the "hosVo" intent extra, then the saved default, then a
     * location fix. Each path ends in GetPayTypeTask, either directly or through
     * PMSelectHospitalTask.
     */
    private void initData() {
        rxPermissions = new RxPermissions(this);
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        if (hosVo != null) {
            tv_hospital_name.setText(hosVo.fullName);
            getPayTypeTask = new GetPayTypeTask();
            getPayTypeTask.execute();
        } else {
            // A blank HosVo is created first so that this branch, PMSelectHospitalTask and
            // onActivityResult can all fill its fields in place.
            hosVo = new HosVo();
            PMSelectHospitalVo visitHos = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);
            if (visitHos != null) {
                hosVo.orgId = visitHos.orgId;
                hosVo.fullName = visitHos.fullName;
                hosVo.latitude = visitHos.latitude;
                hosVo.longitude = visitHos.longitude;
                tv_hospital_name.setText(hosVo.fullName);
                getPayTypeTask = new GetPayTypeTask();
                getPayTypeTask.execute();
            } else {
                // Only SDK levels above 23 ask for the runtime permission. Lower levels start the
                // location client directly.
                if (Build.VERSION.SDK_INT > 23) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                initLocation();
                                mLocClient.registerLocationListener(PaymentAdvanceMainActivity.this);
                                mLocClient.start();
                            } else {
                                // Without permission, the hospital lookup still runs, and with
                                // mBdLocation unset it sends "0" for both coordinates.
                                pmSelectHospitalTask = new PMSelectHospitalTask();
                                pmSelectHospitalTask.execute();
                            }
                        }
                    });
                } else {
                    initLocation();
                    mLocClient.registerLocationListener(this);
                    mLocClient.start();
                }
            }
        }
    }


    /**
     * Presets 1 to 4 set the amount to 1000 to 4000. setText fires the watcher, which deselects
     * every button, so the chosen button is selected and whitened only afterwards. Values outside
     * 1 to 4 change nothing.
     */
    private void changMoney(int i) {
        switch (i) {
            case 1:
                et_money.setText("1000");
                tv_pay_free.setText("¥1000");
                tv_money1.setSelected(true);
                tv_money1.setTextColor(getResources().getColor(R.color.white));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                break;
            case 2:
                et_money.setText("2000");
                tv_pay_free.setText("¥2000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(true);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.white));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                break;
            case 3:
                et_money.setText("3000");
                tv_pay_free.setText("¥3000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(true);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.white));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                break;
            case 4:
                et_money.setText("4000");
                tv_pay_free.setText("¥4000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(true);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }


    /**
     * Loads the channels the current hospital supports and prepares hPayApi. Until this succeeds,
     * no channel row is shown and doPay cannot be reached.
     */
    class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<List<PMGetPayTypeVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears any earlier channel choice, because the channels of a newly selected hospital
            // may differ.
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(false);
            payType = "";
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetPayTypeVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(hosVo.orgId);
            param.add("0.01");
            param.add("1");
            ResultModel<List<PMGetPayTypeVo>> listResultModel = HttpApi.parserArray(PMGetPayTypeVo.class, "*.jsonRequest", "hcn.payTradeV2", "getOrgPayInfo", param);
            return listResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetPayTypeVo>> result) {
            closeLoadingDialog();
            // Only the first returned entry is examined, and it must carry apiArgs and payType
            // "06". That "06" matches the "06-" prefix that changePayType puts on its values.
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                if (result.list.get(0).apiArgs == null) {
                    Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (result.list.get(0).payType == null || !result.list.get(0).payType.equals("06")) {
                    Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Creates the hPayApi instance that CreateOrderTask later calls doPay on.
                hPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId, result.list.get(0).appPayUrl);
                // apiArgs is split on "&" and the second and third pieces are passed on. For
                // example, "a&b&c" passes "b" and "c". At least three pieces are needed.
                String[] s = result.list.get(0).apiArgs.split("&");
                hPayApi.getOpenChannel(baseContext, s[1], s[2], new HPayResultGetChannelListener() {
                    @Override
                    public void result(String s, String s1) {
                        Log.i("longyao", s + "====" + s1);
                    }

                    @Override
                    public void result(String s, List<PayChannel> list) {
                        List<PMGetPayTypeVo> listPayType = new ArrayList();
                        for (int i = 0; i < list.size(); ++i) {
                            Log.e("hhh", JSON.toJSONString(list.get(i)));
                            PMGetPayTypeVo payTypeVo = new PMGetPayTypeVo();
                            // Channel id "2" becomes "02" (the alipay row) and "3" becomes "03"
                            // (the weixin row). Any other channel is still added, but with a null
                            // payType, so showPayType ignores it.
                            if ("2".equals(list.get(i).getId())) {
                                payTypeVo.payType = "02";
                            } else if ("3".equals(list.get(i).getId())) {
                                payTypeVo.payType = "03";
                            }
                            listPayType.add(payTypeVo);
                        }
                        showPayType(listPayType);
                    }
                });
            } else {
                Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> listPayType) {
        // Only turns rows on. The hospital-change branch of onActivityResult is what hides them
        // again.
        rl_paytype.setVisibility(View.VISIBLE);
        for (int i = 0; i < listPayType.size(); i++) {
            PMGetPayTypeVo vo = listPayType.get(i);
            if ("02".equals(vo.payType)) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if ("03".equals(vo.payType)) {
                rl_weixin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dealResult(String resultCode) {
        // "0" opens the failure screen; any other code is treated as success.
        if (resultCode.equals("0")) {
            startActivity(new Intent(baseContext, PMPayFailActivity.class));
        } else {
            // Reloads the balance panel for the current patient in the background while the
            // success screen is shown.
            AsyncTaskUtil.cancelTask(getHospitalizationRecordTask);
            getHospitalizationRecordTask = new GetHospitalizationRecordTask();
            getHospitalizationRecordTask.execute();
            Intent intent = new Intent(baseContext, PMPaySuccessActivity.class);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("type", 3);
            // Request code 56: when the success screen returns RESULT_OK, onActivityResult opens
            // the payment history.
            startActivityForResult(intent, 56);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.ll_toggle_patient:
                // Opens the patient picker with request code 17, passing the current patient and
                // the "inpatientUnionCert" permission flag.
                Intent intent26 = new Intent(baseContext, AppointChangePatientActivity.class);
                intent26.putExtra("vo", familyVo);
                intent26.putExtra("type", 111);
                intent26.putExtra("isAuth", ModelCache.getInstance().getModulePermission("inpatientUnionCert"));
                startActivityForResult(intent26, 17);
                break;
            case R.id.rl_hospital_name:
                Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
                // "0111" is the same service code used by PMSelectHospitalTask and saveVisitHos;
                // request code 135 is handled in onActivityResult.
                intent.putExtra("type", "0111");
                startActivityForResult(intent, 135);
                break;
            case R.id.tv_his_payment:
                Intent intent1 = new Intent(baseContext, HisPaymentAdvanceActivity.class);
                intent1.putExtra("familyVo", familyVo);
                intent1.putExtra("hosVo", hosVo);
                // Record identifiers are passed only when a record has been loaded; the history
                // screen gets just the patient and hospital otherwise.
                if (hospitalizationRecord != null) {
                    intent1.putExtra("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
                    intent1.putExtra("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
                }
                startActivity(intent1);
                break;
            case R.id.rl_alipay:
                changePayType(0);
                break;
            case R.id.rl_weixin:
                changePayType(1);
                break;
            case R.id.tv_money1:
                changMoney(1);
                break;
            case R.id.tv_money2:
                changMoney(2);
                break;
            case R.id.tv_money3:
                changMoney(3);
                break;
            case R.id.tv_money4:
                changMoney(4);
                break;
            case R.id.tv_pay:
                // GetHospitalizationRecordTask enables this button whenever payType is non-null,
                // and that includes "". This check therefore still blocks paying before a channel
                // row is tapped.
                if (StringUtils.isEmpty(payType)) {
                    ToastSingle.showToast(baseContext, "请先选择支付方式");
                    return;
                }
                getPayIdTask = new GetPayIdTask();
                getPayIdTask.execute();
                break;
            case R.id.ll_tips:
                Intent intent28 = new Intent(baseContext, HosDayChargesActivity.class);
                intent28.putExtra("familyVo", familyVo);
                intent28.putExtra("hospitalizationRecord", hospitalizationRecord);
                intent28.putExtra("hosVo", hosVo);
                startActivity(intent28);
                break;
        }
    }

    /**
     * 0 selects alipay ("06-2") and 1 selects weixin ("06-3"). Paying is enabled only if a
     * hospitalization record is already loaded; otherwise the record task enables it later.
     */
    private void changePayType(int i) {
        if (i == 0) {
            cb_alipay.setChecked(true);
            cb_weixin.setChecked(false);
            payType = "06-2";
            if (hospitalizationRecord != null) {
                tv_pay.setEnabled(true);
            }
        } else if (i == 1) {
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(true);
            payType = "06-3";
            if (hospitalizationRecord != null) {
                tv_pay.setEnabled(true);
            }
        }
    }

    class GetPayIdTask extends AsyncTask<Void, Void, ResultModel<HosPaymentVo>> {
        /**
         * Read when the task is constructed in onClick, on the UI thread, so edits made while the
         * request runs are not included.
         */
        String payMoney = et_money.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HosPaymentVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            // Reads familyVo and hospitalizationRecord without null checks. It relies on tv_pay
            // being enabled only after a record has been loaded for a chosen patient.
            Map map = new HashMap();
            map.put("orgId", hosVo.orgId);
            // Certificate fields are sent only when the patient has a certificate; the other
            // patient fields are always put.
            if (familyVo.certificate != null) {
                map.put("certificateNo", familyVo.certificate.certificateNo);
                map.put("certificateType", familyVo.certificate.certificateType);
            }
            map.put("nationality", familyVo.nationality);
            map.put("patientName", familyVo.personName);
            map.put("mpiId", familyVo.mpiId);
            map.put("tenantId", "hcn.zhuhai");
            map.put("inPatId", "");
            map.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
            map.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
            map.put("payAmount", payMoney);
            map.put("tradeMode", "");
            param.add(map);
            ResultModel<HosPaymentVo> listResultModel = HttpApi.parserData(HosPaymentVo.class, "*.jsonRequest", "hcn.inpatientQueue", "doHospDeposit", param);
            return listResultModel;
        }


        @Override
        protected void onPostExecute(ResultModel<HosPaymentVo> result) {
            // On success, the loading dialog is left open, because CreateOrderTask shows none of
            // its own and closes it when it finishes. It is closed here only on failure.
            if (result.statue == 1 && result.data != null) {
                AsyncTaskUtil.cancelTask(createOrderTask);
                createOrderTask = new CreateOrderTask();
                // The odsInpatientRecordId from the deposit response links the payment order to
                // this deposit.
                createOrderTask.execute(result.data.getOdsInpatientRecordId());
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation mBdLocation) {
        // Keeps the fix and stops the client, so only one location drives a single hospital
        // lookup.
        this.mBdLocation = mBdLocation;
        mLocClient.stop();
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute();
    }

    /**
     * Asks the server for hospitals offering service "0111" near the current location and adopts
     * the first one.
     */
    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add("hcn.zhuhai");
            param.add("0111");
            if (mBdLocation != null) {
                // Sends longitude before latitude, as strings built by concatenation.
                param.add(mBdLocation.getLongitude() + "");
                param.add(mBdLocation.getLatitude() + "");
            } else {
                param.add("0");
                param.add("0");
            }
            ResultModel<List<PMSelectHospitalVo>> listResultModel = HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCode", param);
            return listResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list == null || result.list.size() <= 0) {
                    Toast.makeText(baseContext, "暂无开通预缴费的医院", Toast.LENGTH_SHORT).show();
                } else {
                    // The first entry is saved both as this screen's default and as a visited
                    // hospital, so the next launch skips the location step. Its fields are then
                    // copied into hosVo before the channels are loaded.
                    PMSelectHospitalVo hos = result.list.get(0);
                    LocalDataUtil.getInstance().setDefaultHospital(defaultHos, hos);
                    LocalDataUtil.getInstance().saveVisitHos(hos, "0111");
                    hosVo.orgId = hos.orgId;
                    hosVo.fullName = hos.fullName;
                    hosVo.longitude = hos.longitude;
                    hosVo.latitude = hos.latitude;
                    tv_hospital_name.setText(hosVo.fullName);
                    getPayTypeTask = new GetPayTypeTask();
                    getPayTypeTask.execute();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker keeps the current
        // state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 17 && data != null) {//选择住院病人
                // The balance panel is reset before the new lookup starts, so the previous
                // patient's figures are not shown meanwhile. If the picker returns no "data", the
                // panel stays empty and the patient label is unchanged.
                familyVo = (FamilyVo) data.getSerializableExtra("data");
                tv_pay.setEnabled(false);
                ll_tips.setVisibility(View.GONE);
                tv_his_payment.setVisibility(View.GONE);
                tv_total_free.setText("暂无");
                tv_balance.setText("暂无");
                tv_prepaid_gold.setText("暂无");
                tv_hos_record_num.setText("暂无住院号");
                hospitalizationRecord = null;
                if (familyVo != null) {
                    tv_toggle_patient.setVisibility(View.VISIBLE);
                    tv_patient.setText(familyVo.personName);
                    AsyncTaskUtil.cancelTask(getHospitalizationRecordTask);
                    getHospitalizationRecordTask = new GetHospitalizationRecordTask();
                    getHospitalizationRecordTask.execute();
                }
            } else if (requestCode == 135 && data != null) {//选择医院
                // A new hospital clears the channel rows, payType and the record, because both are
                // looked up per orgId.
                ll_tips.setVisibility(View.GONE);
                tv_his_payment.setVisibility(View.GONE);
                rl_paytype.setVisibility(View.GONE);
                rl_weixin.setVisibility(View.GONE);
                rl_alipay.setVisibility(View.GONE);
                tv_total_free.setText("暂无");
                tv_balance.setText("暂无");
                tv_prepaid_gold.setText("暂无");
                tv_hos_record_num.setText("暂无住院号");
                payType = null;
                hospitalizationRecord = null;
                tv_pay.setEnabled(false);
                PMSelectHospitalVo selectedHospital = (PMSelectHospitalVo) data.getSerializableExtra("vo");
                if (selectedHospital != null) {
                    LocalDataUtil.getInstance().setDefaultHospital(defaultHos, selectedHospital);
                    // Copied into the existing hosVo, so tasks that read hosVo later see the new
                    // orgId.
                    hosVo.orgId = selectedHospital.orgId;
                    hosVo.fullName = selectedHospital.fullName;
                    hosVo.longitude = selectedHospital.longitude;
                    hosVo.latitude = selectedHospital.latitude;
                    tv_hospital_name.setText(hosVo.fullName);
                    AsyncTaskUtil.cancelTask(getPayTypeTask);
                    getPayTypeTask = new GetPayTypeTask();
                    getPayTypeTask.execute();
                    // Records are fetched again only when a patient is already chosen; otherwise
                    // picking a patient triggers the lookup.
                    if (familyVo != null) {
                        AsyncTaskUtil.cancelTask(getHospitalizationRecordTask);
                        getHospitalizationRecordTask = new GetHospitalizationRecordTask();
                        getHospitalizationRecordTask.execute();
                    }
                }
            } else if (requestCode == 56) {
                // Reached after the success screen returns RESULT_OK, and opens the same history
                // screen as the tv_his_payment button.
                Intent intent1 = new Intent(baseContext, HisPaymentAdvanceActivity.class);
                intent1.putExtra("familyVo", familyVo);
                intent1.putExtra("hosVo", hosVo);
                if (hospitalizationRecord != null) {
                    intent1.putExtra("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
                    intent1.putExtra("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
                }
                startActivity(intent1);
            }
        }
    }

    /**
     * Creates the payment order for the deposit id passed as params[0], then hands the returned
     * trade info to hPayApi.doPay.
     */
    class CreateOrderTask extends AsyncTask<String, Void, ResultModel<PMTradeVo>> {
        /**
         * Read when the task is constructed, inside GetPayIdTask.onPostExecute, so it is the
         * field's value after the deposit request returns.
         */
        String payMoney = et_money.getText().toString();

        @Override
        protected void onPreExecute() {
            // No dialog is shown here; the one GetPayIdTask opened is still up and is closed in
            // onPostExecute.
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            Map map = new HashMap();
            map.put("orgId", hosVo.orgId);
            map.put("totalFee", payMoney);
            map.put("payType", payType);
            map.put("tradeType", "09");
            map.put("odsInpatientRecordId", params[0]);
            param.add(map);
            ResultModel<PMTradeVo> pmTradeVoResultModel = HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", param);
            return pmTradeVoResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                pmTradeVo = result.data;
                String uuid = "";
                String sign = "";
                // tradeInfo is split on "&", and the second and third pieces become uuid and sign.
                // With fewer than three pieces, both stay empty strings and are still passed to
                // doPay.
                String[] m = pmTradeVo.tradeInfo.split("&");
                if (m != null && m.length >= 3) {
                    uuid = m[1];
                    sign = m[2];
                }
                LogUtil.e("=====sign====" + uuid);
                hPayApi.doPay(baseContext, uuid, sign, new HPayResultListener() {
                    @Override
                    public void result(String s, String s1) {
                        LogUtil.e("=====longyao====" + s + "=====" + s1);
                        // Only SDK code "1001" leads to queryResultFromServer; any other code just
                        // shows a failure toast.
                        if ("1001".equals(s)) {
                            queryResultFromServer();
                        } else {
                            Toast.makeText(PaymentAdvanceMainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                result.showToast(baseContext);
            }
        }
    }


    /**
     * Looks up the current patient's hospitalization at the current hospital and fills the balance
     * panel from the first record.
     */
    class GetHospitalizationRecordTask extends AsyncTask<Void, Void, ResultModel<List<HospitalizationRecord>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<HospitalizationRecord>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            Map map = new HashMap();
            map.put("orgId", hosVo.orgId);
            if (familyVo.certificate != null) {
                map.put("certificateNo", familyVo.certificate.certificateNo);
                map.put("certificateType", familyVo.certificate.certificateType);
            }
            map.put("nationality", familyVo.nationality);
            map.put("patientName", familyVo.personName);
            map.put("inPatId", "");
            // Sends status "1" and, unlike the deposit request, no mpiId. It reads familyVo
            // without a null check, and every caller starts it only after a patient is set.
            map.put("status", "1");
            param.add(map);
            ResultModel<List<HospitalizationRecord>> listResultModel = HttpApi.parserArray(HospitalizationRecord.class, "*.jsonRequest", "hcn.inpatientQueue", "listHospitalizationRecord", param);
            return listResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<List<HospitalizationRecord>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // A non-null payType enables paying; onClick still rejects "" until a channel
                    // row is tapped.
                    if (payType != null) {
                        tv_pay.setEnabled(true);
                    }
                    ll_tips.setVisibility(View.VISIBLE);
                    // Only the first record is used, and its identifiers feed the deposit request
                    // and the history screen.
                    hospitalizationRecord = result.list.get(0);
                    tv_total_free.setText("¥" + hospitalizationRecord.getTotalFee());
                    tv_balance.setText("¥" + hospitalizationRecord.getBalance());
                    tv_prepaid_gold.setText("¥" + hospitalizationRecord.getPrepaidGold());
                    tv_hos_record_num.setText("住院号码 " + hospitalizationRecord.getInHospitalRecordCode());
                    tv_his_payment.setVisibility(View.VISIBLE);

                } else {
                    ToastSingle.showToast(baseContext, "该患者无住院信息");
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the record, deposit and channel tasks so they do not update views after the
        // activity is destroyed.
        AsyncTaskUtil.cancelTask(getHospitalizationRecordTask);
        AsyncTaskUtil.cancelTask(getPayIdTask);
        AsyncTaskUtil.cancelTask(getPayTypeTask);
    }
}
