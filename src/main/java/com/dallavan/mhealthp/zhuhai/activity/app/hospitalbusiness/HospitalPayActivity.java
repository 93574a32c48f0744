/*
 * Lets a user pay an inpatient deposit for a family member's hospital stay. The screen is filled
 * from the intent's hosVo, familyVo and hospitalizationRecord, and then up to three requests run.
 * The organisation's payment info creates the payment SDK client and reveals the Alipay and WeChat
 * rows. A config query may reveal the UnionPay row and supplies a partner id. The first-deposit
 * rule is fetched only when nothing has been prepaid. Paying is a chain: doHospDeposit returns a
 * record id, createPaymentOrder returns the trade, and the trade is paid either on a web page
 * (type "07") or through the SDK, with results ending in dealResult.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.H5PayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayFailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BasePayActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.HealthcarePayVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetPayTypeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMTradeVo;
import com.dallavan.mhealthp.zhuhai.model.event.YbPayEvent;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HosPaymentVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalFirstDepositVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.share.ShareService;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 入院押金
 */
public class HospitalPayActivity extends BasePayActivity implements View.OnClickListener {
    /**
     * Patient whose deposit is paid, read from the intent. It supplies the avatar, the name, the
     * certificate and mpiId for the deposit request, and the name and ID number in the web payment
     * URL.
     */
    private FamilyVo familyVo;
    /**
     * Hospital read from the intent; its orgId is put into every request this class sends.
     */
    private HosVo hosVo;
    /**
     * Read from the intent and forwarded unchanged to the details and deposit-list screens.
     * setData and the request builders read it without a null check, so the caller must supply it.
     */
    private HospitalizationRecord hospitalizationRecord;  //入院记录
    /**
     * Holds either the server's rule from getInHospitalFirstDeposit or a local copy of the
     * record's totals when something is already prepaid. It stays null if that request fails, and
     * the suggested-amount button then does nothing.
     */
    private InHospitalFirstDepositVo inHospitalFirstDepositVo; //获取首次预缴押金规则
    /**
     * Set by getYiBaoConfig when the config query succeeds; its partner id is read when building
     * the URL for type "07" payments.
     */
    private HealthcarePayVo healthcarePayVo; //查询配置

    private RoundImageView iv_avatar;
    private TextView tv_diagnose; //诊断
    private TextView tv_pay_free; //实际需要支付预缴押金金额
    private TextView tv_prepaid_gold; //已预缴押金
    private TextView tv_dept;//科室
    private TextView tv_balance; //押金余额
    private TextView tv_inHospitalCosts; //住院费用总额
    private TextView tv_patient; //患者
    private EditText et_money; //缴纳押金

    private TextView tv_hos_record_num; //住院号
    private TextView tv_hospital_name; //医院名称
    private TextView tv_pay; //支付

    private TextView tv_blance_tip; //押金余额提示
    private TextView tv_prepaid_gold_tips;//已预缴押金
    private TextView tv_suggestedAmount_tip; //建议缴纳金额提示
    private TextView tv_suggestedAmount; //建议缴纳金额
    private TextView btn_suggestedAmount; //建议缴纳押金

    private RelativeLayout rl_paytype; //支付方式
    private RelativeLayout rl_alipay; //支付方式-支付宝
    private RelativeLayout rl_weixin; //支付方式-微信
    private RelativeLayout rl_yinlian; //支付方式-银联
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_yinlian; //银联
    /**
     * Chosen payment code: "06-2" for the Alipay row, "06-3" for WeChat, "07" for UnionPay, and
     * empty until a row is tapped. The pay button refuses to proceed while it is empty, and
     * creatOrder picks both the service name and the payment flow from it.
     */
    private String payType;

