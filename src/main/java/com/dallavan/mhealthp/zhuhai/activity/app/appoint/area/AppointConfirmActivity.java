/*
 * Shows the details of one chosen appointment slot, lets the user pick the patient, card, visit
 * kind and pay method, and submits the booking. The slot and department come in as intent extras,
 * and the patient comes from application-wide state. setView fills the labels and starts
 * GetCardList and GetPayTypeTask, which pick the card shown and the pay methods offered. The
 * fields payType, reviewFlag and cardVo hold the choices that SubmitTask reads when a submit
 * button is tapped. On success, other screens are notified, then the payment screen (online) or
 * the success screen (at hospital) replaces this one.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointChooseCardActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointRuleActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNum;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointSuccessVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.appoint.AppointConfirmVo;
import com.dallavan.mhealthp.zhuhai.model.appoint.PayType;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshTodayAppointEvent;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预约确定
 */
public class AppointConfirmActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_orgname, tv_deptname, tv_docname, tv_appointtime, tv_fee, tv_realname, tv_area, tv_card, tv_paytype;
    private TextView tv_right,tv_left;
    private TextView tv_online_pay;//在线支付
    private TextView tv_daoyuan_pay;//到院支付
    private TextView submit;
    private TextView tv_timebucket;
    /**
     * Kept only so onDestroy can cancel it; each submit tap replaces it with a new task.
     */
    private SubmitTask submitTask;
    private RelativeLayout rl_card;
    private RelativeLayout rl_paytype;
    private GetCardList getCardList;
    /**
     * Created lazily in SubmitTask.onPreExecute and set back to null after completion, so each
     * submit builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    private DeptModelVo deptVo;
    /**
     * Schedule entry of the chosen slot; SubmitTask and GetPayTypeTask read it unconditionally, so
     * the extra must be present.
     */
    private AppointNumList currentNumList;
    private AppointNum appointNum;
    /**
     * Time window and charge of the chosen slot; setView reads startDt and endDt unconditionally,
     * so this extra is required too.
     */
    private AppointNumVo appointNumVo;
    /**
     * Derived in setView from currentNumList and left null when that extra is absent; dateStr and
     * weekStr are reused in the success summary.
     */
    private String dutyStr, weekStr, dateStr, area;
    /**
     * Sent as reviewFlag; the ll_diagnose toggle switches it between "1" and "2".
     */
    public String reviewFlag = "1";
    /**
     * Holds "0" or "1"; set by the ll_paytype toggle and overridden from the server by
     * GetPayTypeTask, then sent with the request and used after success to choose the next screen.
     */
    private String payType = "0";//支付方式
    /**
     * Card used for the booking, set by GetCardList or the card picker and cleared when no card of
     * type "03" is found; it is only sent when the patient also has a certificate.
     */
    private CardVo cardVo;
    private RelativeLayout rl_familyLay;
    /**
     * Non-null means the booking is for a family member, which takes priority over userInfoVo
     * wherever a patient is chosen.
     */
    private FamilyVo familyVo;
    private UserInfoVo userInfoVo;
    private LinearLayout ll_diagnose;
    private LinearLayout ll_paytype;
    private GetPayTypeTask getPayTypeTask;
    private TextView tv_settlement_self;
    private TextView tv_settlement_yibao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm);
        urlMap = new IndexUrlCache(1);
        // Order matters: findView binds the views, initData loads the extras, and setView then
        // needs both to fill the views.
        findView();
        initData();
        setView();
    }

    private void initData() {
        // 从缓存读取
        userInfoVo = AppApplication.userInfoVo;
        // Both come from application-wide static fields; picking another patient later replaces
        // only the local familyVo.
        familyVo = AppApplication.selectFamilyVo;
        Intent intent = getIntent();
        appointNum= (AppointNum) getIntent().getSerializableExtra("appointNum");
        deptVo = (DeptModelVo) intent.getSerializableExtra("deptVo");
        appointNumVo = (AppointNumVo) intent.getSerializableExtra("appointNumVo");
        currentNumList = (AppointNumList) intent.getSerializableExtra("currentNumList");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约确认");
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
        // Text action in the bar that opens the rules screen for this organization, so deptVo must
        // be loaded before it is tapped.
        actionBar.setRefreshTextView("预约规则", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AppointRuleActivity.class);
                intent.putExtra("orgId", deptVo.orgId);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tv_orgname = (TextView) findViewById(R.id.tv_orgname);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_docname = (TextView) findViewById(R.id.tv_docname);
        tv_appointtime = (TextView) findViewById(R.id.tv_appointtime);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_timebucket = (TextView) findViewById(R.id.tv_timebucket);
        rl_familyLay = (RelativeLayout) findViewById(R.id.rl_familyLay);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        ll_diagnose = (LinearLayout) findViewById(R.id.ll_diagnose);
        ll_paytype = (LinearLayout) findViewById(R.id.ll_paytype);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_daoyuan_pay = (TextView) findViewById(R.id.tv_daoyuan_pay);
        tv_online_pay = (TextView) findViewById(R.id.tv_online_pay);
        submit = (TextView) findViewById(R.id.submit);
        tv_settlement_self = (TextView) findViewById(R.id.tv_settlement_self);
        tv_settlement_yibao = (TextView) findViewById(R.id.tv_settlement_yibao);
    }

    /**
     * 加载数据
     */
    private void setView() {
        if (currentNumList != null) {
            // planTime "1" is shown as morning; any other value, including null, is shown as
            // afternoon.
            dutyStr = "1".equals(currentNumList.planTime) ? "上午" : "下午";
            // The E pattern yields the weekday name; workDate is expected in the yyyy-MM-dd
            // HH:mm:ss form.
            weekStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            dateStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            area = currentNumList.getAddress();
            // An empty charge is shown as "￥ 0" rather than a bare currency sign.
            if (!StringUtils.isEmpty(currentNumList.charge)) {
                tv_fee.setText("￥ " + currentNumList.charge);
            } else {
                tv_fee.setText("￥ " + 0);
            }
        }
        if (deptVo != null) {
            tv_deptname.setText(deptVo.regDeptName);
            tv_orgname.setText(deptVo.orgFullName);
            if (deptVo.doctor != null) {
                tv_docname.setText(deptVo.doctor.name);
            }
        }
        // When currentNumList is null the three parts are still null, and string concatenation
        // prints them as "null".
        tv_appointtime.setText(dateStr + "   " + weekStr + "   " + dutyStr);
        if (!StringUtils.isEmpty(area)) {
            tv_area.setText(area);
        }
        // Only the HH:mm part of the slot bounds is shown, e.g. start and end times of 08:00:00
        // and 08:30:00 read "08:00 - 08:30".
        String sStartTime = DateUtil.formatDateStr(appointNumVo.startDt,"yyyy-MM-dd HH:mm:ss", "HH:mm");
        String sEndTime = DateUtil.formatDateStr(appointNumVo.endDt,"yyyy-MM-dd HH:mm:ss", "HH:mm");
        tv_timebucket.setText(sStartTime+" - "+sEndTime);
        // setInfo also starts the card request, so the card line fills in asynchronously.
        setInfo();
        rl_familyLay.setOnClickListener(this);
        rl_card.setOnClickListener(this);
        submit.setOnClickListener(this);
        tv_settlement_self.setOnClickListener(this);
        tv_settlement_yibao.setOnClickListener(this);
        ll_diagnose.setOnClickListener(this);
        ll_paytype.setOnClickListener(this);

        // Runs alongside GetCardList; until it answers, payType keeps its initial "0".
        getPayTypeTask = new GetPayTypeTask();
        getPayTypeTask.execute();
    }


    /**
     * Shows the patient name and reloads the card list; it is called at start and again after a
     * new family member is picked, because the cards depend on that patient's mpiId.
     */
    public void setInfo() {
        if(getUserInfoVo()!=null)
            tv_realname.setText(getUserInfoVo().getEncryptionPersonName());//绑定姓名
        getCardList = new GetCardList();
        getCardList.execute();
    }

    /**
     * Returns the selected family member if any, else the logged-in user, else null; familyVo is
     * returned as a UserInfoVo, so FamilyVo is a subtype of it.
     */
    private UserInfoVo getUserInfoVo() {
        UserInfoVo vo = null;
        if (familyVo == null) {
            if (userInfoVo != null) {
                vo = userInfoVo;
            }
        } else {
            vo = familyVo;
        }
        return vo;
    }

    /**
     * Fallback when no card of type "03" exists: shows the patient's certificate as type text plus
     * masked number, or an empty card line when there is no certificate.
     */
    private void setCardInfoFromUserInfo(){
        UserInfoVo vo = getUserInfoVo();
        if (vo == null)
            return;
        tv_realname.setText(vo.getEncryptionPersonName());
        String cardText = "";
        if(vo.certificate != null)
            cardText = vo.certificate.certificateTypeText+"-" + CommonUtil.getCardStrToHide(vo.certificate.certificateNo);
        tv_card.setText(cardText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, such as backing out of a picker, leave the current choices
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result of the patient picker opened from rl_familyLay; reloading the cards for
                // the new patient also resets cardVo.
                case 100:
                    familyVo = (FamilyVo) data.getSerializableExtra("data");
                    setInfo();
                    break;
                // Result of the card picker opened from rl_card.
                case 120:
                    cardVo = (CardVo) data.getSerializableExtra("Cardresult");
                    // A null card keeps the previous selection and label.
                    if(cardVo == null)
                        return;
                    String cardId = cardVo.cardTypeText + "-" + CommonUtil.getCardStrToHide(cardVo.cardNo);
                    // Uses the same type-plus-masked-number format as GetCardList, so an unchanged
                    // pick leaves the text as it was.
                    if (!cardId.equals(tv_card.getText().toString())) {
                        tv_card.setText(cardId);
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches the visit kind and swaps the highlight: "2" highlights tv_right and "1"
            // highlights tv_left.
            case R.id.ll_diagnose:
                if (reviewFlag.equals("1")) {
                    reviewFlag = "2";
                    tv_left.setBackgroundResource(R.drawable.white_corners_4);
                    tv_left.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    tv_right.setBackgroundResource(R.drawable.green_bg_corners_4);
                    tv_right.setTextColor(getResources().getColor(R.color.white));
                } else if (reviewFlag.equals("2")) {
                    reviewFlag = "1";
                    tv_left.setBackgroundResource(R.drawable.green_bg_corners_4);
                    tv_left.setTextColor(getResources().getColor(R.color.white));
                    tv_right.setBackgroundResource(R.drawable.white_corners_4);
                    tv_right.setTextColor(getResources().getColor(R.color.actionbar_bg));
                }
                break;
            case R.id.ll_paytype:
                // Any value other than "1" flips to "1", so after a tap payType is always "0" or
                // "1".
                if ("1".equals(payType)) {
                    payType = "0";
                } else {
                    payType = "1";
                }
                changePayType(payType);
                break;
            case R.id.rl_card:
                // Sends the patient's certificate and mpiId plus the current card so the picker
                // can list and mark cards; userInfoVo must be set when no family member is
                // selected.
                Intent intent3 = new Intent(baseContext, AppointChooseCardActivity.class);
                intent3.putExtra("orgId", deptVo.orgId);
                if (familyVo != null) {
                    intent3.putExtra("identity", familyVo.certificate);
                    intent3.putExtra("mpiId", familyVo.mpiId);
                } else {
                    intent3.putExtra("identity", userInfoVo.certificate);
                    intent3.putExtra("mpiId", userInfoVo.mpiId);
                }
                intent3.putExtra("data", cardVo);
                startActivityForResult(intent3, 120);
                break;

            case R.id.rl_familyLay://就诊人
                MobclickAgent.onEvent(baseContext, "regExchangeFamMember");
                // The current family member, possibly null, is passed so the picker can mark it;
                // the choice comes back with request code 100.
                Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                intent.putExtra("vo", familyVo);
                startActivityForResult(intent, 100);
                break;
            // The two settlement buttons pass feeType 0 (self-pay) and 1 (insurance); the plain
            // submit passes -1, which leaves feeType out of the request.
            case R.id.tv_settlement_self:
                MobclickAgent.onEvent(baseContext, "regCommit");//自费
                submitTask = new SubmitTask();
                submitTask.execute(0);
                break;
            case R.id.tv_settlement_yibao:
                MobclickAgent.onEvent(baseContext, "regCommit");//医保
                submitTask = new SubmitTask();
                submitTask.execute(1);
                break;
            case R.id.submit:
                MobclickAgent.onEvent(baseContext, "regCommit");
                submitTask = new SubmitTask();
                submitTask.execute(-1);
                break;
            default:
                break;
        }
    }


    /**
     * Highlights the online or at-hospital button and shows the matching submit controls: "0"
     * shows the single submit button, and any other value shows the self-pay and insurance
     * buttons. The parameter shadows the field, so the caller must set the field first.
     */
    private void changePayType(String payType) {
        if (payType.equals("1")) {
            tv_online_pay.setBackgroundResource(R.drawable.green_bg_corners_4);
            tv_online_pay.setTextColor(getResources().getColor(R.color.white));
            tv_daoyuan_pay.setBackgroundResource(R.drawable.white_corners_4);
            tv_daoyuan_pay.setTextColor(getResources().getColor(R.color.actionbar_bg));
        } else {
            tv_online_pay.setBackgroundResource(R.drawable.white_corners_4);
            tv_online_pay.setTextColor(getResources().getColor(R.color.actionbar_bg));
            tv_daoyuan_pay.setBackgroundResource(R.drawable.green_bg_corners_4);
            tv_daoyuan_pay.setTextColor(getResources().getColor(R.color.white));
        }
        boolean isDaoyuan = "0".equals(payType);
        submit.setVisibility(isDaoyuan ? View.VISIBLE : View.GONE);
        tv_settlement_self.setVisibility(isDaoyuan ? View.GONE : View.VISIBLE);
        tv_settlement_yibao.setVisibility(isDaoyuan ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking for analytics, paired with the calls in onPause.
        MobclickAgent.onPageStart("AppointConfirmActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointConfirmActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // submitTask is still null unless a submit button was tapped; the other two were started
        // in setView.
        AsyncTaskUtil.cancelTask(submitTask);
        AsyncTaskUtil.cancelTask(getPayTypeTask);
        AsyncTaskUtil.cancelTask(getCardList);
    }


    /**
     * Builds the registration request from the slot, department, user choices and patient, then
     * routes to the payment or success screen. The Integer argument is the settlement type: 0, 1,
     * or -1 for none.
     */
    private class SubmitTask extends AsyncTask<Integer, Void, ResultModel<AppointConfirmVo>> {
        /**
         * Saved from the argument so onPostExecute can hand it to the payment screen.
         */
        private int mSettlementType;//1医保支付 0自费

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is only reused if a previous one was not cleared; onPostExecute nulls it
            // after dismissing.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("提交中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<AppointConfirmVo> doInBackground(Integer... bettlementType) {
            mSettlementType = bettlementType[0];
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // For regDeptId the schedule entry's value wins, and the department's value is the
            // fallback when it is null.
            map.put("orgId", currentNumList.orgId);
            // rmRegDeptId is sent only when present.
            if (currentNumList.rmRegDeptId != null) {
                map.put("rmRegDeptId", currentNumList.rmRegDeptId);
            }
            if(currentNumList.regDeptId != null){
                map.put("regDeptId", currentNumList.regDeptId);
            }else{
                map.put("regDeptId", deptVo.regDeptId);
            }
            // The -1 from the plain submit button leaves feeType out entirely.
            if(bettlementType[0] != -1){
                map.put("feeType", "" + bettlementType[0]);//1医保支付 0自费
            }
            map.put("localDoctorId", currentNumList.localDoctorId);
            map.put("workDate", currentNumList.workDate);
            map.put("planTime", currentNumList.planTime);
            map.put("seqId", currentNumList.seqId);
            map.put("startDt", appointNumVo.startDt);
            map.put("endDt", appointNumVo.endDt);
            map.put("reviewFlag", reviewFlag);//1:初诊,2:复诊
            // The amount sent comes from appointNumVo.charge, while the screen shows
            // currentNumList.charge.
            map.put("payAmout", appointNumVo.charge);
            map.put("payType", payType);//1:在线,0:到院
            map.put("regSourceId", "3");
            map.put("hospitalAreaCode", deptVo.hospitalAreaCode);
            // Patient fields are added only when a user is logged in; a selected family member
            // takes priority over the user.
            if(userInfoVo != null){
                if (familyVo != null) {
                    addPersonInfo(map, familyVo, 0);
                } else {
                    addPersonInfo(map, userInfoVo,1);
                }
            }
            list.add(map);
            // The map is the only element of the argument list; the response is parsed into
            // AppointConfirmVo, and onPostExecute treats a null result as a failed request.
            return HttpApi.parserData(AppointConfirmVo.class, "*.jsonRequest", "hcn.registration", "doRegistration", list);
        }

        /**
         * Adds the patient's identity, card and contact fields; cardType and cardNo are sent only
         * when both a certificate and cardVo exist.
         */
        private void addPersonInfo(HashMap<String, Object> map, UserInfoVo vo,int patientType) {
            map.put("mpiId", vo.mpiId);//就诊人Id
            if(vo.certificate != null) {
                map.put("nationality", vo.certificate.source);
                map.put("identityType", vo.certificate.certificateType);
                map.put("identityNo", vo.certificate.certificateNo);
                if(cardVo != null){
                    map.put("cardType", cardVo.cardType);
                    map.put("cardNo", cardVo.cardNo);
                }
            }
            map.put("regName", vo.personName);
            // Sex given as the Chinese words for male or female becomes "1" or "2" after trimming,
            // e.g. " 男 " gives "1"; any other text, such as "M", is sent unchanged.
            if(!TextUtils.isEmpty(vo.sex)) {
                if ("男".equals(vo.sex.trim())) {
                    map.put("regSex", "1");
                }
                else if ("女".equals(vo.sex.trim())) {
                    map.put("regSex", "2");
                }
                else {
                    map.put("regSex", vo.sex);
                }
            }
            else {
                map.put("regSex", vo.sex);
            }

            String sex = (String) map.get("regSex");
            if(!TextUtils.isEmpty(sex)){
                if("男".equals(sex)){
                    map.put("regSex","1");
                }else if("女".equals(sex)){
                    map.put("regSex","2");
                }
            }
            // regUser is always the logged-in user's name, even for a family member; userInfoVo is
            // non-null here because the caller checks it.
            map.put("regUser", userInfoVo.personName);
            map.put("regWay", 98);
            map.put("regPhoneNo", vo.phoneNo);
            map.put("regDeptName",deptVo.regDeptName);
            if(!TextUtils.isEmpty(appointNumVo.workId)){
                map.put("workId",appointNumVo.workId);
            }
            if (deptVo.doctor != null) {
                map.put("doctorname",deptVo.doctor.name);
            }
            // These carry the certificate of the patient being booked, which for a family member
            // is not the logged-in user's.
            if (vo.certificate != null) {
                map.put("loginUserCardType", vo.certificate.certificateType);
                map.put("loginuserCardId", vo.certificate.certificateNo);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<AppointConfirmVo> resultObj) {
            super.onPostExecute(resultObj);
            // Dismissed and cleared before handling the result, so a later submit builds a new
            // dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Three outcomes: statue 1 is success, any other status shows the server message in a
            // dialog, and a null result shows a request-failed toast.
            if (resultObj != null) {
                if (resultObj.statue == 1) {
                    // Tells listeners through an EventBus event and a "reloadData" broadcast that
                    // a booking was made, before this screen leaves.
                    EventBus.getDefault().post(new RefreshTodayAppointEvent());
                    sendBroadcast(new Intent("reloadData"));
                    // Online payment goes to the payment screen with a pre-settlement object
                    // filled from the response; otherwise the booking is complete and the success
                    // screen is shown.
                    if(payType.equals("1")){
                        AppointConfirmVo appointConfirmVo = resultObj.data;
                        Intent intent = new Intent(baseContext, PMPayActivity.class);
                        PMPreSettlementResultVo vo = new PMPreSettlementResultVo();
                        vo.selfPay = appointConfirmVo.getPersonFee();
                        vo.totalFee = appointConfirmVo.getPayFee();
                        vo.medicalFee = appointConfirmVo.getReductionFee();
                        vo.hospitalId = appointConfirmVo.getOrgId();
                        vo.countTime = appointConfirmVo.getCountdown();
                        vo.appointId = appointConfirmVo.getRegistrationId();
                        if (familyVo != null) {
                            vo.name = familyVo.personName;
                            if (familyVo.certificate != null) {
                                vo.certificateNo = familyVo.certificate.certificateNo;
                                // Both cardNo and certificateNo take the certificate number, not
                                // the chosen card's number.
                                vo.cardNo = familyVo.certificate.certificateNo;
                                vo.cardType = familyVo.certificate.certificateType;
                            }
                        } else {
                            vo.name = userInfoVo.personName;
                            if (userInfoVo.certificate != null) {
                                vo.certificateNo = userInfoVo.certificate.certificateNo;
                                vo.cardNo = userInfoVo.certificate.certificateNo;
                                vo.cardType = userInfoVo.certificate.certificateType;
                            }
                        }
                        vo.type = 2;
                        vo.hospitalAreaCode =deptVo.hospitalAreaCode;
                        intent.putExtra("PMPreSettlementResultVo", vo);
                        // Normally 0 or 1 here, since with online payment the two settlement
                        // buttons replace the plain submit.
                        intent.putExtra("mSettlementType", mSettlementType);
                        startActivity(intent);
                        // Finishing removes this screen, so back navigation from the next screen
                        // skips it.
                        finish();
                    }else{
                        Intent intent = new Intent(baseContext, AppointSuccessActivity.class);
                        AppointSuccessVo successVo = new AppointSuccessVo();
                        if (deptVo != null) {
                            successVo.hospital = deptVo.orgFullName;
                            successVo.dept = deptVo.regDeptName;
                            if (deptVo.doctor != null) {
                                successVo.doctor = deptVo.doctor.name;
                            }
                        }
                        // The summary reuses the formatted label texts, e.g. price as "￥ 25" and
                        // time as date, weekday and "08:00 - 08:30".
                        successVo.price = tv_fee.getText().toString();
                        successVo.time = dateStr + " " + weekStr + " " + tv_timebucket.getText().toString();
                        successVo.name = tv_realname.getText().toString();
                        // tv_paytype text is only set by GetPayTypeTask in the single-method
                        // cases.
                        successVo.payType = tv_paytype.getText().toString();
                        successVo.address = currentNumList.address;
                        intent.putExtra("vo", successVo);
                        // The masked card label is passed under the key "address".
                        intent.putExtra("address", tv_card.getText().toString());
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // The dialog's button only dismisses it, so the user stays here and can submit
                    // again.
                    showDialog("", resultObj.message, "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the patient's cards at this organization and selects the one of type "03", decrypting
     * its number; when none matches, the patient's certificate is shown instead.
     */
    private class GetCardList extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            UserInfoVo vo = getUserInfoVo();
            // Arguments are mpiId then orgId; without a patient only orgId is sent.
            if (vo != null)
                list.add(vo.mpiId);
            list.add(deptVo.orgId);
            return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCardsByorgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            CardVo newCardVo = null;
            if (result != null) {
                if (result.list != null) {
                    // When several cards have type "03", the last one in the list is kept.
                    for (CardVo card : result.list) {
                        if ("03".equals(card.cardType)) {
                            // 卡号为加密值，需先解密
                            SM4Utils sm4Utils = new SM4Utils();
                            card.cardNo = sm4Utils.decryptData_ECB(card.cardNo);
                            newCardVo = card;
                        }
                    }
                }
            }
            // No match clears cardVo, so a later request leaves out cardType and cardNo.
            if (newCardVo != null) {
                cardVo = newCardVo;
                tv_card.setText(cardVo.cardTypeText + "-" + CommonUtil.getCardStrToHide(cardVo.cardNo));
            } else {
                cardVo = null;
                setCardInfoFromUserInfo();
            }
        }
    }

    /**
     * Asks the server which pay methods this department allows, then sets payType and the visible
     * controls to match.
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<PayType>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PayType> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            HashMap<String,String> map = new HashMap<>();
            map.put("orgId", currentNumList.orgId);
            map.put("objectType", "021");
            map.put("serviceCode", "0101");
            map.put("exPropertyCode", "010103");
            // Here the department's regDeptId is preferred and the schedule entry's is the
            // fallback, the reverse of SubmitTask.
            if (!StringUtils.isEmpty(deptVo.regDeptId)) {
                map.put("deptCode", deptVo.regDeptId);
            } else {
                map.put("deptCode", currentNumList.regDeptId);
            }
            list.add(map);
            return HttpApi2.parserData(PayType.class, "*.jsonRequest", "hcn.serviceOpen", "queryServicePropertyByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PayType> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On failure or missing data nothing changes, leaving payType and the controls as they
            // were.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    PayType payType = result.data;
                    String payTypeStr = payType.exPropertyData;
                    // "0" and "1" fix the method and show it as plain text, while "2" shows the
                    // toggle set to the server default; any other value keeps the current payType.
                    if ("0".equals(payTypeStr)) {//仅支持到院支付
                        ll_paytype.setVisibility(View.GONE);
                        tv_paytype.setVisibility(View.VISIBLE);
                        tv_paytype.setText("到院支付");
                        // The outer field is reached through AppointConfirmActivity.this because
                        // the local payType shadows it.
                        AppointConfirmActivity.this.payType = "0";
                    } else if ("1".equals(payTypeStr)) {//仅支持在线支付
                        ll_paytype.setVisibility(View.GONE);
                        tv_paytype.setVisibility(View.VISIBLE);
                        tv_paytype.setText("在线支付");
                        AppointConfirmActivity.this.payType = "1";
                    } else if ("2".equals(payTypeStr)) {//到院支付和在线支付
                        ll_paytype.setVisibility(View.VISIBLE);
                        tv_paytype.setVisibility(View.GONE);
                        if ("1".equals(payType.defailtPropertyData)) {//默认在线支付
                            AppointConfirmActivity.this.payType = "1";
                        } else {//默认到院支付
                            AppointConfirmActivity.this.payType = "0";
                        }
                        changePayType(AppointConfirmActivity.this.payType);
                    }
                    // Applied for every value, so the single-method cases, which skip
                    // changePayType, also get the right submit controls.
                    boolean isDaoyuan = "0".equals(AppointConfirmActivity.this.payType);
                    submit.setVisibility(isDaoyuan ? View.VISIBLE : View.GONE);
                    tv_settlement_self.setVisibility(isDaoyuan ? View.GONE : View.VISIBLE);
                    tv_settlement_yibao.setVisibility(isDaoyuan ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

}
