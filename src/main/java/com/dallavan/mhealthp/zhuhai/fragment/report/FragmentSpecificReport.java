/*
 * Drives a report-query form in which the user picks a hospital, a report type, a patient (self or
 * a family member) and a card, then opens a report page or queries reports directly. The chosen
 * hospital decides which of the card, barcode, date-range and year rows are shown. It also starts
 * GetCardListTask, which loads the patient's cards for that hospital, and GetDataTask, which loads
 * explanation entries that showExplain filters by report type. Picks made on other screens come
 * back as broadcasts to broadcastReceiver or through onActivityResult, and a change of patient or
 * hospital reloads the cards. On submit, the two specially handled orgIds build a web URL for
 * ReportWebActivity, a physical-exam report type opens WebActivity, and any other hospital runs
 * SubmitTask, whose results open ReportListAcitivity or a hint dialog.
 */
package com.dallavan.mhealthp.zhuhai.fragment.report;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.InstantReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportExplainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportListAcitivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.common.DicActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardAddActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportExplainVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshCardEvent;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.WheelDialog;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;
import com.dallavan.mhealthp.zhuhai.view.pickerview.TimePickerDialog;
import com.dallavan.mhealthp.zhuhai.view.wheelview.SureOrCancel;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zzj.library.PermissionRequest;

/**
 * Must be hosted by an InstantReportActivity, because the tasks and showCardList cast
 * getActivity() to it for the loading and list dialogs. It also needs a BaseActivity for the
 * permission-denied prompt.
 */
public class FragmentSpecificReport extends BaseFragment implements View.OnClickListener {
    SubmitTask submitTask;
    RelativeLayout rl_hospital, rl_report_type, rl_card, rl_barcode, rl_phone, rl_time;
    RelativeLayout rl_year;
    LinearLayout ll_name;
    TextView tv_hospital, tv_report_type, tv_card, submit;
    TextView tv_name;
    private FlowLayout flow_explain;
    TextView tv_start_time, tv_end_time, tv_year;
    EditText et_barcode, et_phone;
    ImageView iv_barcode, ivNameArrow;
    HosVo hospitalVo;
    /**
     * The index field feeds the reportType query parameter and picks the explanation catalog ("1"
     * or "2") in showExplain. It starts as index "2" from findView, and a pick of either special
     * hospital resets it to that value.
     */
    ChoiceItem reportTypeResult;
    String name, barcode;
    /**
     * Selected card, which submit requires. GetCardListTask clears it before loading and picks a
     * default once the list arrives, and the list dialog replaces it on a user pick.
     */
    private CardVo cardVo;
    LinearLayout ll_report_expalin;
    public GetDataTask getDataTask;
    /**
     * Holds every explanation entry for the current hospital, unfiltered. showExplain filters it
     * on each report-type change, so a type change does not need a network call.
     */
    public List<ReportExplainVo> explainList = new ArrayList<>();
    View mainView;
    private Dialog dialog;
    private Dialog cardDialog;
    private GetCardListTask getCardListTask;
    private SM4Utils sm4Utils;
    /**
     * Patient being queried. It comes from the "vo" intent extra, or is built from the logged-in
     * user when that extra is absent, and is replaced by the patient picker result (request code
     * 100).
     */
    private FamilyVo familyVo;
    private WheelDialog wheelDialog;
    /**
     * Stays null until a card load finishes and is set back to null when a reload starts. After a
     * load it holds the decrypted server cards plus one entry built from the patient's
     * certificate.
     */
    private List<CardVo> cardVoList;
    /**
     * Ten year strings, oldest first, ending at the current year; this is the data shown by the
     * year wheel.
     */
    private List<String> yearList;
    /**
     * Current calendar year, used as the wheel's default when the year text is empty or still the
     * placeholder.
     */
    private int m_end_year;
    private TimePickerDialog timePickerDialog;

