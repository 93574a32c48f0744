/*
 * Shows the full detail of one resident's sign-up record and the actions allowed on it. onCreate
 * reads the SignApplyVo extra, binds views and click listeners, then starts
 * GetSignHistoryDetailTask, whose result is stored in detailVo and handed to setData, which fills
 * the screen according to the record's status code. setData also starts two background threads
 * that load region and street dictionaries; their outcomes return to the main thread through the
 * hander Handler, which fills the region label through setRegion and the composed address through
 * getAddress. detailVo stays null until the detail request succeeds, so most click handlers check
 * it first. The buttons lead to editing, renewal release, cancellation, the electronic agreement,
 * the team page and the service packages.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.history;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.AgreementDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseServiceActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ServiceDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.TeamDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.DoctorModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignHistoryDetail;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignHistoryDetailVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.unsign.UnsignReasonActivity;
import com.dallavan.mhealthp.zhuhai.adapter.service.SignServicePackageAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Views are bound in findView and filled in setData, while several fields also carry state between
 * the network callbacks and the click listeners.
 */
public class SignHistoryDetailActivity extends BaseActivity {
    TextView tv_state;
    TextView tv_name;
    TextView tv_age;
    TextView tv_sex;
    TextView tv_cardType;
    TextView tv_cardNumber;
    TextView tv_socailNumber;
    TextView tv_phoneNumber;
    TextView tv_address;
    TextView tv_doctor;
    TextView tv_doc_name;
    TextView tv_team_name;
    TextView tv_agreement;
    TextView tv_service;
    TextView tv_signCycle;
    TextView tv_signTime;
    TextView tv_confirmTime;
    TextView tv_remarks;
    RelativeLayout rl_release;
    TextView tv_release_time;
    RelativeLayout re_release_user;
    TextView tv_release_user;

    TextView tv_region;//区域
    private MaxGridView mgv_service;
    private SignServicePackageAdapter signServicePackageAdapter;
    RoundImageView rivHead;
    Button btChange;
    /**
     * Taken from the launching intent in onCreate, then written over the fetched detail in
     * setData, so the ID shown is the one from the intent and not the server's.
     */
    String cardNumber;
    String cardType;
    RelativeLayout rl_cancelTime;
    TextView tvCancelTime;
    /**
     * Looked up in RegionCache by getStreet and read by getAddress to build the address text; each
     * stays null when the member has no code for that level or the cache has no entry.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;//区县
    TextView bt_cancel;
    /**
     * Query key for the street dictionary: the district's regionCode, or its parent when that code
     * is empty. It stays null when no district is found.
     */
    String parentKey;
    GetSignHistoryDetailTask getSignHistoryDetailTask;
    /**
     * Null until GetSignHistoryDetailTask returns both sign info and package info; the listeners
     * and setRegion read it.
     */
    SignHistoryDetailVo detailVo;
    /**
     * Passed in by the caller and required: onCreate dereferences it at once. The change button
     * overwrites many of its fields before forwarding it.
     */
    SignApplyVo signApplyVo;
    LinearLayout llSocialnumber;
    RelativeLayout rl_service;
    RelativeLayout rl_doctor;
    RelativeLayout rl_signTime;
    RelativeLayout rl_confirmTime;
    RelativeLayout rl_confirmStyle;
    RelativeLayout rl_remarks;

    TextView tv_organization;
    RelativeLayout rl_organization;
    TextView tvConfirmStyle;
    TextView tvSigntime;
    RelativeLayout rlEmergencyContact;
    RelativeLayout rlEmergencyContactPhone;
    TextView tvEmergencyContact;
    TextView tvEmergencyContactPhone;
    RelativeLayout rlExpertDate;
    TextView tvExpertDate;

