/*
 * Shows the detail screen for a doctor's sign-up team. onCreate reads the intent extras and starts
 * GetDoctorDetailInfoTask. Its result goes to setData, which picks currentTeam, and then starts
 * the team-member and service-package requests that fill llTeam and llService. currentTeam is set
 * once in setData and is read by every later request, the dial dialog, the QR dialog and select();
 * each of these either returns early or skips its team fields while it is null. select()
 * broadcasts the chosen organization, then either opens ChooseResidentActivity for a QR-code
 * sign-up or broadcasts the chosen doctor and closes the choosing screens.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.DoctorDetailVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.DoctorModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.OrganizationVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamMenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.GenerateBarcodes;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of whereFrom; when it equals either one, setData removes every compound drawable from
     * tvCurrentteam.
     */
    public static final int SIGN_HISTORY_DETAIL = 1;
    public static final int MY_DOCTOR = 2;
    GetDoctorDetailInfoTask getDoctorDetailInfoTask;
    GetScanDoctorDetailInfoTask getScanDoctorDetailInfoTask;
    TextView tvPhonenumber, tvName, tvOrganization, tvSignnumber, tvCurrentteam, tvSummary, tvTeam, tvService;
    LinearLayout llSummary, llTeam, llService;
    ImageView ivShowTeam;
    ImageView ivShowService;
    /**
     * Read-only flag from the intent; when true, findView hides btn_select, so select() cannot be
     * reached.
     */
    boolean isread;
    private Button btn_select;
    private TextView tv_show_all;
    private LinearLayout ll_team_none;
    private LinearLayout ll_service_none;
    /**
     * Toggled by tv_show_all; false means the summary is limited to two lines with an ellipsis.
     */
    private boolean isShowSummaryAll;
    /**
     * Chosen from doctorDetailVo.getTeamInfo() in setData; it stays null until the detail request
     * returns, and it also stays null when no team matches a passed-in team.
     */
    DoctorDetailVo.TeamInfoBean currentTeam;
    DoctorDetailVo doctorDetailVo;
    /**
     * Read from extra "Key2" with default 0, so a caller that passes nothing matches neither
     * SIGN_HISTORY_DETAIL nor MY_DOCTOR.
     */
    private int whereFrom;
    String qrcode;//二维码信息
    String docId;//医生Id
    /**
     * Optional serializable extra; when present, setData preselects the team whose id equals its
     * team id, and the detail request sends that id.
     */
    TeamModel team;
    /**
     * Optional serializable extra; its doc id is sent only when the "Key1" doctor id extra is
     * empty.
     */
    DoctorModel doctor;
    GetTeamInfoTask getTeamInfoTask;
    /**
     * Both start false, so the first tap on either arrow expands its section.
     */
    private boolean isShowTeam;
    private boolean isShowService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_teamdetail);
        qrcode = getIntent().getStringExtra("qrcode");//二维码信息
        team = (TeamModel) getIntent().getSerializableExtra("team");
        doctor = (DoctorModel) getIntent().getSerializableExtra("doctor");
        docId = getIntent().getStringExtra("Key1");//医生Id
        isread = getIntent().getBooleanExtra("isread", false);
        whereFrom = getIntent().getIntExtra("Key2", 0);
        // Views must be bound before the request is started, because onPostExecute writes to them.
        findView();
        // This is the only request started here; the team-member and service requests are chained
        // from its onPostExecute.
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    /**
     * Called again from the detail task's onPostExecute; setOnClickListener replaces the earlier
     * listener rather than adding one, so the second call does not double the click handling.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("团队详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                TeamDetailActivity.this.back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tvPhonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvSignnumber = (TextView) findViewById(R.id.tv_signNumber);
        tvCurrentteam = (TextView) findViewById(R.id.tv_currentTeam);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvTeam = (TextView) findViewById(R.id.tv_team);
        tvService = (TextView) findViewById(R.id.tv_service);
        tv_show_all = (TextView) findViewById(R.id.tv_show_all);
        llSummary = (LinearLayout) findViewById(R.id.ll_summary);
        llTeam = (LinearLayout) findViewById(R.id.ll_team);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        ivShowTeam = (ImageView) findViewById(R.id.iv_showTeam);
        ivShowService = (ImageView) findViewById(R.id.iv_showService);
        tv_team_num = (TextView) findViewById(R.id.tv_team_num);
        tv_servier_num = (TextView) findViewById(R.id.tv_servier_num);
        ll_service_none = (LinearLayout) findViewById(R.id.ll_service_none);
        ll_team_none = (LinearLayout) findViewById(R.id.ll_team_none);
        btn_select = (Button) findViewById(R.id.btn_select);
        btn_select.setOnClickListener(this);
        ivShowTeam.setOnClickListener(this);
        ivShowService.setOnClickListener(this);
        tv_show_all.setOnClickListener(this);
        findViewById(R.id.rl_phonenumber).setOnClickListener(this);
        findViewById(R.id.rl_qrocde).setOnClickListener(this);
        // In read-only mode the select button is removed from layout instead of being disabled.
        if (isread) {
            btn_select.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                select();
                break;
            case R.id.iv_showService:
                // Expanding shows llService only if it has children, otherwise the empty
                // placeholder; for example, after the service request returns 0 packages,
                // llService has no children and ll_service_none is shown. Collapsing hides both
                // views.
                isShowService = !isShowService;
                if (isShowService) {
                    ivShowService.setImageResource(R.drawable.arrow_up);
                    if (llService.getChildCount() == 0) {
                        ll_service_none.setVisibility(View.VISIBLE);
                        llService.setVisibility(View.GONE);
                    } else {
                        ll_service_none.setVisibility(View.GONE);
                        llService.setVisibility(View.VISIBLE);
                    }
                } else {
                    llService.setVisibility(View.GONE);
                    ll_service_none.setVisibility(View.GONE);
                    ivShowService.setImageResource(R.drawable.arrow_down1);
                }
                break;
            case R.id.iv_showTeam:
                // Same expand and collapse rule as the service section, applied to llTeam and
                // ll_team_none.
                isShowTeam = !isShowTeam;
                if (isShowTeam) {
                    ivShowTeam.setImageResource(R.drawable.arrow_up);
                    if (llTeam.getChildCount() == 0) {
                        ll_team_none.setVisibility(View.VISIBLE);
                        llTeam.setVisibility(View.GONE);
                    } else {
                        ll_team_none.setVisibility(View.GONE);
                        llTeam.setVisibility(View.VISIBLE);
                    }
                } else {
                    llTeam.setVisibility(View.GONE);
                    ll_team_none.setVisibility(View.GONE);
                    ivShowTeam.setImageResource(R.drawable.arrow_down1);
                }
                break;
            case R.id.rl_phonenumber:
                // A confirm dialog comes first; ACTION_DIAL only opens the dialer with the number
                // filled in and does not place the call.
                showDialog(null, "确定拨打该电话吗?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // With no team loaded there is no number to dial, so confirming only
                        // closes the dialog.
                        if (currentTeam == null) {
                            return;
                        }
                        Intent phoneIntent = new Intent("android.intent.action.DIAL");
                        phoneIntent.setData(Uri.parse("tel:" + currentTeam.getPhoneNo()));
                        startActivity(phoneIntent);
                    }
                }, null);
                break;
            case R.id.rl_qrocde:
                showQrcode();
                break;
            case R.id.tv_show_all:
                // Expanding lifts the ellipsis and the single-line limit; collapsing restores the
                // two-line ellipsis state that the layout listener in setData set up.
                isShowSummaryAll = !isShowSummaryAll;
                if (isShowSummaryAll) {
                    tvSummary.setEllipsize(null);
                    tvSummary.setSingleLine(false);
                    tv_show_all.setText("隐藏部分");
                } else {
                    tvSummary.setEllipsize(TextUtils.TruncateAt.END);
                    tvSummary.setMaxLines(2);
                    tv_show_all.setText("显示全部");
                }
                break;
            default:
                break;
        }
    }

    private void setClick() {

    }

    /**
     * Needs doctorDetailVo and its getDocInfo() to be non-null, since the last lines read the
     * doctor's name; the detail task finishes the activity before calling here when getDocInfo()
     * is null.
     */
    public void setData() {
        if (whereFrom == SIGN_HISTORY_DETAIL || whereFrom == MY_DOCTOR) {
            tvCurrentteam.setCompoundDrawables(null, null, null, null);
        }
        if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 0) {
            // The team is chosen only when none is set yet, so a later call keeps the earlier
            // choice.
            if (currentTeam == null) {
                if (team != null) {
                    // Matching is by string: team.getTeamId() + "" turns the passed id into text,
                    // so a passed id of 12 selects the bean whose getTeamId() is "12". If nothing
                    // matches, currentTeam stays null, because the first-team fallback is only in
                    // the else branch.
                    for (DoctorDetailVo.TeamInfoBean teamInfoBean : doctorDetailVo.getTeamInfo()) {
                        //团队ID与传入的团队ID一致，则选中该团队
                        if (teamInfoBean.getTeamId().equals(team.getTeamId() + "")) {
                            currentTeam = teamInfoBean;
                            break;
                        }
                    }
                } else {
                    // With no team passed, a QR code's doctorId is matched against each team
                    // leader id; if that fails too, the first team is used.
                    if (!StringUtil.isEmpty(qrcode)) {
                        String doctorId = getDoctorIdWithQrCode();
                        for (DoctorDetailVo.TeamInfoBean teamInfoBean : doctorDetailVo.getTeamInfo()) {
                            //二维码中的医生ID与团队负责人ID一致，则选中该团队
                            if (teamInfoBean.getTeamLeaderId().equals(doctorId)) {
                                currentTeam = teamInfoBean;
                                break;
                            }
                        }
                    }
                    //如果还不能确定具体的团队信息，则默认为数组里第一个团队
                    if (currentTeam == null) {
                        currentTeam = doctorDetailVo.getTeamInfo().get(0);
                    }
                }
            }
            // The phone field keeps its layout text when the team has no phone number.
            if (currentTeam != null) {
                // 如果返回的 电话不为空，则进行联系方式的更新
                if (!StringUtil.isEmpty(currentTeam.getPhoneNo()))
                    tvPhonenumber.setText(currentTeam.getPhoneNo());
                tvCurrentteam.setText(currentTeam.getTeamName());
            }
        }
        // An empty or null team list ends the screen: the dialog's only button finishes the
        // activity.
        if (doctorDetailVo.getTeamInfo() == null || doctorDetailVo.getTeamInfo().size() == 0) {
            //该医生暂无权限签约居民
            showDialog(null, "该医生暂无权限签约居民", "确定", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            }, null);
        } else if (currentTeam != null) {
            //修改机构名称与 团队名称
            tvOrganization.setText(currentTeam.getOrgName());
            tvTeam.setText(currentTeam.getTeamName());
        }
        if (currentTeam != null && !StringUtil.isEmpty(currentTeam.getInfo())) {
            // 前两个透明字符用作首行缩进
            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + currentTeam.getInfo());
            // The span covers indexes 0 to 2, exactly the two placeholder characters, so they take
            // up width as an indent but are drawn in a transparent colour.
            ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSummary.setText(ssb);
        } else {
            tvSummary.setText("暂无简介");
        }
        // The "show all" toggle only makes sense when there is summary text to expand.
        if (currentTeam == null || StringUtil.isEmpty(currentTeam.getInfo())) {
            tv_show_all.setVisibility(View.GONE);
        } else {
            // The line count is only known after layout, so a one-time global layout listener
            // checks it. For example, a summary that lays out to 5 lines is cut to 2 with an
            // ellipsis and the toggle is shown; one of 2 lines or fewer hides the toggle.
            tvSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the check runs once; setMaxLines below triggers another
                    // layout pass, which would call this again.
                    tvSummary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lineCount = tvSummary.getLineCount();
                    if (lineCount > 2) {
                        tvSummary.setEllipsize(TextUtils.TruncateAt.END);
                        tvSummary.setMaxLines(2);
                        tv_show_all.setText("显示全部");
                    } else {
                        tvSummary.setEllipsize(null);
                        tvSummary.setSingleLine(false);
                        tv_show_all.setVisibility(View.GONE);
                    }
                }
            });
        }
        //设置医生的名字与签约数量
        tvName.setText(doctorDetailVo.getDocInfo().getName());
        // The "" concatenation makes the sign count a String; passing an int to setText would be
        // read as a string resource id.
        tvSignnumber.setText(doctorDetailVo.getSignNum() + "");
    }

    /**
     * Rebuilds the member list: one inflated row per TeamMenberVo, each with a captain badge, a
     * click-through to DoctorDetailActivity and a network avatar.
     */
    private void setTeammenber(ArrayList<TeamMenberVo> data) {
        //这里开始绘制服务团队
        if (llTeam != null && llTeam.getChildCount() >= 0)
            llTeam.removeAllViews();
        for (final TeamMenberVo teamMenber : data) {
            View inflate = View.inflate(baseContext, R.layout.aaa_item_doctordetail_team, null);
            RoundImageView ivHead = (RoundImageView) inflate.findViewById(R.id.riv_head);
            TextView tvMemberName = (TextView) inflate.findViewById(R.id.tv_name);
            TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
            TextView tvDesc = (TextView) inflate.findViewById(R.id.tv_desc);
            TextView tvCaptain = (TextView) inflate.findViewById(R.id.tv_captain);
            // The captain badge shows only when the member's doctorId is non-empty and equals the
            // current team's leader id.
            if (currentTeam != null && !StringUtils.isEmpty(teamMenber.getDoctorId()) && teamMenber.getDoctorId().equals(currentTeam.getTeamLeaderId()))
                tvCaptain.setVisibility(View.VISIBLE);
            else tvCaptain.setVisibility(View.GONE);
            // currentTeam is read when the row is tapped, not when it is built, so the team and
            // organization names come from whatever team is current at that moment.
            inflate.findViewById(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                    intent.putExtra("doctor", teamMenber);
                    if (currentTeam != null) {
                        intent.putExtra("teamName", currentTeam.getTeamName());
                        intent.putExtra("orgName", currentTeam.getOrgName());
                    }
                    startActivity(intent);
                }
            });
            // The avatar address is built from the member's avatar file id; the drawable is the
            // placeholder used while loading or on failure.
            BitmapUtil.showNetWorkImage(baseContext, ivHead, "https://portal.example/hcn-web/upload/" + teamMenber.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tvMemberName.setText(teamMenber.getName());
            // The member's type code is turned into display text through DictionariesUtil.
            tvType.setText(DictionariesUtil.getDoctorType(teamMenber.getDocType()));
            tvDesc.setText(StringUtils.isEmpty(teamMenber.getIntroduce()) ? "暂无简介" : teamMenber.getIntroduce());
            llTeam.addView(inflate);
        }
    }

    /**
     * Clears llService and adds one row per package, each opening ServiceDetailActivity with that
     * package; an empty list leaves llService with no children.
     */
    private void setServiceList(ArrayList<ServicePackageBean> data) {
        //这里开始绘制服务包列表
        llService.removeAllViews();
        for (final ServicePackageBean service : data) {
            View inflate = View.inflate(baseContext, R.layout.aaa_item_doctordetail_service, null);
            TextView tvServiceName = (TextView) inflate.findViewById(R.id.tv_name);
            tvServiceName.setText(service.getSpPackName());
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(baseContext, ServiceDetailActivity.class);
                    intent.putExtra("service", service);
                    startActivity(intent);
                }
            });
            llService.addView(inflate);
        }
    }

    /**
     * Looks up the "doctorId" value inside the scanned QR string through
     * StringUtils.getValueByKey; both the detail requests and the QR team match in setData use it.
     */
    private String getDoctorIdWithQrCode() {
        return StringUtils.getValueByKey(qrcode, "doctorId");
    }

    /**
     * Does nothing until a team is chosen. Otherwise it always broadcasts the team's organization
     * first, then takes the QR path or the normal path.
     */
    private void select() {
        if (currentTeam == null) {
            return;
        }
        OrganizationVo org = new OrganizationVo();
        org.setOrgId(currentTeam.getOrgId());
        org.setOrgName(currentTeam.getOrgName());
        Intent intent2 = new Intent();
        // The organization broadcast goes out on both paths, before either the resident chooser is
        // opened or the doctor broadcast is sent.
        intent2.setAction("com.dallavan.mhealthp.sign.chooseorg");
        intent2.putExtra("org", org);
        sendBroadcast(intent2);
        // This is a null check, while setData uses isEmpty, so an empty but non-null qrcode still
        // takes this path. The QR path signs with the team leader as the doctor, and the normal
        // path uses the doctor from the detail response.
        if (qrcode != null) {//二维码扫描签约医生
            Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
            intent.putExtra("source", "intent.qrcode.sign");
            intent.putExtra("doctorid", currentTeam.getTeamLeaderId());
            intent.putExtra("orgid", currentTeam.getOrgId());
            intent.putExtra("orgname", currentTeam.getOrgName());
            intent.putExtra("doctorname", currentTeam.getTeamLeaderName());
            intent.putExtra("teamid", currentTeam.getTeamId());
            intent.putExtra("teamname", currentTeam.getTeamName());
            intent.putExtra("orgCode", currentTeam.getOrgCode());
            startActivity(intent);
            finish();
        } else {//普通签约医生
            Intent intent = new Intent("com.dallavan.mhealthp.sign.choosedoctor");
            intent.putExtra("doctorname", doctorDetailVo.getDocInfo().getName());
            intent.putExtra("teamname", currentTeam.getTeamName());//获取团队名称
            intent.putExtra("doctorid", doctorDetailVo.getDocInfo().getDoctorId());//获取签约医生的id
            // The team id is sent as a String here, while the QR path passes getTeamId()
            // unchanged.
            intent.putExtra("teamid", currentTeam.getTeamId() + "");//此处为团队ID
            intent.putExtra("orgid", currentTeam.getOrgId());
            intent.putExtra("orgname", currentTeam.getOrgName());
            intent.putExtra("orgCode", currentTeam.getOrgCode());
            sendBroadcast(intent);
            // After leaving this screen, every hospital-choosing and doctor-choosing screen still
            // on the stack is finished, so the user goes straight back to the screen that started
            // the choice.
            back();
            for (Activity activity : getAllActivity()) {
                if (activityIsKindOfClazz(activity, ChooseSignHosActivity.class) || activityIsKindOfClazz(activity, ChooseSignDocActivity.class)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Does nothing until the detail response has arrived.
     */
    private void showQrcode() {
        if (doctorDetailVo == null) {
            return;
        }
        //显示医生二维码
        dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_showqrcode, null);
        // The dialog is 85% of the screen width and the QR bitmap is 80%; on a 1080 px wide screen
        // that gives a 918 px dialog and an 864 x 864 code.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, params);
        TextView dialogName = (TextView) view.findViewById(R.id.tv_name);
        TextView dialogTeam = (TextView) view.findViewById(R.id.tv_team);
        TextView dialogOrganization = (TextView) view.findViewById(R.id.tv_organization);
        ImageView ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        //生成二维码
        String invite = "https://portal.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=" +
                doctorDetailVo.getTeamInfo().get(0).getOrgId() + "&doctorId=" + doctorDetailVo.getDocInfo().getDoctorId()
                + "&qrVersion=1.0";
        try {
            // The invite is URL-decoded before it is encoded into the QR code; any exception is
            // only printed, and the image view is left empty.
            ivQrcode.setImageBitmap(GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(invite, "UTF-8"),
                    AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogName.setText(doctorDetailVo.getDocInfo().getName());
        // Without a current team, the team and organization fields keep their layout text, and the
        // empty-text checks below decide whether they are shown.
        if (currentTeam != null) {
            dialogOrganization.setText(currentTeam.getOrgName());
            dialogTeam.setText(currentTeam.getTeamName());
        }
        // Each field with empty text is hidden, so the dialog never shows blank rows.
        if (TextUtils.isEmpty(dialogName.getText().toString())) {
            dialogName.setVisibility(View.GONE);
        } else {
            dialogName.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(dialogTeam.getText().toString())) {
            dialogTeam.setVisibility(View.GONE);
        } else {
            dialogTeam.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(dialogOrganization.getText().toString())) {
            dialogOrganization.setVisibility(View.GONE);
        } else {
            dialogOrganization.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    /**
     * Count labels for the member and package sections; they are set only when the lists come back
     * non-empty.
     */
    private TextView tv_team_num, tv_servier_num;
    GetServiceInfoTask2 getServiceInfoTask;

    /**
     * Same flow as GetDoctorDetailInfoTask, but it calls getScanCodeDoctorDetail and takes the
     * team id only from currentTeam. On success it starts both list requests without checking
     * currentTeam.
     */
    private class GetScanDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            String urlparam = "hcn.zhuhai";
            params.add(urlparam);
            // "0" is sent as the team id when no team has been chosen yet.
            if (currentTeam != null) {
                params.add(currentTeam.getTeamId());
            } else {
                params.add("0");
            }
            // The doctor id is taken from the first source present: the "Key1" extra, then the
            // passed DoctorModel, then the QR code.
            if (!StringUtil.isEmpty(docId)) {//医生Id
                params.add(docId);//医生ID
            } else if (doctor != null) {
                params.add(doctor.getDocId());
            } else {
                params.add(getDoctorIdWithQrCode());
            }

            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "pcn.residentSignService", "getScanCodeDoctorDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            // Success needs both statue == 1 and non-null data; anything else shows the result's
            // own message.
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                findView();
                setData();
                //开始请求团队列表
                getTeamInfoTask = new GetTeamInfoTask();
                getTeamInfoTask.execute();
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
            } else {
                result.showToast(baseContext);
            }
        }


    }

    /**
     * The first request on screen start; the doctor detail it returns sets doctorDetailVo, which
     * setData and the team-member request depend on.
     */
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            String urlparam = "hcn.zhuhai";
            params.add(urlparam);
            // The team id is taken from the passed TeamModel first, then from currentTeam, then
            // "0".
            if (team != null) {
                params.add(team.getTeamId());
            } else if (currentTeam != null) {
                params.add(currentTeam.getTeamId());
            } else {
                params.add("0");
            }
            // Same doctor-id order as the scan request: the "Key1" extra, then the DoctorModel,
            // then the QR code's doctorId.
            if (!StringUtil.isEmpty(docId)) {//医生Id
                params.add(docId);//医生ID
            } else if (doctor != null) {
                params.add(doctor.getDocId());
            } else {
                params.add(getDoctorIdWithQrCode());
            }

            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "pcn.residentSignService", "getDoctorDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                findView();
                // A response without doctor info ends the screen here, because setData and
                // GetTeamInfoTask both read getDocInfo().
                if (result.data.getDocInfo() == null) {
                    finish();
                    Toast.makeText(baseContext, "获取医生出错了，请联系客服吧", Toast.LENGTH_SHORT).show();
                } else {
                    setData();
                    getTeamInfoTask = new GetTeamInfoTask();
                    getTeamInfoTask.execute();
                    // The service request reads currentTeam.getTeamId() unguarded, so it only
                    // starts once setData has chosen a team.
                    if (currentTeam != null) {
                        getServiceInfoTask = new GetServiceInfoTask2();
                        getServiceInfoTask.execute();
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }


    }

    /**
     * Loads the members of the current team; it must run after the detail response, since it sends
     * the doctor id taken from that response.
     */
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // "0" is sent as the team id when setData found no team.
            if (currentTeam == null) {
                params.add("0");
            } else {
                params.add(currentTeam.getTeamId());
            }
            params.add(doctorDetailVo.getDocInfo().getDoctorId());
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "pcn.residentSignService", "querySignDoctor", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // An empty but successful list shows the placeholder and leaves the count label
            // unchanged; a failed request only shows a toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    tv_team_num.setText("共计" + result.list.size() + "人");
                    setTeammenber(result.list);
                    ll_team_none.setVisibility(View.GONE);
                    llTeam.setVisibility(View.VISIBLE);
                } else {
                    ll_team_none.setVisibility(View.VISIBLE);
                    llTeam.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Loads the current team's service packages; it needs currentTeam to be non-null when it runs.
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(Void... values) {
            List<Object> params = new ArrayList<>();
            // The request takes a single map parameter: spId is the team id and spType is 2.
            Map<String, Object> map = new HashMap<>();
            map.put("spId", currentTeam.getTeamId());
            map.put("spType", 2);
            params.add(map);
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result0) {
            super.onPostExecute(result0);
            // The count label is set only for a non-empty list; an empty list shows the
            // placeholder, and a failure shows the result's own message.
            if (result0.statue == 1 && result0.list != null) {
                if (result0.list.size() > 0) {//开始绘制
                    setServiceList(result0.list);
                    tv_servier_num.setText("共计" + result0.list.size() + "个");
                    ll_service_none.setVisibility(View.GONE);
                    llService.setVisibility(View.VISIBLE);
                } else {
                    ll_service_none.setVisibility(View.VISIBLE);
                    llService.setVisibility(View.GONE);
                }
            } else {
                result0.showToast(baseContext);
            }
        }


    }
}