    /**
     * findView must run before initData, because initData writes into the views that findView
     * looks up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_report_specific, container, false);
        findView();
        initData();
        return mainView;
    }

    private void findView() {
        rl_hospital = mainView.findViewById(R.id.rl_hospital);
        tv_hospital = mainView.findViewById(R.id.tv_hospital);
        rl_report_type = mainView.findViewById(R.id.rl_report_type);
        tv_report_type = mainView.findViewById(R.id.tv_report_type);
        // The default report type is set here, before any explanation load, so showExplain always
        // has an index to filter by.
        reportTypeResult = new ChoiceItem("2", "检验报告");
        tv_report_type.setText(reportTypeResult.itemName);
        rl_card = mainView.findViewById(R.id.rl_card);
        tv_card = mainView.findViewById(R.id.tv_card);
        rl_barcode = mainView.findViewById(R.id.rl_barcode);
        et_barcode = mainView.findViewById(R.id.et_barcode);
        rl_phone = mainView.findViewById(R.id.rl_phone);
        et_phone = mainView.findViewById(R.id.et_phone);
        rl_year = mainView.findViewById(R.id.rl_year);
        tv_year = mainView.findViewById(R.id.tv_year);
        rl_time = mainView.findViewById(R.id.rl_time);
        tv_start_time = mainView.findViewById(R.id.tv_start_time);
        tv_end_time = mainView.findViewById(R.id.tv_end_time);
        submit = mainView.findViewById(R.id.submit);
        tv_name = mainView.findViewById(R.id.tv_name);
        iv_barcode = mainView.findViewById(R.id.iv_barcode);
        flow_explain = mainView.findViewById(R.id.flow_explain);
        ll_report_expalin = mainView.findViewById(R.id.ll_report_expalin);
        ivNameArrow = mainView.findViewById(R.id.iv_name_arrow);
        ll_name = mainView.findViewById(R.id.ll_name);

        rl_report_type.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_card.setOnClickListener(this);
        iv_barcode.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Patient switching is wired up only when the "reportForFamily" module permission is on.
        // Otherwise the name row stays fixed to the initial patient.
        if (ModelCache.getInstance().getModulePermission("reportForFamily")) {
            ll_name.setOnClickListener(this);
            ivNameArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a hospital extra with a non-empty fullName, no row visibility is changed and neither
     * the card load nor the explanation load starts until the user picks a hospital.
     */
    private void initData() {
        sm4Utils = new SM4Utils();
        familyVo = (FamilyVo) getActivity().getIntent().getSerializableExtra("vo");
        hospitalVo = (HosVo) getActivity().getIntent().getSerializableExtra("hosVo");
        // The fallback copies the logged-in user's identity. It writes into familyVo.certificate,
        // so it relies on a new FamilyVo already holding a certificate object.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.sex = AppApplication.userInfoVo.sex;
            familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
            familyVo.dob = AppApplication.userInfoVo.dob;
            familyVo.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            familyVo.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
        }
        tv_name.setText(familyVo.personName);
        et_phone.setText(familyVo.phoneNo);

        // Each orgId branch must stay in step with the broadcastReceiver hospital case and the URL
        // builders in onClick, which read the rows shown here.
        if (hospitalVo != null && !hospitalVo.fullName.equals("")) {
            tv_hospital.setText(hospitalVo.fullName);
            // First special hospital: the card and date-range rows are shown, and the date range
            // later becomes beginDate/endDate in its URL.
            if (hospitalVo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
                rl_card.setVisibility(View.VISIBLE);
                rl_barcode.setVisibility(View.GONE);
                rl_time.setVisibility(View.VISIBLE);
                rl_year.setVisibility(View.GONE);
                rl_phone.setVisibility(View.GONE);
                getCardListTask = new GetCardListTask();
                getCardListTask.execute();
            } else if (hospitalVo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
                rl_card.setVisibility(View.VISIBLE);
                rl_barcode.setVisibility(View.GONE);
                rl_time.setVisibility(View.GONE);
                rl_year.setVisibility(View.VISIBLE);
                rl_phone.setVisibility(View.GONE);
                getCardListTask = new GetCardListTask();
                getCardListTask.execute();
            } else {
                rl_card.setVisibility(View.VISIBLE);
                rl_barcode.setVisibility(View.VISIBLE);
                rl_time.setVisibility(View.GONE);
                rl_year.setVisibility(View.GONE);
                rl_phone.setVisibility(View.GONE);
                getCardListTask = new GetCardListTask();
                getCardListTask.execute();
            }
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
        // Runs whether or not a hospital is known, so the year and date fields are always filled
        // and the time picker always exists.
        getDefDate();
    }

