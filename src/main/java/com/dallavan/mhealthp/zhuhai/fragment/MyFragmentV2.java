/*
 * Builds the personal-center tab: it inflates the profile layout, shows the user's name, avatar
 * and real-name status from the app-wide AppApplication.userInfoVo and propertiesVo, and sends
 * taps on its rows to other screens. findView must run, from onActivityCreated, before any click
 * or event handler, because those handlers use the views and sm4Utils it sets. Fresh state arrives
 * three ways: onActivityResult rereads the global user data, EventBus events refresh the avatar,
 * name and optional rows, and onResume/onPause report page views. Most rows are gated by
 * hasCompleteInfo, and the archive link is also gated by getAuthStatus.
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.HealthIndicatorsActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.mhealthp.zhuhai.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.consultation.ConsultationTabAct;
import com.dallavan.mhealthp.zhuhai.activity.jkda.MyFileActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.HelpInstructionActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.HelpMapActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.MyTwoBarActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.SatisficingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.SettingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.TransactionRecordActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.collectionmanage.CollectionManageActivityV2;
import com.dallavan.mhealthp.zhuhai.activity.my.evaluate.EvaluateActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.servicerecord.ServiceListActivity;
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.TransferConsultationActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.model.CertificateVo;
import com.dallavan.mhealthp.zhuhai.model.EvaluationOpenUpdateEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAvaterEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMyInfoEvent2;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.PrivacyAlertDialogUtils;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.scroll.ObservableScrollView;
import com.dallavan.mhealthp.zhuhai.view.scroll.ScrollViewListener;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe：我的Fragment
 */