    /**
     * Order matters: views must be bound before setClick attaches listeners to them, and before
     * the detail task's onPostExecute calls setData to write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signhistorydetail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        cardNumber = signApplyVo.getFamilymenberVo().getIdOrNo();
        cardType = signApplyVo.getFamilymenberVo().getIdType();
        findView();
        setClick();
        getSignHistoryDetailTask = new GetSignHistoryDetailTask();
        getSignHistoryDetailTask.execute();
    }
    /**
     * Built by setRegion only when the region dictionary contains the record's regionId, and
     * forwarded to SignDetailActivity when it is not null.
     */
    private BaseRegionVo region;
    /**
     * Set from the record's street code in setData right before getRegion, whose thread reads it
     * as the parentKey of the region query.
     */
    private String regionParentKey;

    /**
     * Each listener reads detailVo or signApplyVo when clicked rather than when attached, because
     * the detail arrives asynchronously after this runs.
     */
    private void setClick() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//电子协议
                // Clicks before the detail has loaded do nothing.
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    Bundle bd = new Bundle();
                    bd.putString("Key1", detailVo.getApplySignInfo().getMpiId());
                    bd.putString("Key2", detailVo.getApplySignInfo().getTeamId());
                    // The sign id goes into Key3 only for statuses 2 and 7, the codes setData
                    // treats as signed. Other records open the agreement with only mpiId and
                    // teamId.
                    if (detailVo.getApplySignInfo().getStatus() != null && (detailVo.getApplySignInfo().getStatus().equals("2") || detailVo.getApplySignInfo().getStatus().equals("7"))) {
                        bd.putString("Key3", detailVo.getApplySignInfo().getSignId());
                    }
                    IntentHelper.openClass(mContext, AgreementDetailActivity.class, bd);

                }
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button starts the cancel request. The second listener is null,
                // so the other button starts nothing.
                showDialog(null, "确定取消签约吗", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//取消签约
                        cancekSignTask = new CancelSignTask();
                        cancekSignTask.execute();
                    }
                }, null);
            }
        });


        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful renewal gets the release-renewal flow: the apply id goes to
                // UnsignReasonActivity as signId with isRnew set, and this screen closes. setData
                // relabels this button for that case.
                if (signApplyVo.isRnewSuccess()) {
                    Intent intent = new Intent(mContext, UnsignReasonActivity.class);
                    intent.putExtra("signId", "" + signApplyVo.getFamilymenberVo().getApplyId());
                    intent.putExtra("isRnew", true);
                    startActivity(intent);
                    finish();
                } else {
                    // Editing needs the fetched record, because every value below is copied from
                    // it.
                    if (detailVo == null || detailVo.getApplySignInfo() == null) {
                        showToast("签约信息异常");
                        return;
                    }
                    Intent intent = new Intent(baseContext, SignDetailActivity.class);
                    //去修改,把签约信息跟签约服务包带过去
                    signApplyVo.setPcnApplyPack(detailVo.getApplyPackageInfo());
                    signApplyVo.getFamilymenberVo().setSex(detailVo.getApplySignInfo().getSex());
                    signApplyVo.getFamilymenberVo().setStreet(detailVo.getApplySignInfo().getStreet());
                    signApplyVo.getFamilymenberVo().setPhoneNo(detailVo.getApplySignInfo().getTel());
                    signApplyVo.getFamilymenberVo().setAddress(detailVo.getApplySignInfo().getAddress());
                    signApplyVo.getSignApply().setSignCycle(detailVo.getApplySignInfo().getSignCycle());
                    signApplyVo.getSignApply().setTeamId(detailVo.getApplySignInfo().getTeamId());
                    signApplyVo.getFamilymenberVo().setPersonName(detailVo.getApplySignInfo().getPersonName());
                    signApplyVo.getFamilymenberVo().setCity(detailVo.getApplySignInfo().getCity());
                    signApplyVo.getSignApply().setOrgId(detailVo.getApplySignInfo().getOrgId());
                    signApplyVo.getFamilymenberVo().setNowDate(detailVo.getApplySignInfo().getNowDate());
                    signApplyVo.getFamilymenberVo().setProvince(detailVo.getApplySignInfo().getProvince());
                    signApplyVo.getFamilymenberVo().setDistrict(detailVo.getApplySignInfo().getDistrict());
                    signApplyVo.getSignApply().setDoctorName(detailVo.getApplySignInfo().getDoctorName());
                    signApplyVo.getSignApply().setPersonGroup(detailVo.getApplySignInfo().getPersonGroup());
                    signApplyVo.getFamilymenberVo().setIdOrNo(detailVo.getApplySignInfo().getIdCard());
                    signApplyVo.getSignApply().setMpiId(detailVo.getApplySignInfo().getMpiId());
                    signApplyVo.getSignApply().setOrgName(detailVo.getApplySignInfo().getOrgName());
                    signApplyVo.getSignApply().setDoctorId(detailVo.getApplySignInfo().getDoctorId());
                    signApplyVo.getFamilymenberVo().setDob(detailVo.getApplySignInfo().getDob());
                    signApplyVo.getSignApply().setProtocolId(detailVo.getApplySignInfo().getProtocolId());
                    // The apply id is turned into a string through concatenation, because the
                    // sign-apply side stores it as text.
                    signApplyVo.getSignApply().setApplyId("" + signApplyVo.getFamilymenberVo().getApplyId());
                    signApplyVo.getSignApply().setTeamname(detailVo.getApplySignInfo().getTeamName());
                    signApplyVo.getFamilymenberVo().setStatus("4");
                    signApplyVo.getSignApply().setContactName(detailVo.getApplySignInfo().getContactName());
                    signApplyVo.getSignApply().setContactPhone(detailVo.getApplySignInfo().getContactPhone());
                    intent.putExtra("signApplyVo", signApplyVo);
                    // region exists only if the region dictionary thread has finished and matched,
                    // so a fast tap may forward no region.
                    if (region != null) {
                        intent.putExtra("region", region);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Status 2 opens the package list by mpiId with whereyoufrom 3. Any other status opens it
        // by the apply id with whereyoufrom 2. Nothing happens while the status is unknown.
        rl_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null && detailVo.getApplySignInfo().getStatus() != null) {
                    if (detailVo.getApplySignInfo().getStatus().equals("2")) {

                        Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                        intent.putExtra("showchoose", false);
                        intent.putExtra("Key1", detailVo.getApplySignInfo().getMpiId());
                        intent.putExtra("whereyoufrom", 3);
                        startActivity(intent);
                    } else {
                        if (signApplyVo != null && signApplyVo.getSignApply() != null) {
                            Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                            intent.putExtra("showchoose", false);
                            intent.putExtra("applyId", "" + signApplyVo.getFamilymenberVo().getApplyId());
                            intent.putExtra("whereyoufrom", 2);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // The team page opens read-only only for statuses outside 3, 4, 5, 8, 9 and 10, such as 1,
        // 2, 6 and 7. setData clears the doctor row's drawables for those same excluded codes.
        findViewById(R.id.ll_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    String status = detailVo.getApplySignInfo().getStatus();
                    if (StringUtil.isEmpty(status)) {
                        return;
                    } else if (status.equals("3")||status.equals("4")||status.equals("5")||status.equals("8")||status.equals("9")||status.equals("10")) {
                        return;
                    } else {
                        Intent intent = new Intent(baseContext, TeamDetailActivity.class);
                        DoctorModel doc = new DoctorModel();
                        doc.setDocId(detailVo.getApplySignInfo().getDoctorId());
                        TeamModel team = new TeamModel();
                        team.setTeamId(detailVo.getApplySignInfo().getTeamId());
                        intent.putExtra("doctor", doc);
                        intent.putExtra("team", team);
                        intent.putExtra("isread", true);//是否为查看的团队信息的标志
                        intent.putExtra("Key2", 1);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Binds every view field by id and makes two section titles bold through the text paint. It
     * must run before setClick and setData, which use these fields.
     */
    @Override
    public void findView() {
        ((TextView) findViewById(R.id.tv_doc_title)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.tv_servant)).getPaint().setFakeBoldText(true);
        mgv_service = (MaxGridView) findViewById(R.id.mgv_service);
        llSocialnumber = (LinearLayout) findViewById(R.id.ll_socialnumber);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_cardType = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_socailNumber = (TextView) findViewById(R.id.tv_socialnumber);
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_signCycle = (TextView) findViewById(R.id.tv_signcycle);
        tv_signTime = (TextView) findViewById(R.id.tv_signtime);
        tv_confirmTime = (TextView) findViewById(R.id.tv_confirmtime);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        tv_release_time = (TextView) findViewById(R.id.tv_release_time);
        tv_release_user = (TextView) findViewById(R.id.tv_release_username);
        tv_region = (TextView) findViewById(R.id.tv_region);
        bt_cancel = (TextView) findViewById(R.id.bt_cancel);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rl_signTime = (RelativeLayout) findViewById(R.id.rl_signtime);
        rl_confirmTime = (RelativeLayout) findViewById(R.id.rl_confirmtime);
        rl_confirmStyle = (RelativeLayout) findViewById(R.id.rl_confirmstyle);
        rl_remarks = (RelativeLayout) findViewById(R.id.rl_remarks);
        rl_release = (RelativeLayout) findViewById(R.id.rl_release_time);
        re_release_user = (RelativeLayout) findViewById(R.id.rl_release_username);
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        btChange = (Button) findViewById(R.id.bt_change);
        rl_cancelTime = (RelativeLayout) findViewById(R.id.rl_canceltime);
        tvCancelTime = (TextView) findViewById(R.id.tv_canceltime);
        rl_organization = (RelativeLayout) findViewById(R.id.rl_organization);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tvConfirmStyle = (TextView) findViewById(R.id.tv_confirmstyle);
        tvSigntime = (TextView) findViewById(R.id.signtime);
        rlEmergencyContact = (RelativeLayout) findViewById(R.id.rl_emergency_contact);
        rlEmergencyContactPhone = (RelativeLayout) findViewById(R.id.rl_emergency_contact_phone);
        tvEmergencyContact = (TextView) findViewById(R.id.tv_emergency_contact);
        tvEmergencyContactPhone = (TextView) findViewById(R.id.tv_emergency_contact_phone);
        rlExpertDate = (RelativeLayout) findViewById(R.id.rl_expert_date);
        tvExpertDate = (TextView) findViewById(R.id.tv_expert_date);
    }

    /**
     * Fills the screen from a loaded record. The status switch decides which optional rows are
     * visible and what they show, then the shared personal fields are set, the region and street
     * lookups start, and the service package grid is bound.
     */
    private void setData(SignHistoryDetailVo detailVo) {
        // The ID number and type from the intent replace the server values before anything is
        // displayed.
        SignHistoryDetail detail = detailVo.getApplySignInfo();
        detail.setIdCard(cardNumber);
        detail.setIdType(cardType);
        if (detail == null) {
            return;
        }
        tv_doc_name.setText(detail.getDoctorName());
        tv_team_name.setText(detail.getTeamName());
        tv_organization.setText(detail.getOrgName());

        // A successful renewal is forced to status 7, so it takes the signed branch below, where
        // the renewal label and the release button are chosen.
        if (signApplyVo.isRnewSuccess()) {
            detail.setStatus("7");
        }

        // Matching is on the status string. A code that no case lists leaves the rows in their
        // layout defaults, while the fields after the switch are still filled.
        switch (detail.getStatus()) {
            // Statuses 1 and 6 get the same pending label, with the cycle shown as years (for
            // example "3" becomes "3年"), the apply time, and both the change and cancel buttons.
            case "1":
                tv_state.setText("待确认");
                tv_signCycle.setText(detailVo.getApplySignInfo().getSignCycle() + "年");
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(detail.getApplyDt());
                tvSigntime.setText("申请时间:");
                btChange.setVisibility(View.VISIBLE);
                bt_cancel.setVisibility(View.VISIBLE);
                break;
            case "6":
                tv_state.setText("待确认");
                tv_signCycle.setText(detailVo.getApplySignInfo().getSignCycle() + "年");
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(detail.getApplyDt());
                tvSigntime.setText("申请时间:");
                btChange.setVisibility(View.VISIBLE);
                bt_cancel.setVisibility(View.VISIBLE);
                break;
            // Statuses 3 and 9 show the same result: the apply and check times, and the server's
            // result description in the remarks row.
            case "3":
                tv_state.setText("未通过");
                tv_doctor.setCompoundDrawables(null, null, null, null);
                tv_signCycle.setText(detail.getSignCycle() + "年");
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(detail.getApplyDt());
                rl_confirmTime.setVisibility(View.VISIBLE);
                tv_confirmTime.setText(detail.getCheckDt());
                rl_remarks.setVisibility(View.VISIBLE);
                tv_remarks.setText(detail.getResultDesc());
                break;
            case "9":
                tv_state.setText("未通过");
                tv_doctor.setCompoundDrawables(null, null, null, null);
                tv_signCycle.setText(detail.getSignCycle() + "年");
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(detail.getApplyDt());
                rl_confirmTime.setVisibility(View.VISIBLE);
                tv_confirmTime.setText(detail.getCheckDt());
                rl_remarks.setVisibility(View.VISIBLE);
                tv_remarks.setText(detail.getResultDesc());
                break;
            // For signed records a server signDate replaces the period; otherwise the period is
            // beginDate and endDate joined by "-". Each time row is hidden when its value is
            // empty.
            case "2":
            case "7":
                if (signApplyVo.isRnewSuccess()) {
                    tv_state.setText("续签成功");
                    btChange.setVisibility(View.VISIBLE);
                    btChange.setText("解除续签");
                    btChange.setTextColor(getResources().getColor(R.color.white));
                    btChange.setBackgroundColor(getResources().getColor(R.color.orange_text));
                } else {
                    tv_state.setText("已签约");
                }
                if (!StringUtil.isEmpty(detailVo.getSignDate())) {
                    tv_signCycle.setText(detailVo.getSignDate());
                } else {
                    tv_signCycle.setText(detail.getBeginDate() + "-" + detail.getEndDate());
                }
                if (StringUtil.isEmpty(detail.getApplyDt())) {
                    rl_signTime.setVisibility(View.GONE);
                } else {
                    rl_signTime.setVisibility(View.VISIBLE);
                    tv_signTime.setText(detail.getApplyDt());

                }
                if (StringUtil.isEmpty(detail.getCheckDt())) {
                    rl_confirmTime.setVisibility(View.GONE);
                } else {
                    rl_confirmTime.setVisibility(View.VISIBLE);
                    tv_confirmTime.setText(detail.getCheckDt());

                }
                // The confirm-style row is only shown when checkWay is present, translated to text
                // by DictionariesUtil.
                if (!StringUtil.isEmpty(detail.getCheckWay())) {
                    rl_confirmStyle.setVisibility(View.VISIBLE);
                    tvConfirmStyle.setText(DictionariesUtil.getConfirmStyle2text(detail.getCheckWay()));
                }
                rl_remarks.setVisibility(View.VISIBLE);
                tv_remarks.setText(detail.getResultDesc());
                break;
            // For expired records the time, style and remarks rows are hidden even though their
            // texts are still set. Instead, the expiry row shows a computed date.
            case "8":
                tv_state.setText("已过期");
                tv_doctor.setCompoundDrawables(null, null, null, null);
                tv_signCycle.setText(detailVo.getSignDate());
                rl_signTime.setVisibility(View.GONE);
                tv_signTime.setText(detail.getApplyDt());
                rl_confirmTime.setVisibility(View.GONE);
                tv_confirmTime.setText(detail.getCheckDt());
                rl_confirmStyle.setVisibility(View.GONE);

                if (!StringUtil.isEmpty(detail.getCheckWay())) {
                    tvConfirmStyle.setText(DictionariesUtil.getConfirmStyle2text(detail.getCheckWay()));
                }
                rl_remarks.setVisibility(View.GONE);

                tv_remarks.setText(detail.getResultDesc());
                rlExpertDate.setVisibility(View.VISIBLE);
                // The expiry is beginDate parsed as yyyy-MM-dd plus one calendar year, printed
                // without zero padding. A begin date in month 3 prints its month as "3", not "03".
                // If parsing fails, the calendar keeps the current time and no year is added.
                SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar datecalendar = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(bartDateFormat.parse(detailVo.getApplySignInfo().getBeginDate()));
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvExpertDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                break;
            // Statuses 4 and 10 show the same cancelled view, with the apply time and the cancel
            // time.
            case "4":
                tv_state.setText("已取消");
                tv_doctor.setCompoundDrawables(null, null, null, null);
                tv_signCycle.setText(detailVo.getApplySignInfo().getSignCycle() + "年");
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(detail.getApplyDt());
                rl_cancelTime.setVisibility(View.VISIBLE);
                tvCancelTime.setText(detail.getCancelDt());

                break;
            case "10": {
                tv_state.setText("已取消");
                tv_doctor.setCompoundDrawables(null, null, null, null);
                tv_signCycle.setText(detailVo.getApplySignInfo().getSignCycle() + "年");
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(detail.getApplyDt());
                rl_cancelTime.setVisibility(View.VISIBLE);
                tvCancelTime.setText(detail.getCancelDt());

                break;
            }
            // Released records show the cancel date and cancel user in the release rows, and hide
            // the apply, confirm, style and remarks rows.
            case "5":
                tv_state.setText("已解签");
                tv_doctor.setCompoundDrawables(null, null, null, null);
                tv_signCycle.setText(detailVo.getSignDate());
                rl_signTime.setVisibility(View.GONE);
                rl_confirmTime.setVisibility(View.GONE);
                rl_confirmStyle.setVisibility(View.GONE);
                rl_remarks.setVisibility(View.GONE);
                rl_release.setVisibility(View.VISIBLE);
                re_release_user.setVisibility(View.VISIBLE);
                tv_release_time.setText(detail.getCancelDt());
                tv_release_user.setText(detail.getCancelUser());
                break;
        }
        // Emergency contact fields are filled for every status; the phone is formatted through
        // CommonUtil.getPhoneStr.
        if (detailVo.getApplySignInfo() != null) {
            tvEmergencyContact.setText(detailVo.getApplySignInfo().getContactName());
            tvEmergencyContactPhone.setText(CommonUtil.getPhoneStr(detailVo.getApplySignInfo().getContactPhone()));
        }

        // The social security row is hidden when there is no number.
        if (StringUtil.isEmpty(detail.getSocialSecurityNo())) {
            llSocialnumber.setVisibility(View.GONE);
        } else {
            tv_socailNumber.setText(detail.getSocialSecurityNo());
        }
        // The avatar path is appended to a fixed upload base URL. The avatar_none drawable is
        // passed in as the fallback image.
        if (signApplyVo.getFamilymenberVo().getAvatar() != null) {
            String avatarUrl = "https://app.example/hcn-web/upload/" + signApplyVo.getFamilymenberVo().getAvatar();
            BitmapUtil.showNetWorkImage(baseContext, rivHead, avatarUrl, R.drawable.avatar_none);
        }
        // Sex code "1" gets one label; any other value, including an empty one, gets the other.
        tv_sex.setText(detail.getSex().equals("1") ? "男" : "女");
        tv_name.setText(detail.getPersonName());
        tv_age.setText(detail.getAge() + "岁");
        tv_cardType.setText(DictionariesUtil.getIdtype(detail.getIdType()));
        // The ID number is displayed masked through CommonUtil.getCardStrToHide.
        tv_cardNumber.setText(CommonUtil.getCardStrToHide(detail.getIdCard()));
        tv_socailNumber.setText(detail.getSocialSecurityNo());
        tv_phoneNumber.setText(CommonUtil.getPhoneStr(detail.getTel()));
        // Must be set before getRegion, whose thread reads regionParentKey when building its
        // query.
        regionParentKey = detail.getStreet();
        getRegion();
        // getStreet shows the loading dialog. The handler closes it on whichever lookup reports
        // first.
        getStreet();
        tv_doctor.setText(detail.getDoctorName() + " " + detail.getTeamName());
        // A new adapter and click listener are created on each call, and the package list is set
        // after the adapter is attached.
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service, false);
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(baseContext, ServiceDetailActivity.class);
                intent.putExtra("service", (ServicePackageBean) signServicePackageAdapter.getItem(i));
                // The package detail is opened as signed only for statuses 2 and 7. Renewals count
                // as signed because their status was forced to 7 above.
                if ("2".equals(detail.getStatus()) || "7".equals(detail.getStatus())) {
                    intent.putExtra("isSigned", true);
                } else {
                    intent.putExtra("isSigned", false);
                }

                startActivity(intent);
            }
        });
        mgv_service.setAdapter(signServicePackageAdapter);
        signServicePackageAdapter.setmList(detailVo.getApplyPackageInfo());
    }


    /**
     * The background threads replace these lists by assignment. The main thread reads them after
     * the matching handler message arrives.
     */
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();
    List<StreetVo> regionVoList = new ArrayList<StreetVo>();

    /**
     * Scans the region dictionary for the entry whose key equals the record's regionId. The first
     * match sets the label and builds region. With no match, the label and region stay unchanged.
     */
    private void setRegion() {
        if (regionVoList == null || regionVoList.size() <= 0 || detailVo == null || detailVo.getApplySignInfo() == null) {
            return;
        }
        for (StreetVo vo : regionVoList) {
            if (vo.key.equals(detailVo.getApplySignInfo().getRegionId())) {
                tv_region.setText(vo.text);
                region = new BaseRegionVo();
                region.region = vo.text;
                region.regionCode = vo.key;
                return;
            }
        }
    }

    /**
     * Loads the region dictionary under regionParentKey with sliceType 5 on a plain thread. A
     * non-empty items list posts message 3; an empty list, an empty response or any exception
     * posts 4, which the handler only uses to close the dialog.
     */
    private void getRegion() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    ResultModel resultModel = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + regionParentKey + "&sliceType=" + 5, "", "");
                    String regionJson = resultModel.responseJson;
                    if (regionJson != null && !regionJson.equals("")) {
                        JSONObject jsonObject = new JSONObject(regionJson);
                        // The response is an object whose items field holds the array of key/text
                        // entries; fastjson maps each entry to a StreetVo.
                        regionVoList = JSON.parseArray(jsonObject.getString("items"), StreetVo.class);
                        if (regionVoList != null && regionVoList.size() > 0) {
                            hander.sendEmptyMessage(3);
                        } else {
                            hander.sendEmptyMessage(4);
                        }
                    } else {
                        hander.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(4);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    //获取街道列表
    private void getStreet() {
        // Resolves the member's province, city and district codes through RegionCache, derives
        // parentKey from the district, then loads the street dictionary under it with sliceType 4
        // on a plain thread.
        showLoadingDialog();
        if (signApplyVo.getFamilymenberVo().getProvince() != null) {
            province = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getProvince());
        }
        if (signApplyVo.getFamilymenberVo().getCity() != null) {
            city = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getCity());
        }
        if (signApplyVo.getFamilymenberVo().getDistrict() != null) {
            district = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getDistrict());
            if (district != null) {
                // Prefers the district's own code as the parent of its streets, and falls back to
                // its parent field when the code is empty.
                if (district.regionCode != null && !district.regionCode.equals("")) {
                    parentKey = district.regionCode;
                } else {
                    parentKey = district.parent;
                }
            }
        }
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    ResultModel resultModel = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" +
                            parentKey + "&sliceType=" + 4, "", "");
                    String streetJson = resultModel.responseJson;
                    if (streetJson != null && !streetJson.equals("")) {
                        JSONObject jsonObject = new JSONObject(streetJson);
                        streetVoList = JSON.parseArray(jsonObject.getString("items"), StreetVo.class);
                        // Message 1 means streets were found. An empty list, an empty response or
                        // an exception all send 2.
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Constructed without a Looper, so it binds to the thread that creates the activity, and the
     * UI work below runs there. Every message closes the loading dialog, whichever lookup sent it.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            // Messages 1 and 2 both build the address, so it still shows province, city, district
            // and detail when the street lookup fails. Only 3 fills the region.
            if (msg.what == 1 || msg.what == 2) {
                getAddress();
            } else if (msg.what == 3) {
                setRegion();
            }
        }

    };

    /**
     * Joins the province, city and district names, the matching street text and the free-text
     * address with no separators. Parts "P", "C", "D", "S" and "addr" give "PCDSaddr". A null
     * level or an unmatched street is left out. The street key and address come from signApplyVo,
     * not from the fetched record.
     */
    public void getAddress() {
        String address = "";
        if (province != null) {
            address += province.province;
        }
        if (city != null) {
            address += city.city;
        }
        if (district != null) {
            address += district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo vo : streetVoList) {
                if (vo.key.equals(signApplyVo.getFamilymenberVo().getStreet())) {
                    address += vo.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(signApplyVo.getFamilymenberVo().getAddress())) {
            address += signApplyVo.getFamilymenberVo().getAddress();
        }
        tv_address.setText(address);
    }


    /**
     * Kept in a field while a cancel request runs. Set only by the cancel dialog's confirm button.
     */
    CancelSignTask cancekSignTask;

    /**
     * Any child result of RESULT_OK closes this screen, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    //取消签约
    private class CancelSignTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        /**
         * Shows the loading dialog while the cancellation runs. doInBackground sends cancelSign to
         * pcn.residentSignService with the apply id as its only parameter.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            params.add(Integer.valueOf(signApplyVo.getFamilymenberVo().getApplyId()));
            return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "pcn.residentSignService", "cancelSign", params);
        }

        @Override
        protected void onPostExecute(final ResultModel<SignHistoryDetailVo> result) {
            closeLoadingDialog();
            super.onPostExecute(result);
            // On success a RefreshSignStatuEvent is posted so EventBus subscribers can reload
            // their sign status, and the screen closes. Any other statue only shows a failure
            // toast.
            if (result.statue == 1) {
                showToast("取消签约成功");
                EventBus.getDefault().post(new RefreshSignStatuEvent());
                finish();
            } else {
                showToast("取消签约失败");
            }
        }
    }


    //获取详情
    private class GetSignHistoryDetailTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        /**
         * Fetches the record on a background thread. A renewal is looked up by renewSignId in a
         * map parameter through getSignRenewRecordDetail. Any other record is looked up by its
         * integer apply id through getSignRecordDetail.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();

            if (signApplyVo.isRnewSuccess()) {
                Map<String, Object> args = new HashMap<>();

                args.put("renewSignId", signApplyVo.getFamilymenberVo().getApplyId());
                params.add(args);
                return HttpApi2.parserData(SignHistoryDetailVo.class,
                        "*.jsonRequest",
                        "pcn.residentSignService",
                        "getSignRenewRecordDetail", params);
            } else {
                params.add(Integer.valueOf(signApplyVo.getFamilymenberVo().getApplyId()));

                return HttpApi2.parserData(SignHistoryDetailVo.class,
                        "*.jsonRequest",
                        "pcn.residentSignService",
                        "getSignRecordDetail", params);

            }


        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> result) {
            super.onPostExecute(result);
            // The record is accepted only when the call succeeds and both the sign info and the
            // package list are present. detailVo is assigned before setData, so the listeners and
            // setRegion can rely on it once the screen is filled.
            if (result.statue == 1 && result.data != null) {
                if (result.data.getApplySignInfo() != null && result.data.getApplyPackageInfo() != null) {
                    detailVo = result.data;
                    setData(detailVo);
                } else {
                    showToast("签约信息为空");
                }
            } else {
                showToast("查询签约信息失败");
            }
        }
    }
}