    /**
     * Sets the year wheel data and a default range from one month ago to today. Calendar clamps
     * the day when the earlier month is shorter, for example a 31st becomes that month's last day.
     */
    private void getDefDate() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        m_end_year = cal.get(Calendar.YEAR);
        yearList = new ArrayList<>();
        tv_year.setText("" + m_end_year);
        // Adds m_end_year - (9 - i) for each step: i = 0 gives the year nine years back, and i = 9
        // gives the current year.
        for (int i = 0; i < 10; i++) {
            yearList.add(String.valueOf(m_end_year - (9 - i)));
        }
        cal.setTime(date);
        cal.add(Calendar.MONTH, -1);
        Date start = cal.getTime();
        // The yyyy-MM-dd pattern must match the pattern the rl_time handler parses back. These
        // text views are the only place the chosen range is kept.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tv_start_time.setText(sdf.format(start));
        tv_end_time.setText(sdf.format(date));

        // The sure callback writes the chosen range straight back to the two text views, which
        // submit and SubmitTask read later.
        timePickerDialog = new TimePickerDialog(baseContext);
        timePickerDialog.setOnSureListener(new TimePickerDialog.OnSureListener() {
            @Override
            public void onSure(String start, String end) {
                tv_start_time.setText(start);
                tv_end_time.setText(end);
            }
        });
    }

    /**
     * EventBus rejects a second registration of the same subscriber, so the check guards a
     * repeated call. Both registrations are undone in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // These action strings must equal the "action" extras passed to ReportHosActivity and
        // DicActivity, which send their results back as broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.app.report.hos2");
        intentFilter.addAction("com.dallavan.mhealthp.app.report.type");
        intentFilter.addAction("com.dallavan.mhealthp.app.report.barcode");
        intentFilter.addAction("com.dallavan.mhealthp.app.report.barcode");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_hospital:
                intent = new Intent(baseContext, ReportHosActivity.class);
                intent.putExtra("action", "com.dallavan.mhealthp.app.report.hos2");
                startActivity(intent);
                break;
            case R.id.rl_report_type:
                intent = new Intent(getActivity(), DicActivity.class);
                intent.putExtra("title", "报告类型");
                // The two special hospitals get the list from getReportType2, and all other cases,
                // including no hospital, get getReportType.
                if (hospitalVo != null && ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(hospitalVo.orgId)
                        || "edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(hospitalVo.orgId)))
                    intent.putExtra("data", ModelCache.getInstance().getReportType2());
                else
                    intent.putExtra("data", ModelCache.getInstance().getReportType());
                // The current selection is passed as "result", and the picked item comes back
                // through the report.type broadcast.
                intent.putExtra("result", reportTypeResult);
                intent.putExtra("action", "com.dallavan.mhealthp.app.report.type");

                startActivity(intent);
                break;
            case R.id.rl_card://选择就诊卡
                if (hospitalVo == null) {
                    Toast.makeText(getActivity(), "请选择医院", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null list (load not finished) and an empty list both lead to the add-card
                // prompt instead of the chooser.
                if (cardVoList == null || cardVoList.size() == 0) {
                    noCardTip();
                } else {
                    showCardList(cardVoList);
                }

                break;
            case R.id.ll_name://本人或亲友
                // Request code 100 is handled in onActivityResult. Type 99 and the
                // "reportUnionCert" permission are passed on to the patient picker.
                intent = new Intent(baseContext, AppointChangePatientActivity.class);
                intent.putExtra("vo", familyVo);
                intent.putExtra("type", 99);
                intent.putExtra("isAuth", ModelCache.getInstance().getModulePermission("reportUnionCert"));
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_barcode:
                // Request code 12 must match the @PermissionGranted/@PermissionDenied values and
                // the code checked in the generated proxy.
                PermissionRequest.requestPermissions(FragmentSpecificReport.this, 12, Manifest.permission.CAMERA);
                break;
            case R.id.rl_time:
                if (timePickerDialog != null) {
                    // The shown text is parsed back so the picker opens on the range the user
                    // sees.
                    timePickerDialog.setDate(DateUtil.getDateTime("yyyy-MM-dd", tv_start_time.getText().toString()),
                            DateUtil.getDateTime("yyyy-MM-dd", tv_end_time.getText().toString()));
                    timePickerDialog.showDialog();
                }
                break;
            case R.id.rl_year:
                // An empty year text or the placeholder text falls back to the current year;
                // otherwise the wheel starts on the shown year.
                String yearStr = tv_year.getText().toString();
                if (!TextUtils.isEmpty(yearStr)) {
                    if ("请选择".equals(yearStr)) {
                        wheelDialog = new WheelDialog(getActivity(), yearList, m_end_year);
                    } else {
                        wheelDialog = new WheelDialog(getActivity(), yearList, Integer.parseInt(yearStr));
                    }
                } else {
                    wheelDialog = new WheelDialog(getActivity(), yearList, m_end_year);
                }

                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int year) {
                        tv_year.setText(String.valueOf(year));
                    }

                    @Override
                    public void cancel() {

                    }
                });
                wheelDialog.showDialog();
                break;
            case R.id.submit://提交
                // Checks run in order: hospital, report type, name, then card. The first one that
                // fails shows a toast and stops the submit.
                if (hospitalVo == null) {
                    Toast.makeText(getActivity(), "请选择医院", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reportTypeResult == null) {
                    Toast.makeText(getActivity(), "请选择报告类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                name = tv_name.getText().toString();
                if (StringUtil.isEmpty(name)) {
                    Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cardVo == null) {
                    Toast.makeText(getActivity(), "请选择就诊卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "reportQueryRedirect");
                String url;
                String hosName = null;
                String pName = null;
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run for these calls.
                try {
                    hosName = URLEncoder.encode(tv_hospital.getText().toString(), "UTF-8");
                    pName = URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (hospitalVo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6") || hospitalVo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
                    if (hospitalVo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {

                        // The card-type rewrite ("02" to "1", "06" to "2") is applied to the
                        // selected CardVo itself, so the object in cardVoList keeps the new code
                        // after this submit.
                        if (!StringUtil.isEmpty(cardVo.cardType) && cardVo.cardType.equals("02")) {
                            cardVo.cardType = "1";
                        } else if (!StringUtil.isEmpty(cardVo.cardType) && cardVo.cardType.equals("06")) {
                            cardVo.cardType = "2";
                        }

                        // Second special hospital: the URL carries the access token, the year text
                        // as date, and the phone field.
                        url = "https://wx.report-portal.example/wechat/wx_hcn-v2.html#/app_fy_report-list?token=" +
                                LocalDataUtil.getInstance().getAccessToken() +
                                "&regName=" + hosName +
                                "&orgId=" + hospitalVo.orgId +
                                "&name=" + pName +
                                "&reportType=" + reportTypeResult.index +
                                "&patCardType=" + cardVo.cardType +
                                "&patCardNo=" + cardVo.cardNo +
                                "&date=" + tv_year.getText() +
                                "&phoneNub=" + et_phone.getText().toString();
                    } else {
                        // First special hospital: the URL sends orgId as branchCode and the date
                        // range as beginDate/endDate.
                        url = "https://wx.report-portal.example/wechat/wx_hcn-v2.html#/app_report-list?token=" +
                                LocalDataUtil.getInstance().getAccessToken() +
                                "&regName=" + hosName +
                                "&branchCode=" + hospitalVo.orgId +
                                "&name=" + pName +
                                "&reportType=" + reportTypeResult.index +
                                "&patCardType=" + cardVo.cardType +
                                "&patCardNo=" + cardVo.cardNo +
                                "&beginDate=" + tv_start_time.getText() +
                                "&endDate=" + tv_end_time.getText();
                    }

                } else {

                    // The physical-exam path is chosen by comparing the item's display name, not
                    // its index, and it opens WebActivity without querying reports.
                    if ("体检报告".equals(reportTypeResult.itemName)) {
                        Intent intent1 = new Intent(mContext, WebActivity.class);
                        String reportUrl = "https://wx.report-portal.example/wechat/wx_hcn-v2.html#/appointDetail?token=" +
                                LocalDataUtil.getInstance().getAccessToken() + "&personName=" +
                                familyVo.personName + "&sex=" + familyVo.sex + "&hosName=" + hospitalVo.fullName +
                                "&date=" + tv_start_time.getText();
                        intent1.putExtra("url", reportUrl);
                        intent1.putExtra("title", "体检报告");
                        mContext.startActivity(intent1);
                        return;
                    }
                    // The barcode is read at submit time. SubmitTask then reads the name and
                    // barcode fields on its background thread.
                    barcode = et_barcode.getText().toString();
                    submitTask = new SubmitTask();
                    submitTask.execute();
                    return;
                }
                // Only the two special orgIds reach this point, because the other branch always
                // returns.
                intent = new Intent(getActivity(), ReportWebActivity.class);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for each RefreshCardEvent. It cancels any load in flight before
     * starting a fresh one, so an older result does not arrive after a newer one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshCardEvent refreshCardEvent) {
        AsyncTaskUtil.cancelTask(getCardListTask);
        getCardListTask = new GetCardListTask();
        getCardListTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        AsyncTaskUtil.cancelTask(submitTask);
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getCardListTask);
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 弹出列表对话框
     */
    private void showCardList(List<CardVo> cList) {
        if (cList == null) return;
        List<String> allCard = new ArrayList<>();
        for (int i = 0; i < cList.size(); i++) {
            allCard.add(cList.get(i).cardTypeText + "-" + CommonUtil.getCardStrToHide(cList.get(i).cardNo));
        }
        ((InstantReportActivity) getActivity()).showListDialog("选择就诊卡", allCard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is read as the row index into cList, and that entry
                // becomes the selected card.
                int position = (int) v.getTag();
                tv_card.setText(cList.get(position).cardTypeText + "-" + CommonUtil.getCardStrToHide(cList.get(position).cardNo));
                cardVo = cList.get(position);
            }
        });
    }

    /**
     * Builds the dialog once and reuses it. Its width is 85% of the screen (for example 1080 px
     * gives 918), and -2 is WRAP_CONTENT height. SubmitTask shows it when no reports come back.
     */
    public void showConfirm() {
        if (dialog == null) {
            dialog = new Dialog(baseContext, R.style.alertDialogTheme);
            View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog_report, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    AppApplication.getWidthPixels() * 85 / 100, -2);
            View cancel = view.findViewById(R.id.tv_confirm);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            String content = "1.请确认查询条件是否正确\n\n2.报告可能未出，请耐心等候";
            tv_content.setText(content);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setContentView(view, layoutParams);
        }
        // Returns early while the dialog is already showing, so repeated calls do not show it
        // twice.
        if (dialog.isShowing())
            return;
        dialog.show();
    }

    /**
     * Built once, like showConfirm. Confirm dismisses it and opens MyCardAddActivity for the
     * current patient, and cancel only dismisses.
     */
    private void noCardTip() {
        if (cardDialog == null) {
            cardDialog = new Dialog(baseContext, R.style.alertDialogTheme);
            View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    AppApplication.getWidthPixels() * 85 / 100, -2);
            View cancel = view.findViewById(R.id.tv_confirm);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardDialog.dismiss();
                    Intent intent = new Intent(getActivity(), MyCardAddActivity.class);
                    intent.putExtra("familyVo", familyVo);
                    startActivity(intent);
                }
            });
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText("暂无合适的就诊卡,马上去添加");
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardDialog.dismiss();
                }
            });
            cardDialog.setCanceledOnTouchOutside(true);
            cardDialog.setContentView(view, layoutParams);
        }
        if (cardDialog.isShowing())
            return;
        cardDialog.show();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * Code 118 is the barcode scanner started by permissiongranted, and its "result" fills the
     * barcode field. Code 100 is the patient picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("hcn_pub_zhuhai", "requestCode==" + requestCode);
        if (requestCode == 118 && data != null) {
            String s = data.getStringExtra("result");
            et_barcode.setText(s);
        } else if (requestCode == 100 && data != null) {
            familyVo = (FamilyVo) data.getSerializableExtra("data");
            // A new patient refreshes the name and phone and reloads cards, because cards are
            // fetched per patient and hospital.
            if (familyVo != null) {
                tv_name.setText(familyVo.personName);
                et_phone.setText(familyVo.phoneNo);
                AsyncTaskUtil.cancelTask(getCardListTask);
                getCardListTask = new GetCardListTask();
                getCardListTask.execute();
            }
        }
    }

    /**
     * Loads explanation entries for hospitalVo.orgId through queryOrgReportGuide and shows the
     * loading dialog while it runs.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ReportExplainVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((InstantReportActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ReportExplainVo>> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(hospitalVo.orgId);
            return HttpApi.parserArray(ReportExplainVo.class, "*.jsonRequest",
                    "hcn.reportGuideService",
                    "queryOrgReportGuide",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ReportExplainVo>> resultModel) {
            super.onPostExecute(resultModel);
            ((InstantReportActivity) getActivity()).closeLoadingDialog();
            // With status 1 and a non-empty list, the entries replace explainList and are
            // rendered. With status 1 and no entries, the section is hidden. Any other status
            // leaves the section as it was.
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    explainList = resultModel.list;
                    showExplain();
                } else {
                    ll_report_expalin.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the section first, then splits explainList by reportCatalog and shows only the group
     * matching the type index. For example, catalogs [1, 2, 2] with index "2" give two tags. An
     * index other than "1" or "2" leaves the section hidden.
     */
    public void showExplain() {
        ll_report_expalin.setVisibility(View.GONE);
        List<ReportExplainVo> catalog1List = new ArrayList<>();
        List<ReportExplainVo> catalog2List = new ArrayList<>();
        if (explainList.size() > 0) {
            for (int i=0; i<explainList.size(); i++) {
                ReportExplainVo vo = explainList.get(i);
                if (vo.reportCatalog.equals("1")){
                    catalog1List.add(vo);
                } else if (vo.reportCatalog.equals("2")){
                    catalog2List.add(vo);
                }
            }
        }
        if (reportTypeResult != null) {
            if (reportTypeResult.index.equals("1")) {
                flow_explain.removeAllViews();
                for (int i=0; i<catalog1List.size(); i++) {
                    flow_explain.addView(getItem(flow_explain, catalog1List.get(i)));
                }
                if (catalog1List.size() > 0) {
                    ll_report_expalin.setVisibility(View.VISIBLE);
                } else {
                    ll_report_expalin.setVisibility(View.GONE);
                }
            } else if (reportTypeResult.index.equals("2")){
                flow_explain.removeAllViews();
                for (int i=0; i<catalog2List.size(); i++) {
                    flow_explain.addView(getItem(flow_explain, catalog2List.get(i)));
                }
                if (catalog2List.size() > 0) {
                    ll_report_expalin.setVisibility(View.VISIBLE);
                } else {
                    ll_report_expalin.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One tag per entry shows its instructionTitle, and tapping it opens ReportExplainActivity
     * with that entry.
     */
    public View getItem(FlowLayout flow, final ReportExplainVo vo) {

        TagView tag = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_report_explain_text, flow, false);

        TextView textView = (TextView) tag.getTagView();
        textView.setText(vo.instructionTitle);

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ReportExplainActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
            }
        });
        return tag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name for analytics.
        MobclickAgent.onPageStart("FragmentSpecificReport");
    }

    @Override
    public void onDestroyView() {
        // Dismisses the year wheel so it does not outlive the fragment's views.
        super.onDestroyView();
        if (wheelDialog != null) {
            wheelDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentSpecificReport");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to PermissionRequest, which calls the generated proxy and then
        // permissiongranted or permissiondenied.
        PermissionRequest.onRequestPermissionsResult(FragmentSpecificReport.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGranted(value = 12)
    public void permissiongranted() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("title", "扫一扫");
        intent.putExtra("type", "02");
        startActivityForResult(intent, 118);
    }

    @PermissionDenied(value = 12)
    public void permissiondenied() {
        ((BaseActivity) getActivity()).showPermissionRequest("相机");
    }

    /**
     * onPreExecute clears the list and the selected card, so submit and the card chooser stay
     * blocked until onPostExecute picks a default.
     */
    private class GetCardListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((InstantReportActivity) getActivity()).showLoadingDialog();
            cardVoList = null;
            tv_card.setText("");
            cardVo = null;
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... voids) {
            ArrayList<Object> objects = new ArrayList<>();
            // The request arguments are the patient's mpiId and then the hospital's orgId, and a
            // null object leaves its argument out.
            if (familyVo != null)
                objects.add(familyVo.mpiId);
            if (hospitalVo != null)
                objects.add(hospitalVo.orgId);
            return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person",
                    "getCardsByorgId", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> resultModel) {
            super.onPostExecute(resultModel);
            ((InstantReportActivity) getActivity()).closeLoadingDialog();
            if (resultModel != null && resultModel.list != null) {
                cardVoList = resultModel.list;
            } else {
                cardVoList = new ArrayList<CardVo>();
            }
            cardVo = null;
            // Each card number is SM4-decrypted in place. The loop keeps overwriting cardVo, so
            // the last card of type "03" becomes the default.
            for (int i = 0; i < cardVoList.size(); i++) {
                CardVo vo = cardVoList.get(i);
                vo.cardNo = sm4Utils.decryptData_ECB(vo.cardNo);
                if ("03".equals(vo.cardType)) {
                    cardVo = vo;
                }
            }

            // Adds a synthetic entry built from the patient's certificate. Codes "01" to "07" get
            // fixed labels, and any other code takes the certificate's own type text.
            CardVo certCardVo = new CardVo();
            certCardVo.cardNo = familyVo.certificate.certificateNo;
            certCardVo.cardType = familyVo.certificate.certificateType;
            switch (certCardVo.cardType) {
                case "01":
                    certCardVo.cardTypeText = "居民身份证";
                    break;
                case "02":
                    certCardVo.cardTypeText = "居民户口本";
                    break;
                case "03":
                    certCardVo.cardTypeText = "护照";
                    break;
                case "04":
                    certCardVo.cardTypeText = "军官证";
                    break;
                case "05":
                    certCardVo.cardTypeText = "驾驶证";
                    break;
                case "06":
                    certCardVo.cardTypeText = "港澳通行证";
                    break;
                case "07":
                    certCardVo.cardTypeText = "台湾通行证";
                    break;
                default:
                    certCardVo.cardTypeText = familyVo.certificate.certificateTypeText;
                    break;
            }
            cardVoList.add(certCardVo);

            // The certificate entry was just appended, so the list has at least one item here. For
            // example, cards [01, 03] select the "03" card, and no server cards select the
            // certificate entry.
            if (cardVo == null) {
                cardVo = cardVoList.get(0);
            }
            tv_card.setText(cardVo.cardTypeText + "-" + CommonUtil.getCardStrToHide(cardVo.cardNo));
        }
    }


    /**
     * Receives results from the hospital, report-type and barcode pickers, using the actions
     * registered in onActivityCreated.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.dallavan.mhealthp.app.report.hos2":
                    // Picking either special hospital resets the report type to index "2" and
                    // reloads cards for the new hospital. Other hospitals keep the current type.
                    hospitalVo = (HosVo) intent.getSerializableExtra("result");
                    tv_hospital.setText(hospitalVo.fullName);
                    if (hospitalVo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
                        rl_card.setVisibility(View.VISIBLE);
                        rl_barcode.setVisibility(View.GONE);
                        rl_time.setVisibility(View.VISIBLE);
                        rl_year.setVisibility(View.GONE);
                        rl_phone.setVisibility(View.GONE);
                        reportTypeResult = new ChoiceItem("2", "检验报告");
                        tv_report_type.setText(reportTypeResult.itemName);
                        AsyncTaskUtil.cancelTask(getCardListTask);
                        getCardListTask = new GetCardListTask();
                        getCardListTask.execute();
                    } else if (hospitalVo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
                        rl_card.setVisibility(View.VISIBLE);
                        rl_barcode.setVisibility(View.GONE);
                        rl_time.setVisibility(View.GONE);
                        rl_year.setVisibility(View.VISIBLE);
                        rl_phone.setVisibility(View.GONE);
                        reportTypeResult = new ChoiceItem("2", "检验报告");
                        tv_report_type.setText(reportTypeResult.itemName);
                        AsyncTaskUtil.cancelTask(getCardListTask);
                        getCardListTask = new GetCardListTask();
                        getCardListTask.execute();
                    } else {
                        rl_card.setVisibility(View.VISIBLE);
                        rl_barcode.setVisibility(View.VISIBLE);
                        rl_time.setVisibility(View.GONE);
                        rl_year.setVisibility(View.GONE);
                        rl_phone.setVisibility(View.GONE);
                        rl_time.setVisibility(View.VISIBLE);
                        getCardListTask = new GetCardListTask();
                        getCardListTask.execute();
                    }
                    // Explanations are reloaded for the new hospital, and showExplain filters them
                    // by whichever type is then set.
                    AsyncTaskUtil.cancelTask(getDataTask);
                    getDataTask = new GetDataTask();
                    getDataTask.execute();
                    break;
                case "com.dallavan.mhealthp.app.report.type":
                    // A new type only filters the cached explainList again and makes no network
                    // call.
                    reportTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                    tv_report_type.setText(reportTypeResult.itemName);
                    showExplain();
                    break;
                case "com.dallavan.mhealthp.app.report.barcode":
                    // Sets both the barcode field and the text view. Submit reads the text view
                    // again before sending.
                    barcode = intent.getStringExtra("result");
                    et_barcode.setText(barcode);
                    break;
            }
        }
    };


    /**
     * start and end are field initializers, so they are captured on the UI thread when the task is
     * constructed, not when it runs.
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<List<ReportListVo>>> {
        String start = tv_start_time.getText().toString();
        String end = tv_end_time.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((InstantReportActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ReportListVo>> doInBackground(Void... params) {
            // The query is sent as a single map argument, with name and barcode taken from the
            // fragment fields set at submit.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", hospitalVo.orgId);//医院代码
            map.put("reportType", reportTypeResult.index);
            map.put("name", name);
            map.put("barCode", barcode);
            map.put("startDt", start);
            map.put("endDt", end);
            map.put("certificateNo", familyVo.certificate.certificateNo);
            map.put("mpiId", familyVo.mpiId);
            list.add(map);
            return HttpApi.parserArray(ReportListVo.class, "*.jsonRequest",
                    "hcn.report",
                    "directQueryReportData",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ReportListVo>> resultModel) {
            super.onPostExecute(resultModel);
            ((InstantReportActivity) getActivity()).closeLoadingDialog();
            // A null result shows a failure toast. A status other than 1, or no reports, shows the
            // hint dialog. Any reports open ReportListAcitivity with the query details.
            if (resultModel != null)
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        List<ReportListVo> reportList = resultModel.list;
                        Intent intent = new Intent(baseContext, ReportListAcitivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("type", reportTypeResult.itemName);
                        intent.putExtra("hospital", hospitalVo.fullName);
                        intent.putExtra("num", barcode);
                        intent.putExtra("list", (Serializable) reportList);
                        intent.putExtra("orgId", hospitalVo.orgId);
                        startActivity(intent);
                    } else {
                        showConfirm();
                    }
                } else {
                    showConfirm();
                }
            else
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }
}