public class MyFragmentV2 extends BaseFragment implements View.OnClickListener {
    /**
     * Header bar shown only after the page scrolls; it holds the small avatar and name and doubles
     * as a link to the profile screen.
     */
    private LinearLayout ll_top_view;
    /**
     * Divider under the scrolled header; its visibility is switched together with ll_top_view.
     */
    private View top_line;
    private RoundImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_auth;
    private LinearLayout ll_auth;
    private RoundImageView iv_avatar_small;
    private TextView tv_name_small;
    private ObservableScrollView scrollView;
    /**
     * Created in findView and used by goQklda to encrypt the identifiers put in the archive URL,
     * so it is null until findView has run.
     */
    private SM4Utils sm4Utils;
    private RelativeLayout rl_health_questionnaire;
    private RelativeLayout rl_help_map;
    /**
     * Last copy read from AppApplication.userInfoVo; it is refreshed from the global before each
     * use rather than kept in step with it.
     */
    private UserInfoVo userInfoVo;
    private ImageView ivAuthArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout params are not resolved
        // against the container; the view is stored in mainView before it is returned.
        mainView = inflater.inflate(R.layout.fragment_my2, null);
        return mainView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAvater(RefreshAvaterEvent refreshAvaterEvent) {
        // The event carries a local file path, for example a newly picked photo, so the image is
        // loaded from disk instead of the upload server.
        File file = new File(refreshAvaterEvent.getFile());
        // Sizes are given in dp and converted to pixels for this screen's density before Picasso
        // resizes the bitmap.
        Picasso.with(getActivity()).load(file).resize(DensityUtil.dip2px(getActivity(),70),DensityUtil.dip2px(getActivity(),70)).into(iv_avatar);
        Picasso.with(getActivity()).load(file).resize(DensityUtil.dip2px(getActivity(),32),DensityUtil.dip2px(getActivity(),70)).into(iv_avatar_small);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyInfo2(RefreshMyInfoEvent2 refreshMyInfoEvent2) {
        // Rereads the global user data that the event signals as changed; only the large name
        // label is updated here.
        userInfoVo = AppApplication.userInfoVo;
        if (userInfoVo != null){
            tv_name.setText(CommonUtil.getNameStr(userInfoVo.personName));
            ll_auth.setVisibility(View.VISIBLE);
        }
        // Runs even when userInfoVo is null, so the auth label still reflects propertiesVo.
        setAuthStatue();
    }

    /**
     * Maps the certified code to the auth label: "1" verified and "2" in progress hide the arrow,
     * while "0" not verified and "3" failed show the arrow, marking the label as actionable. Any
     * other code leaves the label and arrow as they were; a missing propertiesVo is treated like
     * "0".
     */
    private void setAuthStatue() {
        if (AppApplication.propertiesVo != null) {
            if ("1".equals(AppApplication.propertiesVo.certified)) {
                tv_auth.setText("已实名认证");
                ivAuthArrow.setVisibility(View.GONE);
            } else if ("0".equals(AppApplication.propertiesVo.certified)) {
                tv_auth.setText("去实名认证");
                ivAuthArrow.setVisibility(View.VISIBLE);

            } else if ("2".equals(AppApplication.propertiesVo.certified)) {
                tv_auth.setText("实名认证中");
                ivAuthArrow.setVisibility(View.GONE);

            } else if ("3".equals(AppApplication.propertiesVo.certified)) {
                tv_auth.setText("认证失败");
                ivAuthArrow.setVisibility(View.VISIBLE);
            }
        } else {
            tv_auth.setText("去实名认证");
            ivAuthArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleUserData() {
        // Only delegates; the fragment adds no handling of its own for user data.
        super.handleUserData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must precede the avatar code below and any event delivery, since both write to views
        // found here.
        findView();
        // The guard stops a second register call from throwing when the activity is recreated
        // while the fragment instance survives; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no user or an empty avatar name, the avatar views keep whatever the layout set.
        if(AppApplication.userInfoVo!=null && !AppApplication.userInfoVo.avatar.equals("")){
            // The stored avatar value is a file name appended to the upload base address;
            // avatar_none is shown while loading or on failure.
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "https://wx.healthapp.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar_small, "https://wx.healthapp.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
        }

    }

    public void findView() {
        // Each id here matches a case in onClick, which dispatches on the id of the tapped view.
        $(R.id.rl_card_manage, this);
        $(R.id.rl_myFamily, this);
        $(R.id.rl_myFile, this);
        $(R.id.rl_myCollect, this);
        ImageView iv_qr_code = $(R.id.iv_qr_code, this);
        // Only the QR-code icon gets the extra press feedback.
        addClickEffect(iv_qr_code);
        $(R.id.rl_tradeRecord, this);
        $(R.id.rl_appointHistory, this);
        $(R.id.rl_testRecord, this);
        $(R.id.rl_evaluationHistory, this);
        $(R.id.rl_signhistory, this);
        $(R.id.rl_consultation, this);
        $(R.id.rl_service_history, this);
        $(R.id.rl_healthy_indicators, this);
        $(R.id.rl_feedback, this);
        $(R.id.iv_setting, this);
        $(R.id.info, this);
        $(R.id.ll_top_view, this);
        $(R.id.tv_auth, this);
        $(R.id.rl_transfer, this);
        $(R.id.rl_satisficing, this);
        $(R.id.rl_record, this);
        $(R.id.rl_qklda,this);
        rl_help_map = $(R.id.rl_help_map, this);
        rl_health_questionnaire = $(R.id.rl_health_questionnaire, this);
        ll_auth = $(R.id.ll_auth, this);
        //设置头像
        iv_avatar = $(R.id.iv_avatar, this);
        iv_avatar_small = $(R.id.iv_avatar_small, this);
        ivAuthArrow = $(R.id.iv_auth_arrow);
        tv_auth = $(R.id.tv_auth);
        tv_name = $(R.id.tv_name);
        // Fake bold draws a heavier stroke without needing a bold font face.
        tv_name.getPaint().setFakeBoldText(true);
        tv_name_small = $(R.id.tv_name_small);
        tv_name_small.getPaint().setFakeBoldText(true);
        scrollView = $(R.id.scrollview);
        ll_top_view = $(R.id.ll_top_view);
        top_line = $(R.id.top_line);

        // 设置姓名
        if (hasCompleteInfo()) {
            tv_name.setText(CommonUtil.getNameStr(AppApplication.userInfoVo.personName));
            tv_name_small.setText(CommonUtil.getNameStr(AppApplication.userInfoVo.personName));
        } else {
            // The name gets a click listener only while the profile is incomplete.
            tv_name.setOnClickListener(this);
        }

        // Switches the compact header on or off based on how far the page has scrolled.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // y is in pixels; converting to dp keeps the threshold the same on every screen
                // density. The header appears once px2dip reports 70 or more and hides again below
                // that.
                if (70 <= DensityUtil.px2dip(mContext, y)) {
                    ll_top_view.setVisibility(View.VISIBLE);
                    top_line.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the header's space in the layout, while the divider uses
                    // GONE and gives up its space.
                    ll_top_view.setVisibility(View.INVISIBLE);
                    top_line.setVisibility(View.GONE);
                }
            }
        });
        // 设置认证按钮
        setAuthStatue();
        // Set up here so goQklda can use it; a click before findView would hit a null field.
        sm4Utils = new SM4Utils();
        // Sets the starting visibility of the optional rows; the handler ignores its argument, so
        // null is safe.
        onEvaluationOpenUpdateEvent(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code, so any screen started from here triggers a full refresh of
        // name, avatar and auth state.
        super.onActivityResult(requestCode, resultCode, data);

        userInfoVo = AppApplication.userInfoVo;
        if (userInfoVo != null) {
            // A user without a name shows the prompt to complete the profile and hides the auth
            // row, the same as having no user at all.
            if (StringUtil.isEmpty(userInfoVo.personName)) {
                tv_name.setText("请先完善信息");
                tv_name_small.setText("请先完善信息");
                ll_auth.setVisibility(View.GONE);
            } else {
                tv_name.setText(CommonUtil.getNameStr(userInfoVo.personName));
                tv_name_small.setText(CommonUtil.getNameStr(userInfoVo.personName));
                ll_auth.setVisibility(View.VISIBLE);
            }

        } else {
            tv_name.setText("请先完善信息");
            tv_name_small.setText("请先完善信息");
            ll_auth.setVisibility(View.GONE);
        }
        
        if(AppApplication.userInfoVo!=null && !AppApplication.userInfoVo.avatar.equals("")){
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "https://wx.healthapp.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar_small, "https://wx.healthapp.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
        }else {
            // Passing the text "null" as the address makes the logo placeholder stand in for a
            // missing avatar.
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "null", R.drawable.logo);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar_small, "null", R.drawable.logo);
        }

