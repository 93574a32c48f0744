/*
 * Shows the family-doctor signing service for the logged-in user's family members and lets the
 * user switch between members. onCreate starts GetFamilyInfoTask, and only members whose status is
 * "2" or "7" are kept. sortFamily then moves the member matching the mpiId extra to the front,
 * draws the avatar row and starts four tasks for the member at index: sign info, consultation
 * counts, the cancel/renew check and service packages. Tapping another avatar changes index and
 * reruns the same four tasks. The tasks' onPostExecute methods fill the shared fields
 * familymenberVos, querySignInfoVo, serviceList and currentMpiId, and the click handlers read them
 * at click time. Renewal may loop once through GetServicePackageTask back into openReNewSign.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.AgreementDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseResidentActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseServiceActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.TeamDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.DoctorModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignInfo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.consultation.AddConsultationAct2;
import com.dallavan.mhealthp.zhuhai.activity.unsign.UnsignReasonActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.model.UnSignTimesBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationTimesBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：家医服务
 */
public class MyDoctorActivity extends BaseActivity {

    private RelativeLayout rl_bottom;
    private SimpleToolbar simple_toolbar;
    LinearLayout llHead;
    LinearLayout llConsulation;
    LinearLayout llAll;
    LinearLayout llReserve;
    LinearLayout llDemand;
    RelativeLayout rlDoctor;
    RelativeLayout rlOrganization;
    RelativeLayout rlSigncycle;
    RelativeLayout rlAgreement;
    RelativeLayout rlService;
    TextView tvDoctor;
    TextView tvOrganization;
    TextView tvSigncycle;
    TextView tvService;
    TextView tvContinue;
    RelativeLayout rlUnSign;
    TextView tvUnsign;
    RelativeLayout rlEmergencyContact;
    RelativeLayout rlEmergencyContactPhone;
    TextView tvEmergencyContact;
    TextView tvEmergencyContactPhone;
    TextView tvOverDue;
    /**
     * Resident id from the launching intent. It only chooses which member sortFamily moves to the
     * front; if no member matches, the server's order is kept.
     */
    String mpiId;
    /**
     * Position of the selected member in familymenberVos. It starts at 0, so after sortFamily the
     * member matching mpiId is selected.
     */
    int index = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field holds only the latest task of its kind, so these calls reach only the most
        // recently started instances.
        AsyncTaskUtil.cancelTask(getConsultationTimes);
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(queryCancelTask);
        AsyncTaskUtil.cancelTask(getServicePackageTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_mydoctor);
        mpiId = getIntent().getStringExtra("mpiId");
        findView();
        findView();
        setClick();
        // Everything else waits on the family list, because every other task and click handler
        // indexes familymenberVos.
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void setClick() {
        simple_toolbar.setMainTitle("家医服务");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_add);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // The right toolbar button opens the resident chooser, independent of the current member.
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(intent);
            }
        });

        // querySignInfoVo is assigned only after the family list has loaded, so this guard also
        // ensures familymenberVos.get(index) is valid. Key3 (the sign id) is added only for a
        // member whose status is "2".
        rlAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("Key1", familymenberVos.get(index).getMpiId());
                bundle.putString("Key2", querySignInfoVo.getDocInfo().getTeamId());
                if (familymenberVos.get(index).getStatus() != null && familymenberVos.get(index).getStatus().equals("2"))
                    bundle.putString("Key3", querySignInfoVo.getDocInfo().getSignId() + "");
                IntentHelper.openClass(
                        mContext,
                        AgreementDetailActivity.class, bundle);
            }
        });

        // Passing true sets the task's jump flag. When the counts arrive, the task either opens
        // the consultation screen or shows the used-up dialog, instead of only refreshing the
        // entry's visibility.
        llConsulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConsultationTimes = new GetConsultationTimes();
                getConsultationTimes.execute(true);
            }
        });
        llDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTips();
            }
        });
        // Opens the cancel-reason screen with request code 125. onActivityResult finishes this
        // screen when that screen returns RESULT_OK.
        rlUnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("Key1", querySignInfoVo.getDocInfo().getSignId() + "");
                com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(mContext, UnsignReasonActivity.class, 125, bundle);
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener goes with the other-team label and starts a fresh sign with
                // no team chosen. The second renews with the current doctor through openReNewSign.
                showDialog("", "", "是否继续与该家医签约？", "#F99B2A", "其他团队", "#FFFFFF", "还签他", "#43B979", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOtherTeam();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReNewSign();
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Builds a new sign request that carries only the member's data: an empty package list, sign
     * cycle "1", the tenant id literal, and the member's mpiId and phone, which is written to both
     * phone fields. No team, organisation or doctor is set.
     */
    private void signOtherTeam() {
        Intent intent = new Intent(baseContext, SignDetailActivity.class);
        SignApplyVo vo = new SignApplyVo();
        vo.setSignApply(new SignInfo());
        vo.setPcnApplyPack(new ArrayList<ServicePackageBean>());
        vo.getSignApply().setSignCycle("1");
        vo.getSignApply().setTenantId("hcn.zhuhai");
        vo.setFamilymenberVo(familymenberVos.get(index));
        vo.getSignApply().setMpiId(familymenberVos.get(index).getMpiId());
        vo.getSignApply().setPhoneNo(familymenberVos.get(index).getPhoneNo());
        vo.getSignApply().setTel(familymenberVos.get(index).getPhoneNo());

        intent.putExtra("signApplyVo", vo);
        // The sign extras are added only when the doctor section is loaded.
        if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
            intent.putExtra("Key2", querySignInfoVo.getDocInfo().getSignId());
            intent.putExtra("Key3", querySignInfoVo.getDocInfo().contactName);
            intent.putExtra("Key4", querySignInfoVo.getDocInfo().contactPhone);
        }
        baseContext.startActivity(intent);
    }

    /**
     * Renews with the current team. It fills the sign request from the doctor section, attaches
     * the loaded service packages and opens SignDetailActivity.
     */
    private void openReNewSign() {
        if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null)
            return;
        Intent intent = new Intent(baseContext, SignDetailActivity.class);
        SignApplyVo vo = new SignApplyVo();
        vo.setSignApply(new SignInfo());
        vo.setFamilymenberVo(familymenberVos.get(index));
        // If packages are not loaded yet or the list is empty, this fetches them with the jump flag set to true and
        // returns. When the fetch succeeds with a non-empty list, GetServicePackageTask calls this
        // method again. If the fetch fails, nothing opens and the task closes the loading
        // dialog.
        if (serviceList == null || serviceList.isEmpty()) {
            showLoadingDialog();
            getServicePackageTask = new GetServicePackageTask();
            getServicePackageTask.execute(true);
            return;
        }
        // From here on, a sign info with a non-null doctor section is needed. The dialog that
        // leads here only appears after the cancel check, and a missing doctor section makes
        // this method return at its start.
        vo.setPcnApplyPack(serviceList);
        // Team, organisation, doctor, protocol and team name all come from the current doctor
        // section. Sign id and emergency contact are also passed as extras Key2 to Key4.
        vo.getSignApply().setSignCycle("1");
        vo.getSignApply().setTeamId(querySignInfoVo.getDocInfo().getTeamId());
        vo.getSignApply().setOrgId(querySignInfoVo.getDocInfo().getOrgId());
        vo.getSignApply().setDoctorName(querySignInfoVo.getDocInfo().getName());
        vo.getSignApply().setMpiId(familymenberVos.get(index).getMpiId());
        vo.getSignApply().setOrgName(querySignInfoVo.getDocInfo().getOrgName());
        vo.getSignApply().setDoctorId(querySignInfoVo.getDocInfo().getDoctorId());
        vo.getSignApply().setProtocolId(querySignInfoVo.getDocInfo().getProtocolId());
        vo.getSignApply().setTeamname(querySignInfoVo.getDocInfo().getTeamName());
        intent.putExtra("signApplyVo", vo);
        intent.putExtra("Key2", querySignInfoVo.getDocInfo().getSignId());
        intent.putExtra("Key3", querySignInfoVo.getDocInfo().contactName);
        intent.putExtra("Key4", querySignInfoVo.getDocInfo().contactPhone);
        startActivity(intent);
    }

    //提示
    private void showTips() {
        // Shows a notice that the function is not open yet. The llDemand entry uses only this
        // notice.
        showDialog(baseContext, null, "该功能暂未开通,敬请期待", "确定", null, null, null, false,
                getResources().getColor(R.color.signcolor_statue1), getResources()
                        .getColor(R.color.signcolor_statue2));
    }

    /**
     * Called once the filtered family list is non-empty. The remove and add(0) pair moves the
     * matching member to the front; for example, with [A, B, C] and mpiId matching C, the list
     * becomes [C, A, B], and index 0 selects C.
     */
    public void sortFamily() {
        FamilymenberVo vo = null;
        for (FamilymenberVo vo2 : familymenberVos) {
            if (vo2.getMpiId().equals(mpiId)) {
                vo = vo2;
                break;
            }
        }
        if (vo != null) {
            familymenberVos.remove(vo);
            familymenberVos.add(0, vo);
        }
        // The avatar row must be drawn before the tasks run, because the tasks and the row share
        // index.
        initHead();
        // With AsyncTask.execute, tasks run one after another in submission order.
        // QuerySignInfoTask therefore sets currentMpiId in its background step before
        // QueryCancelTask reads it, so these two calls must keep this order.
        querySignInfoTask = new QuerySignInfoTask();
        querySignInfoTask.execute();
        getConsultationTimes = new GetConsultationTimes();
        getConsultationTimes.execute(false);
        queryCancelTask = new QueryCancelTask();
        queryCancelTask.execute();
        // Clearing the list makes openReNewSign fetch the packages again if it runs before this
        // member's packages arrive, so the previous member's packages are never reused.
        serviceList = null;
        getServicePackageTask = new MyDoctorActivity.GetServicePackageTask();
        getServicePackageTask.execute(false);
    }

    public void setStatue() {

    }


    @Override
    public void findView() {
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llConsulation = (LinearLayout) findViewById(R.id.ll_consulation);
        llAll = (LinearLayout) findViewById(R.id.line_3);
        llReserve = (LinearLayout) findViewById(R.id.ll_reserve);
        llDemand = (LinearLayout) findViewById(R.id.ll_demand);
        rlDoctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rlOrganization = (RelativeLayout) findViewById(R.id.rl_organization);
        rlSigncycle = (RelativeLayout) findViewById(R.id.rl_signCycle);
        rlAgreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        rlService = (RelativeLayout) findViewById(R.id.rl_service);
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvSigncycle = (TextView) findViewById(R.id.tv_signcycle);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvContinue = (TextView) findViewById(R.id.tv_continue);
        rlUnSign = (RelativeLayout) findViewById(R.id.rl_unsign);
        tvUnsign = (TextView) findViewById(R.id.tv_unsign);
        rlEmergencyContact = (RelativeLayout) findViewById(R.id.rl_emergency_contact);
        rlEmergencyContactPhone = (RelativeLayout) findViewById(R.id.rl_emergency_contact_phone);
        tvEmergencyContact = (TextView) findViewById(R.id.tv_emergency_contact);
        tvEmergencyContactPhone = (TextView) findViewById(R.id.tv_emergency_contact_phone);
        tvOverDue = (TextView) findViewById(R.id.tv_overdue);
    }

    String currentMpiId;

    ArrayList<FamilymenberVo> familymenberVos;

    /**
     * Rebuilds the avatar row from scratch. The selected member gets the large layout with green
     * text, and the others get the small layout with gray text.
     */
    private void initHead() {
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View view = null;
            TextView tv_name = null;
            if (i == index) {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.green20));
            } else {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout ll_main = (RelativeLayout) view.findViewById(R.id.ll_main);
            RoundImageView riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
            // A member whose id number equals the logged-in user's certificate number is labelled
            // "me" instead of by name.
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())) {
                tv_name.setText("我");
            } else {
                tv_name.setText(familymenberVos.get(i).getPersonName());
            }
            BitmapUtil.showNetWorkImage(baseContext, riv_head, "https://avatar-host.example/hcn-web/upload/" + familymenberVos.get(i).getAvatar(), R.drawable.avatar_none);
            // The position is stored as the view's tag, so the shared click logic knows which
            // member was tapped.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Tapping the avatar that is already selected does nothing. Any other tap
                    // reselects the member and repeats the four loads from sortFamily, with the
                    // same ordering needs.
                    if (index != position) {
                        index = position;
                        initHead();

                        querySignInfoTask = new QuerySignInfoTask();
                        querySignInfoTask.execute();
                        getConsultationTimes = new GetConsultationTimes();
                        getConsultationTimes.execute(false);
                        queryCancelTask = new QueryCancelTask();
                        queryCancelTask.execute();
                        serviceList = null;
                        getServicePackageTask = new GetServicePackageTask();
                        getServicePackageTask.execute(false);
                    }
                }
            });
            llHead.addView(view);
        }

    }

    GetFamilyInfoTask getFamilyInfoTask;

    /**
     * Loads the user's family members. Its parameters are the tenant id literal and the logged-in
     * user id.
     */
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> contents = new ArrayList<Object>();
            contents.add("hcn.zhuhai");
            contents.add(loginUserVo.userId);
            ResultModel<ArrayList<FamilymenberVo>> familyModel = HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest",
                    "pcn.residentSignService", "queryFamily", contents);
            return familyModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            // On success, only members with status "2" or "7" are kept. If the server list is
            // non-empty but none of them match, nothing follows: no message appears and no other
            // task starts.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVos = new ArrayList<FamilymenberVo>();
                    for (FamilymenberVo vo : result.list) {
                        if (vo.getStatus() != null && (vo.getStatus().equals("2") || vo.getStatus().equals("7")))
                            familymenberVos.add(vo);
                    }
                    if (familymenberVos.size() > 0)
                        sortFamily();
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    QuerySignInfoTask querySignInfoTask;

    /**
     * Loads sign details for the selected member. It also records that member's mpiId in
     * currentMpiId, which QueryCancelTask uses.
     */
    private class QuerySignInfoTask extends AsyncTask<Void, Void, ResultModel<QuerySignInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<QuerySignInfoVo> doInBackground(Void... params) {
            List<Object> contents = new ArrayList<Object>();
            contents.add("hcn.zhuhai");
            // familymenberVos and index are read here on the background thread, so the values used
            // are those at the moment this task runs.
            currentMpiId = familymenberVos.get(index).getMpiId();
            contents.add(currentMpiId);
            contents.add("0");
            ResultModel<QuerySignInfoVo> signInfoVoResultModel = HttpApi2.parserData(
                    QuerySignInfoVo.class, "*.jsonRequest", "pcn.residentSignService",
                    "querySignInfo", contents);
            return signInfoVoResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<QuerySignInfoVo> result) {
            super.onPostExecute(result);
            // A success without a doctor section still assigns querySignInfoVo. The click guards
            // then see a null doctor section and return early, and the three summary texts are
            // cleared.
            if (result.statue == 1 && result.data != null) {
                querySignInfoVo = result.data;
                if (querySignInfoVo.getDocInfo() != null) {
                    setData();
                } else {

                    Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
                    setNullData();
                }
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    QueryCancelTask queryCancelTask;

    /**
     * Asks whether the selected member may cancel or renew. The cancel row, the overdue label and
     * the renew prompt stay hidden unless a successful answer shows them.
     */
    private class QueryCancelTask extends AsyncTask<Void, Void, ResultModel<UnSignTimesBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //先将布局部分隐藏，获取数据后再显示
            rlUnSign.setVisibility(View.GONE);
            tvOverDue.setVisibility(View.GONE);
            tvContinue.setVisibility(View.GONE);
        }

        @Override
        protected ResultModel<UnSignTimesBean> doInBackground(Void... params) {
            List<Object> contents = new ArrayList<Object>();
            Map map = new HashMap<>();
            map.put("mpiId", currentMpiId);

            contents.add(map);
            ResultModel<UnSignTimesBean> signInfoVoResultModel = HttpApi2.parserData(
                    UnSignTimesBean.class, "*.jsonRequest", "pcn.pcnSignCancelService",
                    "check", contents);
            return signInfoVoResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<UnSignTimesBean> result) {
            super.onPostExecute(result);
            // A failed or empty answer leaves all three views hidden, as onPreExecute set them.
            if (result.statue == 1 && result.data != null) {
                UnSignTimesBean unSignTimesBean = result.data;
                if (unSignTimesBean != null) {
                    setCancelData(unSignTimesBean);
                    setReNewData(unSignTimesBean);
                }

            }
        }

    }


    /**
     * The cancel row appears only when the server allows cancelling and the member's status is not
     * "7". The family filter keeps only members with a non-null status, so getStatus() is not null
     * here. The row shows the server's cancelSignTimes text.
     */
    private void setCancelData(UnSignTimesBean unSignTimesBean) {
        if (unSignTimesBean.isCancel == UnSignTimesBean.CAN_CANCEL && !familymenberVos.get(index).getStatus().equals("7")) {
            rlUnSign.setVisibility(View.VISIBLE);
            tvUnsign.setText(unSignTimesBean.cancelSignTimes);
        } else {
            rlUnSign.setVisibility(View.GONE);
        }

    }

    /**
     * rl_bottom is also set by setData. Whichever of the two results is applied last decides
     * whether the bottom bar shows.
     */
    private void setReNewData(UnSignTimesBean unSignTimesBean) {
        if (unSignTimesBean.renew == UnSignTimesBean.CAN_RENEW) {
            tvContinue.setVisibility(View.VISIBLE);
            tvContinue.setText("服务马上到期，请点击续约");
            rl_bottom.setVisibility(View.VISIBLE);
        } else {
            tvContinue.setVisibility(View.VISIBLE);
            tvContinue.setText("服务马上到期，请点击续约");
            rl_bottom.setVisibility(View.VISIBLE);
        }
    }


    QuerySignInfoVo querySignInfoVo;

    /**
     * Fills the signed-doctor section and attaches the click handlers that depend on it. The
     * handlers are reattached on each load and read querySignInfoVo when clicked.
     */
    private void setData() {
        setStatue();
        tvDoctor.setText(querySignInfoVo.getDocInfo().getName() + " " + querySignInfoVo.getDocInfo().getTeamName());
        tvOrganization.setText(querySignInfoVo.getDocInfo().getOrgName());
        tvSigncycle.setText(querySignInfoVo.getDocInfo().getBeginDate() + "———" + querySignInfoVo.getDocInfo().getEndDate());
        // The end date is parsed as the start of that day, so an end date equal to today already
        // counts as overdue once the day has begun. If parsing fails, the overdue label and bottom
        // bar keep their current visibility.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar nowTime = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(querySignInfoVo.getDocInfo().getEndDate());
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(date);
            if (endTime.before(nowTime)) {
                tvOverDue.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.VISIBLE);
            } else {
                rl_bottom.setVisibility(View.GONE);
                tvOverDue.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Opens the service chooser in read-only mode: showchoose is false, and the doctorid extra
        // actually carries the sign id as a string.
        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null)
                    return;
                Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                intent.putExtra("doctorid", querySignInfoVo.getDocInfo().getSignId() + "");
                intent.putExtra("showchoose", false);
                intent.putExtra("Key1", familymenberVos.get(index).getMpiId());
                intent.putExtra("whereyoufrom", 3);
                startActivity(intent);
            }
        });


        VISIBLE(llReserve);
        llReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null)
                    return;
                // Only the organisation, team id and team name are passed to the appointment
                // screen.
                TeamModel teamModel = new TeamModel();
                teamModel.setOrgId(querySignInfoVo.getDocInfo().getOrgId());
                teamModel.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
                teamModel.setTeamName(querySignInfoVo.getDocInfo().getTeamName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("key1", teamModel);
                IntentHelper.openClass(mContext, ServiceAppointActivity.class, bundle);
            }
        });
        rlDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null)
                    return;
                // Opens the team detail screen as read-only, passing only the doctor id and team
                // id.
                Intent intent = new Intent(baseContext, TeamDetailActivity.class);
                DoctorModel doc = new DoctorModel();
                doc.setDocId(querySignInfoVo.getDocInfo().getDoctorId());
                TeamModel team = new TeamModel();
                team.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
                intent.putExtra("team", team);
                intent.putExtra("doctor", doc);
                intent.putExtra("isread", true);
                intent.putExtra("Key2", 2);
                startActivity(intent);
            }
        });

        // The emergency contact rows are shown only when both name and phone are non-empty. If
        // either is missing, both rows are hidden.
        if (!StringUtils.isEmpty(querySignInfoVo.getDocInfo().contactName) && !StringUtils.isEmpty(querySignInfoVo.getDocInfo().contactPhone)) {
            rlEmergencyContact.setVisibility(View.VISIBLE);
            rlEmergencyContactPhone.setVisibility(View.VISIBLE);
            tvEmergencyContact.setText(querySignInfoVo.getDocInfo().contactName);
            tvEmergencyContactPhone.setText(querySignInfoVo.getDocInfo().contactPhone);
        } else {
            rlEmergencyContact.setVisibility(View.GONE);
            rlEmergencyContactPhone.setVisibility(View.GONE);
        }

    }


    /**
     * Clears only the doctor, organisation and sign-cycle texts. The other views keep whatever the
     * previous load set.
     */
    private void setNullData() {
        tvDoctor.setText("");
        tvOrganization.setText("");
        tvSigncycle.setText("");
    }

    GetConsultationTimes getConsultationTimes;

    private ConsultationTimesBean consultationTimesBean;

    /**
     * Loads the selected member's consultation counts. Its Boolean parameter says whether to go on
     * to the consultation screen afterwards.
     */
    private class GetConsultationTimes extends AsyncTask<Boolean, Void, ResultModel<ConsultationTimesBean>> {

        boolean jump = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationTimesBean> doInBackground(Boolean... params) {
            List<Object> contents = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            map.put("mpiId", familymenberVos.get(index).getMpiId());
            contents.add(map);
            // jump is set on the background thread and read in onPostExecute. AsyncTask makes this
            // write visible to onPostExecute.
            jump = params[0];
            ResultModel<ConsultationTimesBean> model = HttpApi2.parserData(
                    ConsultationTimesBean.class, "*.jsonRequest", "pcn.imChatService",
                    "getServiceCountInfo", contents);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationTimesBean> result) {
            super.onPostExecute(result);
            // The loading dialog opened in onPreExecute is closed before the result is checked, so
            // a failure also closes it.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                consultationTimesBean = result.data;
                //判断咨询入口是否显示
                if (consultationTimesBean.countLimit == 1 && consultationTimesBean.limit == 0) {
                    // The entry is hidden when counting is on (countLimit 1) with a limit of 0.
                    // Any other combination shows it.
                    llConsulation.setVisibility(View.GONE);
                } else {
                    llConsulation.setVisibility(View.VISIBLE);
                }
                if (jump) {
                    // The block applies only when counting is on. For example, countLimit 1, limit
                    // 5 and left 0 shows the dialog with "5". countLimit 0 always opens the
                    // screen, whatever left is.
                    if (consultationTimesBean != null && consultationTimesBean.left <= 0 && consultationTimesBean.countLimit == 1) {
                        showDialogConsultation(consultationTimesBean.limit);
                    } else {
                        FamilymenberVo vo = familymenberVos.get(index);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("family", vo);
                        // querySignInfoVo may still be null here if the sign-info load has not
                        // succeeded yet. The consultation screen receives it as it is.
                        bundle.putSerializable("querySignInfoVo", querySignInfoVo);
                        bundle.putString("used", consultationTimesBean.used + "");
                        bundle.putString("left", consultationTimesBean.left + "");
                        bundle.putString("countLimit", consultationTimesBean.countLimit + "");
                        IntentHelper.openClass(MyDoctorActivity.this, AddConsultationAct2.class, bundle);
                    }
                }
            } else Toast.makeText(baseContext, "查询次数失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The message includes value, the total number of consultations allowed.
     */
    private void showDialogConsultation(int value) {
        showDialog(baseContext, null, "您已用完所有咨询次数（" + value + "次），暂不能使用咨询服务", "确定", null,
                null, null, false, getResources().getColor(R.color.signcolor_statue1), getResources()
                        .getColor(R.color.signcolor_statue2));
    }


    List<ServicePackageBean> serviceList;
    GetServicePackageTask getServicePackageTask;

    /**
     * Loads the signed service packages for the selected member. Its Boolean parameter says
     * whether to go on into the renewal screen.
     */
    private class GetServicePackageTask extends AsyncTask<Boolean, Void, ResultModel<List<ServicePackageBean>>> {
        private boolean ifStartIntent = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<ServicePackageBean>> doInBackground(Boolean... params) {
            // ifStartIntent is true only for calls from openReNewSign, which opened the loading
            // dialog itself.
            ifStartIntent = params[0];
            List<Object> contents = new ArrayList<>();
            // The only request parameter is the member's mpiId.
            contents.add(familymenberVos.get(index).getMpiId());
            ResultModel<List<ServicePackageBean>> model = HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest",
                    "pcn.pcnSignResidentPackService", "getSignResidentPack", contents);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServicePackageBean>> result) {
            super.onPostExecute(result);
            if (ifStartIntent)
                closeLoadingDialog();
            // On failure or an empty result, the list becomes empty rather than null. So
            // openReNewSign fetches it again instead of starting the sign screen with no packages.
            serviceList = new ArrayList<>();
            // An empty successful list shows the no-package dialog even for the background load
            // with ifStartIntent false. A non-empty list reopens openReNewSign only on the renewal
            // path, and that second call finds the list filled and goes ahead.
            if (result.statue == 1 && result.list != null) {
                serviceList = result.list;
                if (serviceList.size() <= 0) {
                    showNoPackageDialog();
                } else {
                    if (ifStartIntent)
                        openReNewSign();
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 125 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Joins the package names with commas and no trailing comma. For example, names X, Y and Z
     * give "X,Y,Z", and an empty list gives an empty text.
     */
    private void setServicePackageTxt(List<ServicePackageBean> serviceList2) {
        String sttusnames = "";
        for (int i = 0; i < serviceList2.size(); i++) {
            if (i != serviceList2.size() - 1) {
                sttusnames += serviceList2.get(i).getSpPackName() + ",";
            } else {
                sttusnames += serviceList2.get(i).getSpPackName();
            }
        }
        tvService.setText(sttusnames);
    }


    /**
     * Shown when the team offers no packages. The first button starts a sign with another team,
     * and the second only closes the dialog.
     */
    private void showNoPackageDialog() {
        showDialog("", "", "当前家医团队暂不提供公卫服务，请选择其他家医团队签约。", "#F99B2A", "其他团队", "#333333", "取消", "#333333",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOtherTeam();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

}