    /**
     * Views must be bound in initView before initData runs, because setData writes into them and
     * the request callbacks update them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_pay);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.rl_weixin).setOnClickListener(this);
        findViewById(R.id.rl_yinlian).setOnClickListener(this);
        tv_prepaid_gold_tips = findViewById(R.id.tv_prepaid_gold_tips);
        tv_dept = findViewById(R.id.tv_dept);
        btn_suggestedAmount = findViewById(R.id.btn_suggestedAmount);
        btn_suggestedAmount.setOnClickListener(this);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_diagnose = findViewById(R.id.tv_diagnose);
        rl_paytype = findViewById(R.id.rl_paytype);
        rl_alipay = findViewById(R.id.rl_alipay);
        rl_weixin = findViewById(R.id.rl_weixin);
        rl_yinlian = findViewById(R.id.rl_yinlian);
        tv_suggestedAmount = findViewById(R.id.tv_suggestedAmount);
        tv_suggestedAmount_tip = findViewById(R.id.tv_suggestedAmount_tip);
        et_money = findViewById(R.id.et_money);
        // Mirrors whatever is typed into the payable-amount label tv_pay_free, so the label tracks
        // the field on every edit.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String money = s.toString();
                if (!StringUtils.isEmpty(money)) {
                    // Values above 300000 are replaced with "300000"; setText fires this watcher
                    // again with the capped text, so the label ends up showing the cap. A
                    // non-numeric entry such as "." alone is left as typed.
                    try {
                        if (Double.parseDouble(money) > 300000) {
                            et_money.setText("300000");
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.e("hcn_pub_zhuhai", "amount not a number: " + money);
                    }
                } else {
                    // An empty field shows as "¥0" in the label instead of a bare currency sign.
                    money = "0";
                }
                tv_pay_free.setText("¥" + money);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_blance_tip = findViewById(R.id.tv_blance_tip);
        // Characters at index 1 up to 3 of the layout's text are drawn transparent; setData later
        // replaces this label's text with its own padded version.
        SpannableStringBuilder span = new SpannableStringBuilder(tv_blance_tip.getText());
        // 设置指定位置文字的前景色为透明
        span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_blance_tip.setText(span);

        tv_pay = findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_hos_record_num = findViewById(R.id.tv_hos_record_num);
        tv_prepaid_gold = findViewById(R.id.tv_prepaid_gold);
        tv_balance = findViewById(R.id.tv_balance);
        tv_inHospitalCosts = findViewById(R.id.tv_inHospitalCosts);
        tv_patient = findViewById(R.id.tv_patient);
        tv_pay_free = findViewById(R.id.tv_pay_free);
        cb_alipay = findViewById(R.id.cb_alipay);
        cb_weixin = findViewById(R.id.cb_weixin);
        cb_yinlian = findViewById(R.id.cb_yinlian);
        findViewById(R.id.tv_detail).setOnClickListener(this);
    }

    private void initData() {
        // The three extras are cast from Serializable, so the sender must put objects of exactly
        // these types under these keys.
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");

        hospitalizationRecord = (HospitalizationRecord) getIntent().getSerializableExtra("hospitalizationRecord");
        // Fills the static labels first; the requests below run afterwards and their callbacks
        // overwrite the totals and the visible payment rows.
        setData();
        getPayType();
        getYiBaoConfig();

        // Chooses where the deposit totals come from. With prepaidGold 0 the first-deposit rule is
        // requested from the server. With, say, prepaidGold 500 the total fee, balance and prepaid
        // amount are copied from the record and no request is sent.
        if (hospitalizationRecord == null || hospitalizationRecord.getPrepaidGold() == 0) {
            getInHospitalFirstDeposit();
        } else {
            inHospitalFirstDepositVo = new InHospitalFirstDepositVo();
            inHospitalFirstDepositVo.setTotalFee(hospitalizationRecord.getTotalFee());
            inHospitalFirstDepositVo.setBalance(hospitalizationRecord.getBalance());
            inHospitalFirstDepositVo.setPrepaidGold(hospitalizationRecord.getPrepaidGold());

            tv_inHospitalCosts.setText("¥" + inHospitalFirstDepositVo.getTotalFee());
            tv_balance.setText("¥" + inHospitalFirstDepositVo.getBalance());
            tv_prepaid_gold.setText("¥" + inHospitalFirstDepositVo.getPrepaidGold());
            // In this branch only three fields are copied, so the minimum and suggested amounts
            // are whatever a new InHospitalFirstDepositVo holds.
            et_money.setHint("≥" + inHospitalFirstDepositVo.getMinAamount());
        }
    }


    private void setData() {
        // Characters wrapped in #ffffff font tags act as padding so labels of different lengths
        // line up. For example, the four visible characters of 已缴押金 here take up seven character
        // widths.
        tv_prepaid_gold_tips.setText(Html.fromHtml("已<font color='#ffffff'>缴</font>缴<font color='#ffffff'>押</font>押<font color='#ffffff'>金</font>金"));
        tv_blance_tip.setText(Html.fromHtml("押<font color='#ffffff'>缴</font>金<font color='#ffffff'>押</font>余<font color='#ffffff'>余</font>额"));
        tv_suggestedAmount_tip.setText(Html.fromHtml("建议缴纳金额<font color='#ffffff'>缴</font>"));

        // The avatar URL is a fixed upload prefix followed by familyVo.avatar, and avatar_none is
        // shown as the placeholder.
        BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://wx.health.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        tv_patient.setText(familyVo.personName);
        tv_hospital_name.setText(hosVo.fullName);
        tv_hos_record_num.setText(hospitalizationRecord.getInHospitalRecordCode());
        tv_dept.setText(hospitalizationRecord.getDepartmentName());
        tv_diagnose.setText(hospitalizationRecord.getDiagnosis());
    }


    /**
     * Opens the payment section and reveals one row per known code: "02" shows Alipay and "03"
     * shows WeChat. Entries with any other or a null code are skipped. The UnionPay row is not
     * touched here; getYiBaoConfig reveals it.
     */
    @Override
    public void showPayType(List<PMGetPayTypeVo> listPayType) {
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

    /**
     * Code "0" opens the failure screen. Any other code, including "1" from payResult, opens the
     * success screen with type 3 and request code 0x38, which onActivityResult waits for.
     */
    @Override
    public void dealResult(String resultCode) {
        if (resultCode.equals("0")) {
            startActivity(new Intent(baseContext, PMPayFailActivity.class));
        } else {
            Intent intent = new Intent(baseContext, PMPaySuccessActivity.class);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 0x38);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://  回退
                back();
                break;
            // Copies the suggested amount into the field. This goes through the text watcher, so
            // the 300000 cap and the label update apply just as for typed input.
            case R.id.btn_suggestedAmount: // 建议金额
                if (inHospitalFirstDepositVo != null) {
                    et_money.setText(inHospitalFirstDepositVo.getSuggestedAmount() + "");
                }
                break;
            case R.id.rl_alipay:
                // Each payment row maps to a fixed position, and changePayType turns that position
                // into the payment code.
                changePayType(0);
                break;
            case R.id.rl_weixin:
                changePayType(1);
                break;
            case R.id.rl_yinlian:
                changePayType(2);
                break;
            case R.id.tv_detail: //就诊详情
                // The details screen gets the same three objects this activity received.
                Intent intent = new Intent(baseContext, HosBusinessDetailsActivity.class);
                intent.putExtra("familyVo", familyVo);
                intent.putExtra("hosVo", hosVo);
                intent.putExtra("hospitalizationRecord", hospitalizationRecord);
                startActivity(intent);
                break;
            case R.id.tv_pay: //去支付
                if (StringUtils.isEmpty(payType)) {
                    ToastSingle.showToast(baseContext, "请先选择支付方式");
                    return;
                }
                // The amount must be a positive number. An empty field, a lone decimal point or a
                // zero value is rejected before any request is sent.
                if (StringUtils.isEmpty(et_money.getText().toString()) || ".".equals(et_money.getText().toString()) || Double.parseDouble(et_money.getText().toString()) <= 0) {
                    ToastSingle.showToast(baseContext, "请输入金额");
                    return;
                }
                // The installed-app check applies only to the WeChat code "06-3"; the other types
                // go straight on to the request chain.
                if ("06-3".equals(payType) && !ShareService.checkApkExist(baseContext, "com.tencent.mm")) {
                    Toast.makeText(baseContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts the request chain doHospDeposit, then createPaymentOrder, then the
                // payment itself; the loading dialog opened there stays up until the order step
                // finishes.
                getPayId();
                break;
        }
    }

    /**
     * The three checkboxes behave as a single-choice group: each position checks one box and
     * clears the other two. A position outside 0 to 2 leaves payType and the boxes unchanged.
     */
    private void changePayType(int position) {
        if (position == 0) {
            cb_alipay.setChecked(true);
            cb_weixin.setChecked(false);
            cb_yinlian.setChecked(false);

            payType = "06-2";
        } else if (position == 1) {
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(true);
            cb_yinlian.setChecked(false);
            payType = "06-3";
        } else if (position == 2) {
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(false);
            cb_yinlian.setChecked(true);
            payType = "07";
        }
        // The pay button is enabled only when a hospitalisation record exists, because every
        // request in the chain reads it.
        if (hospitalizationRecord != null) {
            tv_pay.setEnabled(true);
        }
    }


    /**
     * 获取住院押金信息
     */
    private void getInHospitalFirstDeposit() {
        // The body identifies the stay by both the registration number and the serial code,
        // together with orgId.
        List<Object> params = new ArrayList<>();
        Map<String, Object> body = new HashMap<>();
        body.put("orgId", hosVo.orgId);
        body.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber()); //住院登记号
        body.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode()); //住院流水号
        params.add(body);
        // A failure here only closes the dialog, so inHospitalFirstDepositVo stays null and the
        // totals keep their layout text.
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "inHospitalFirstDeposit"
                , params, new HttpSubscriber<JsonResultVo<InHospitalFirstDepositVo>>() {
                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<InHospitalFirstDepositVo> info) {
                        closeLoadingDialog();
                        // A reply without data leaves the totals and hint untouched.
                        if (info == null || info.getData() == null) {
                            return;
                        }
                        inHospitalFirstDepositVo = info.getData();
                        tv_inHospitalCosts.setText("¥" + inHospitalFirstDepositVo.getTotalFee());
                        tv_balance.setText("¥" + inHospitalFirstDepositVo.getBalance());
                        tv_prepaid_gold.setText("¥" + inHospitalFirstDepositVo.getPrepaidGold());
                        // The minimum amount appears only as the field's hint; the pay button
                        // checks only that the amount is above zero.
                        et_money.setHint("≥" + inHospitalFirstDepositVo.getMinAamount());
                    }
                });
    }

    /**
     * Queries extra organisation properties using fixed service, account, area and object codes.
     * It sends no amount and shows no dialog of its own, but its success path closes the shared
     * loading dialog.
     */
    private void getYiBaoConfig() {
        List<Object> params = new ArrayList<>();
        Map<String, Object> body = new HashMap<>();
        body.put("orgId", hosVo.orgId);
        body.put("exPropertyCode", "011302");
        body.put("serviceCodeSsc", "0113");
        body.put("serviceCode", "0111");
        body.put("accountType", "07");
        body.put("hospitalAreaCode", "00");
        body.put("objectType", "021");
        params.add(body);
        HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "queryExtraPropertyByOrgId"
                , params, new HttpSubscriber<JsonResultVo<HealthcarePayVo>>() {
                    @Override
                    protected void onLoadSuccess(JsonResultVo<HealthcarePayVo> info) {
                        closeLoadingDialog();
                        if (info == null || info.getData() == null) {
                            return;
                        }
                        healthcarePayVo = info.getData();
                        // Only an sscData value of exactly "1" reveals the UnionPay row; without
                        // it, type "07" cannot be chosen.
                        if ("1".equals(info.getData().getSscData())) {
                            rl_yinlian.setVisibility(View.VISIBLE);
                        }
                    }

                    // Errors are ignored, which leaves healthcarePayVo null and the UnionPay row
                    // hidden.
                    @Override
                    protected void onLoadError(String msg) {
                    }
                });
    }

    /**
     * Clears the Alipay and WeChat selections and empties payType before asking the server which
     * channels the hospital supports, so a choice cannot be submitted before the channel list
     * arrives.
     */
    private void getPayType() {
        showLoadingDialog();
        cb_alipay.setChecked(false);
        cb_weixin.setChecked(false);
        payType = "";
        List<Object> params = new ArrayList<>();
        params.add(hosVo.orgId);
        params.add("0.01");
        params.add("1");
        HttpUtils.addSubscriptionPost(1, "hcn.payTradeV2", "getOrgPayInfo"
                , params, new HttpSubscriber<JsonResultVo<List<PMGetPayTypeVo>>>() {
                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<List<PMGetPayTypeVo>> info) {
                        closeLoadingDialog();
                        // An empty reply, an empty list or a first entry without apiArgs means no
                        // SDK client is created. The user gets a toast and the Alipay and WeChat
                        // rows stay as the layout defines them.
                        if (info == null || info.getData() == null || info.getData().size() <= 0 || info.getData().get(0).apiArgs == null) {
                            Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<PMGetPayTypeVo> listPayType = info.getData();

                        // Only the first entry's developer id and pay URL are used. The resulting
                        // hPayApi is later used by creatOrder for SDK payments.
                        hPayApi = HPayAPIFactory.createHPayApi(listPayType.get(0).developerId, listPayType.get(0).appPayUrl);
                        // apiArgs is split on "&", and its second and third fields are passed to
                        // getOpenChannel. For example, "x&y&z" gives "y" and "z". Fewer than three
                        // fields would fail at buff[2].
                        final String[] buff = listPayType.get(0).apiArgs.split("&");
                        hPayApi.getOpenChannel(baseContext, buff[1], buff[2], new HPayResultGetChannelListener() {
                            @Override
                            public void result(String resultCode, List<PayChannel> list) {
                                // Translates SDK channel ids into this screen's codes: "2" becomes
                                // "02" (Alipay) and "3" becomes "03" (WeChat). Other ids still add
                                // an entry, but with no code, so showPayType skips it.
                                ArrayList<PMGetPayTypeVo> listPayType = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    LogUtil.e("hcn_pub_zhuhai", JSON.toJSONString(list.get(i)));
                                    PMGetPayTypeVo vo = new PMGetPayTypeVo();
                                    if ("2".equals(list.get(i).getId())) {
                                        vo.payType = "02";
                                    } else if ("3".equals(list.get(i).getId())) {
                                        vo.payType = "03";
                                    }
                                    listPayType.add(vo);
                                }
                                showPayType(listPayType);
                            }

                            // A channel-query failure is only logged, so the Alipay and WeChat
                            // rows stay as the layout defines them.
                            @Override
                            public void result(String resultCode, String resultMsg) {
                                LogUtil.e("hcn_pub_zhuhai", resultCode + "===获取支付方式===" + resultMsg);
                            }
                        });
                    }
                });
    }


    /**
     * Registers the deposit with the hospital and gets back the record id that creatOrder needs.
     * Certificate fields are sent only when familyVo has a certificate, and an empty nationality
     * is sent as "01".
     */
    private void getPayId() {
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        Map<String, Object> body = new HashMap<>();
        body.put("orgId", hosVo.orgId);
        if (familyVo.certificate != null) {
            body.put("certificateNo", familyVo.certificate.certificateNo);
            body.put("certificateType", familyVo.certificate.certificateType);
        }
        body.put("nationality", StringUtils.isEmpty(familyVo.nationality) ? "01" : familyVo.nationality);
        body.put("patientName", familyVo.personName);
        body.put("mpiId", familyVo.mpiId); //患者ID
        body.put("tenantId", "hcn.zhuhai"); //区域ID
        body.put("inPatId", ""); //住院病人ID
        body.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber()); //住院登记号
        body.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode()); //住院流水号
        // The amount is sent as the trimmed field text; creatOrder later sends the same trimmed
        // text as totalFee.
        body.put("payAmount", et_money.getText().toString().trim()); //支付金额
        body.put("tradeMode", ""); //交易模式

        params.add(body);
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "doHospDeposit"
                , params, new HttpSubscriber<JsonResultVo<HosPaymentVo>>() {

                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                        showToast(msg);
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<HosPaymentVo> info) {
                        // On success the loading dialog is left open on purpose; creatOrder's
                        // callbacks close it whether the order succeeds or fails.
                        if (info == null || info.getData() == null) {
                            closeLoadingDialog();
                            showToast("获取缴费订单失败");
                            return;
                        }
                        creatOrder(info.getData().getOdsInpatientRecordId());
                    }
                });
    }

    /**
     * Delivered on the main thread, so it can start activities directly. Only a status of exactly
     * "1" counts as success; a null, empty or any other status goes to the failure screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(YbPayEvent ybPayEvent) {
        String resultStatus = ybPayEvent.getResultStatus();
        LogUtil.e("hcn_pub_zhuhai", "====resultStatus====" + resultStatus);
        if (!StringUtils.isEmpty(resultStatus) && "1".equals(resultStatus)) {
            dealResult("1");
        } else {
            dealResult("0");
        }
    }

    /**
     * Creates the payment order with tradeType "09" for the record id returned by doHospDeposit.
     * The service is hcn.sspay for code "07" and hcn.payTradeV2 for every other code.
     */
    private void creatOrder(String recordId) {
        List<Object> params = new ArrayList<>();
        Map<String, Object> body = new HashMap<>();
        body.put("orgId", hosVo.orgId);
        body.put("totalFee", et_money.getText().toString().trim());
        body.put("payType", payType);
        body.put("tradeType", "09");//交易类型
        body.put("odsInpatientRecordId", recordId);//住院就诊流水号

        String serviceName = "";
        if ("07".equals(payType)) {
            serviceName = "hcn.sspay";
        } else {
            serviceName = "hcn.payTradeV2";
        }
        params.add(body);
        HttpUtils.addSubscriptionPost(1, serviceName, "createPaymentOrder"
                , params, new HttpSubscriber<JsonResultVo<PMTradeVo>>() {
                    @Override
                    protected void onLoadSuccess(JsonResultVo<PMTradeVo> info) {
                        closeLoadingDialog();
                        if (info == null || info.getData() == null) {
                            showToast("创建订单失败");
                            return;
                        }
                        // The trade is stored in pmTradeVo, so later steps such as the server
                        // result query can read it.
                        pmTradeVo = info.getData();

                        // Payment type "07" (UnionPay row) skips the SDK and opens a web page. The
                        // page gets the access token, amount, patient name, ID number, trade
                        // numbers and the partner id from the config loaded by getYiBaoConfig.
                        // healthcarePayVo must therefore be non-null by the time this runs; without
                        // a certificate the ID number is sent empty.
                        if (payType.equals("07")) {
                            Intent intent = new Intent(baseContext, H5PayActivity.class);
                            intent.putExtra("url", "https://wx.health.example/wechat/wx_hcn-v2.html#/sbPay?token=" + LocalDataUtil.getInstance().getAccessToken()
                                    + "&amt=" + et_money.getText().toString().trim()
                                    + "&name=" + familyVo.personName
                                    + "&idNo=" + (familyVo.certificate != null ? familyVo.certificate.certificateNo : "")
                                    + "&tradeNo=" + pmTradeVo.tradeNo
                                    + "&myMerchantId=" + healthcarePayVo.getPartnerId()
                                    + "&platformSeqId=" + pmTradeVo.origPlatformSeqId);
                            intent.putExtra("tips", "医保支付进行中，请不要关闭页面");
                            startActivity(intent);
                            return;
                        }
                        // tradeInfo is split on "&", and its second and third fields become the
                        // SDK sign and channel id. For example, "a&b&c" gives sign "b" and channel
                        // "c". With fewer than three fields both stay empty and are still passed
                        // to doPay.
                        String[] tradeInfos = pmTradeVo.tradeInfo.split("&");
                        String sign = "";
                        String userChannelId = "";

                        if (tradeInfos != null && tradeInfos.length >= 3) {
                            sign = tradeInfos[1];
                            userChannelId = tradeInfos[2];
                        }

                        LogUtil.e("hcn_pub_zhuhai", "=====sign====" + sign);
                        // Uses the hPayApi client created in getPayType's success path.
                        hPayApi.doPay(baseContext, sign, userChannelId, new HPayResultListener() {
                            @Override
                            public void result(String resultCode, String desc) {
                                LogUtil.e("hcn_pub_zhuhai", "=====longyao====" + resultCode + "=====" + desc);
                                // Only SDK code "1001" leads to the server query; any other code
                                // just shows a toast, and dealResult is not called.
                                if ("1001".equals(resultCode)) {
                                    queryResultFromServer();
                                } else {
                                    Toast.makeText(HospitalPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                        showToast(msg);
                    }
                });
    }


    /**
     * Only RESULT_OK for request 0x38, coming back from the success screen, moves on to the
     * deposit list. finish() then removes this screen, so going back does not return to a paid
     * form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x38) {
                Intent intent = new Intent(baseContext, HosPayListActivity.class);
                intent.putExtra("familyVo", familyVo);
                intent.putExtra("hosVo", hosVo);
                intent.putExtra("hospitalizationRecord", hospitalizationRecord);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Cancels outstanding HTTP work after the activity is torn down, because the callbacks in this
     * class write into its views and loading dialog.
     */
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.cancelHttpRequest();
    }

    /**
     * Returning true enables the base class's EventBus handling for this activity; payResult only
     * receives YbPayEvent while the activity is subscribed.
     */
    @Override
    public boolean isInitEventBus() {
        return true;
    }
}