        setAuthStatue();
    }

    /**
     * Returns true only when a user exists and has a non-empty mpiId. On false it also sets
     * mAutoOpenUserInfo on a BaseActivity host, so the host can open the profile form itself.
     */
    public boolean hasCompleteInfo() {
        if (AppApplication.userInfoVo != null
                && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            return true;
        }
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).mAutoOpenUserInfo = true;
        }
        return false;
    }


    /**
     * Returns true only for certified "1". For "2" it shows an under-review toast and returns
     * false. For anything else, or no propertiesVo, it shows the privacy consent dialog and
     * returns false without waiting for the user's answer, so the caller's action does not go
     * ahead in that call.
     */
    public boolean getAuthStatus() {
        if (AppApplication.propertiesVo != null) {
            if ("1".equals(AppApplication.propertiesVo.certified)) {
                return true;
            } else if ("2".equals(AppApplication.propertiesVo.certified)) {
                ToastSingle.showToast(baseContext, "实名认证正在审核中..");
                return false;
            } else {
                PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n" + "我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing starts real-name verification with the user's name and
                        // certificate number; it reads both from the global user at tap time.
                        AuthUtis.auth(baseContext, AppApplication.userInfoVo.personName, AppApplication.userInfoVo.certificate.certificateNo);
                    }
                }, null);
            }
        } else {
            PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n" + "我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthUtis.auth(baseContext, AppApplication.userInfoVo.personName, AppApplication.userInfoVo.certificate.certificateNo);
                }
            }, null);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the health-questionnaire case uses this variable; other cases build their own
        // intents.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.info:
            // Both the profile block and the scrolled header open the same profile screen.
            case R.id.ll_top_view:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.iv_avatar:
                //添加拍照权限
                int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                // The photo chooser opens straight away only when camera permission is already
                // granted; otherwise the request below resumes the flow in
                // onRequestPermissionsResult.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) { //已经拍照权限 同机开启拍照
                    PhotoPicker.chooseAlertDialog(getActivity());
                } else {
                    // 申请权限
                    String[] PERMISSION_ARRAY = new String[]{
                            Manifest.permission.CAMERA
                    };
                    // Request code 7 is the value onRequestPermissionsResult matches on; the two
                    // must change together.
                    ActivityCompat.requestPermissions(getActivity(), PERMISSION_ARRAY, 7);
                }
                break;
            case R.id.iv_qr_code:
                startActivity(new Intent(getActivity(), MyTwoBarActivity.class));
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_appointHistory:// 挂号记录
                // The gated cases cast the host to MainTabActivity to show the complete-profile
                // dialog, so this fragment needs that host or the cast throws.
                if (!hasCompleteInfo()) {

                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "regEvaluation");
                startActivity(new Intent(mContext, AppointHistroyActivityV2.class));
                break;
            case R.id.rl_card_manage:// 卡片管理
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "kMyCardManagerJMKey");
                startActivity(new Intent(mContext, MyCardsActivity.class));
                break;
            case R.id.rl_consultation:// 互动记录
                // Here and in the indicator and service cases, the analytics event is logged
                // before the profile check, so taps by incomplete users are counted too.
                MobclickAgent.onEvent(mContext, "kMyInteractionRecordJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                startActivity(new Intent(mContext, ConsultationTabAct.class));
                break;
            case R.id.rl_evaluationHistory:// 健康评价
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "evaluationRecord");
                IntentHelper.openClass(mContext, EvaluateActivity.class);
                break;
            case R.id.rl_feedback:// 帮助说明
                startActivity(new Intent(mContext, HelpInstructionActivity.class));
                break;
            case R.id.rl_health_questionnaire:
                // Opens a web page whose address carries the current access token and a model
                // parameter; the row is only visible when the evaluation flag is on.
                intent = new Intent(baseContext, WebActivity.class);
                intent.putExtra("title", "健康问卷调查");
                intent.putExtra("url", "https://wx.healthapp.example/wechat/wx_hcn-v2.html#/outpatientSatisfaction?token=" + LocalDataUtil.getInstance().getAccessToken() + "&model=4");
                startActivity(intent);
                break;
            case R.id.rl_healthy_indicators:// 健康指标
                MobclickAgent.onEvent(mContext, "kMyHealthIndicatorsJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                IntentHelper.openClass(getActivity(), HealthIndicatorsActivity.class);
                break;
            case R.id.rl_help_map:// 帮助地图
                startActivity(new Intent(baseContext, HelpMapActivity.class));
                break;
            case R.id.rl_myCollect:// 我的收藏
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "myCollection");
                startActivity(new Intent(mContext, CollectionManageActivityV2.class));
                break;
            case R.id.rl_myFamily:// 我的家庭
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "famDetail");
                startActivity(new Intent(mContext, MyFamilyActivity.class));
                break;
            case R.id.rl_myFile:// 电子健康档案
                goJkda(v);
                break;
            case R.id.rl_qklda:// 健康档案
                goQklda(v);
                break;
            case R.id.rl_transfer://转诊
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                startActivity(new Intent(mContext, TransferConsultationActivity.class));
                break;
            case R.id.rl_satisficing://满意度调查
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                startActivity(new Intent(mContext, SatisficingActivity.class));
                break;
            case R.id.rl_record://查阅记录
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                Intent record = new Intent(baseContext, WebActivity.class);
                record.putExtra("title", "档案调阅记录");
                // The token is read when the row is tapped, so the page always gets the current
                // one.
                record.putExtra("url", "https://wx.healthapp.example/wechat/wx_hcn-v2.html#/accessRecords?token=" + LocalDataUtil.getInstance().getAccessToken());
                startActivity(record);
                break;

            case R.id.rl_service_history:// 服务记录
                MobclickAgent.onEvent(mContext, "kMyServiceRecordJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                // The user's mpiId is passed on as an argument; the hasCompleteInfo check above
                // ensures it is non-empty.
                IntentHelper.openClass(getActivity(), ServiceListActivity.class, AppApplication.userInfoVo.mpiId);
                break;
            case R.id.rl_signhistory:// 我的签约
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "mySignHis");
                startActivity(new Intent(mContext, SignHistoryListActivity.class));
                break;
            case R.id.rl_testRecord:// 检验记录
                // This case also needs a certificate, because its number is what the record screen
                // is opened with; it does not return early, and break ends the case.
                if (!hasCompleteInfo() || AppApplication.userInfoVo.certificate == null)
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                else {
                    MedicalAppointmentAct.openMedicalAppointmentRecord(mContext, AppApplication.userInfoVo.certificate.certificateNo);
                }
                break;
            case R.id.rl_tradeRecord:// 交易记录
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "payRecord");
                startActivity(new Intent(mContext, TransactionRecordActivity.class));
                break;
            case R.id.tv_auth:
                MobclickAgent.onEvent(mContext, "kMyAuthJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                // Verified ("1") or under review ("2") users get no dialog; any other state,
                // including no propertiesVo, leads to consent and verification.
                if (AppApplication.propertiesVo != null && ("1".equals(AppApplication.propertiesVo.certified) || "2".equals(AppApplication.propertiesVo.certified))) {
                    return;
                } else
                    PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n" + "我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuthUtis.auth(baseContext, AppApplication.userInfoVo.personName, AppApplication.userInfoVo.certificate.certificateNo);
                        }
                    }, null);
                break;
            default:
                break;
        }

    }

    /**
     * Opens MyFileActivity, adding a URL extra when the user has a certificate. The URL carries
     * mpiId and phone number, each passed through sm4Utils.encryptData_ECB. The screen starts only
     * if getAuthStatus returns true, so an unverified user sees the consent dialog and has to tap
     * again after verifying.
     */
    private void goQklda(View v) {
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
            return;
        }
        Intent intent = new Intent(mContext, MyFileActivity.class);

        // Without a certificate the intent carries no URL extra.
        if(AppApplication.userInfoVo!=null && AppApplication.userInfoVo.certificate!=null) {
            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            CertificateVo certificateVo = userInfoVo.certificate;
            String nationality = "";
            if (!StringUtils.isEmpty(userInfoVo.nationality))
                nationality = userInfoVo.nationality;
            intent.putExtra("url", "https://jkda.healthapp.example:9000/jkzhapp?mpiid="+sm4Utils.encryptData_ECB(AppApplication.userInfoVo.mpiId)+""+"&phone="+sm4Utils.encryptData_ECB(AppApplication.userInfoVo.phoneNo)+"");
        }

        if (getAuthStatus()){
            startActivity(intent);

        }
    }

    /**
     * Same profile gate as the other rows, then hands off to MyFileActivity.start with the host
     * activity, with no real-name check.
     */
    private void goJkda(View v) {
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
            return;
        }
        MyFileActivity.start(((MainTabActivity) getActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluationOpenUpdateEvent(EvaluationOpenUpdateEvent evaluationOpenUpdateEvent) {
        // Both rows follow the same stored flag, so one event shows or hides them together.
        rl_health_questionnaire.setVisibility(LocalDataUtil.getInstance().getEvaluationOpen() ? View.VISIBLE : View.GONE);
        rl_help_map.setVisibility(LocalDataUtil.getInstance().getEvaluationOpen() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics tool can
        // measure time on this page.
        MobclickAgent.onPageStart("MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onActivityCreated, so a destroy without a prior register
        // does not throw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The permission was requested through the host activity, so this callback runs only when
        // that result is passed on to the fragment.
        if (requestCode == 7) {
            // results are empty when the request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(getActivity());
            } else {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        // Called after local handling so other fragments or base-class logic still see the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}
