/*
 * Shows one family member's detail page: a header with avatar, name, relationship and masked ID
 * number, and a wrapping grid of service tiles. The member arrives as a FamilyVo under the Intent
 * extra "vo" and is also published to AppApplication.selectFamilyVo. initModule passes each tile
 * entry to setItemView, which picks the icon, the target Intent and whether real-name
 * certification is required; createAppView then builds the tile and its click handler, and gated
 * tiles consult getAuthStaus. EventBus events start background reloads: GetInfoTask replaces vo
 * with the server copy and redraws everything, while VerifyInfoQueryTask updates only
 * vo.certified.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.InstantReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.jkda.MyFileActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.real.CardHealthAccessActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.IndexVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshFamilyEvent;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardInfoReturnVo;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.PrivacyAlertDialogUtils;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the click listener for the header rows, which open the member's editable info page.
 */
public class MyFamilyDetailActivity1 extends BaseActivity implements View.OnClickListener {

    private RoundImageView iv_header;
    private TextView tv_name;
    private TextView tv_relationship;
    private TextView tv_idnum;

    private RelativeLayout rl_name_relationship;//姓名关系
    private LinearLineWrapLayout appLayout;

    /**
     * Kept in a field so a later refresh, or onDestroy, can cancel a run still in flight.
     */
    private GetInfoTask getInfoTask;
    private VerifyInfoQueryTask verifyInfoQueryTask;
    /**
     * Current member shown on the page; GetInfoTask swaps in a new object and VerifyInfoQueryTask
     * rewrites its certified field, so click handlers that read this field see the latest state.
     */
    private FamilyVo vo;

    /**
     * Tiles collected by setItemView and only attached to appLayout after all entries are
     * processed; the list's order is the on-screen order.
     */
    private List<View> moduleView = new ArrayList<>();

    private SM4Utils sm4Utils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initData, which writes into the views, and initData before
        // setInfo, which reads vo.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_myfamily_detail1);
        findView();
        initData();
        setInfo();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        iv_header = findViewById(R.id.iv_header);
        tv_name = findViewById(R.id.tv_name);
        tv_relationship = findViewById(R.id.tv_relationship);
        tv_idnum = findViewById(R.id.tv_idnum);
        // The ID number row and the name/relationship row share one handler in onClick and lead to
        // the same page.
        tv_idnum.setOnClickListener(this);
        rl_name_relationship = findViewById(R.id.rl_name_relationship);
        rl_name_relationship.setOnClickListener(this);

        appLayout = findViewById(R.id.appLayout);
    }

    private void initData() {
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sm4Utils = new SM4Utils();
        // Precondition: the launching Intent must carry a FamilyVo with a non-null certificate;
        // the next lines dereference it without checks.
        vo = (FamilyVo) getIntent().getSerializableExtra("vo");
        AppApplication.selectFamilyVo = this.vo;
        tv_name.setText(vo.personName);
        tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.relation));
        // Only the masked form from CommonUtil.getCardStrToHide is displayed; the full number
        // stays in vo for auth and navigation.
        tv_idnum.setText(CommonUtil.getCardStrToHide(vo.certificate.certificateNo));
    }

    public void setInfo() {
        // Set again here because setInfo also runs after GetInfoTask replaces vo, keeping the
        // global pointing at the new object.
        AppApplication.selectFamilyVo = vo;
        // The avatar is a relative file name appended to the upload base path; when it is empty
        // the placeholder is shown, and the placeholder is also passed to the network loader.
        if (!StringUtil.isEmpty(vo.avatar)) {
            String path = "https://health-portal.example/hcn-web/upload/" + vo.avatar;
            BitmapUtil.showNetWorkImage(baseContext, iv_header, path,R.drawable.avatar_none);
        } else {
            iv_header.setImageResource(R.drawable.avatar_none);
        }
        tv_name.setText(vo.personName);
        //加载模块
        initModule();
    }

    public void initModule(){
        // Both the list and the layout are emptied first so a rebuild after a refresh does not
        // duplicate tiles.
        moduleView.clear();
        appLayout.removeAllViews();
        IndexVo md;
        md = new IndexVo("regPrepare", "预约挂号");
        setItemView(md);

        md = new IndexVo("payment", "诊间支付");
        setItemView(md);

        // The report tile is the only one whose presence depends on a module permission; inside
        // setItemView the vaccine and growth tiles also drop out by age, so an adult with this
        // permission gets five tiles and a child of three gets seven.
        if (ModelCache.getInstance().getModulePermission("reportForFamily")) {
            md = new IndexVo("reportQuery", "报告查询");
            setItemView(md);
        }

        md = new IndexVo("heathlyCard", "电子健康卡");
        setItemView(md);

        md = new IndexVo("heathlyFile", "健康档案");
        setItemView(md);


        md = new IndexVo("vaccinePlan", "接种计划");
        setItemView(md);

        md = new IndexVo("childGrowth", "生长曲线");
        setItemView(md);

        int size = moduleView.size();
        for (int i = 0; i < size; i++) {
            appLayout.addView(moduleView.get(i));
        }
    }

    public void setItemView(IndexVo indexVo){
        // A third of the screen width, so the wrap layout fits three tiles per row; for example
        // 1080 px gives 360 px, and 1000 px gives 333 px because of integer division.
        int width_app = AppApplication.getWidthPixels() / 3;
        //我的卡包
        if (indexVo.id.equals("cardManager")) {
            Intent intent = new Intent(baseContext, MyCardsActivity.class);
            intent.putExtra("familyVo", vo);
            View item = createAppView(indexVo, R.drawable.icon_mine_card, intent, width_app, false);
            moduleView.add(item);
        } else if (indexVo.id.equals("regPrepare")) {
            //预约挂号
            Intent intent = new Intent(baseContext, AppointMainActivity.class);
            intent.putExtra("mpiId", vo.mpiId);
            intent.putExtra("type", AppApplication.isArea);
            // Whether booking requires certification comes from the "regUnionCert" module
            // permission, read once when the tile is built.
            View item = createAppView(indexVo, R.drawable.icon_index_yygh2, intent, width_app, ModelCache.getInstance().getModulePermission("regUnionCert"));
            moduleView.add(item);
        } else if(indexVo.id.equals("signIn")){
            //签到取号
            View item = createAppView(indexVo, R.drawable.icon_index_pdjh, new Intent(baseContext, SignTakeNumberActivity.class), width_app,false);
            moduleView.add(item);

        }else if(indexVo.id.equals("payment")){

            //诊间支付
            Intent intent = new Intent(baseContext, PMPayTypeActivity.class);
            intent.putExtra("familyVo", vo);
            View item = createAppView(indexVo, R.drawable.icon_index_zjzf, intent, width_app, ModelCache.getInstance().getModulePermission("payUnionCert"));
            moduleView.add(item);

        } else if(indexVo.id.equals("reportQuery")){
            //报告查询
            Intent intent = new Intent(baseContext, InstantReportActivity.class);
            intent.putExtra("vo", vo);
            View item = createAppView(indexVo, R.drawable.icon_index_bgcx, intent, width_app, ModelCache.getInstance().getModulePermission("reportUnionCert"));
            moduleView.add(item);
        } else if(indexVo.id.equals("vaccinePlan")){
            // Shown only when DateUtil.getAge of the birth date is 6 or less; at 7 the tile is
            // omitted.
            if (null != vo && DateUtil.getAge(vo.dob) <= 6) {
                Intent intent = new Intent(baseContext, VaccineActivity.class);
                intent.putExtra("realname", vo.personName);
                intent.putExtra("birthdate", vo.dob);
                View item = createAppView(indexVo, R.drawable.icon_index_jzjh, intent, width_app, false);
                moduleView.add(item);
            }
        }else if(indexVo.id.equals("childGrowth")){
            if (null != vo && DateUtil.getAge(vo.dob) <= 6) {
                // This analytics event fires when the tile is built, not when it is tapped.
                MobclickAgent.onEvent(baseContext, "kMedicalChildAction");
                Intent intent = new Intent(baseContext, GrowthCurveActivity.class);
                intent.putExtra("id", vo.mpiId);
                // vo.sex must be a numeric string; Integer.parseInt throws NumberFormatException
                // otherwise, which would abort building the whole grid.
                intent.putExtra("sex", Integer.parseInt(vo.sex));
                View item = createAppView(indexVo, R.drawable.icon_index_etszqx, intent, width_app, false);
                moduleView.add(item);
            }
        }else if(indexVo.id.equals("medicalAppointment")){
            MobclickAgent.onEvent(baseContext, "kMedicalAppointmentAction");
            // A null Intent means the tap is handled by id inside createAppView instead of by
            // starting an activity.
            View moduleItem = createAppView(indexVo, R.drawable.icon_index_jzjh, null,  width_app,false);
            moduleView.add(moduleItem);
        }
        else if(indexVo.id.equals("heathlyCard")){
            // No Intent because the target depends on a server lookup done at tap time in
            // getHeathCardId.
            View item = createAppView(indexVo, R.drawable.icon_index_dzjkk2, null, width_app, ModelCache.getInstance().getModulePermission("ehcUnionCert"));
            moduleView.add(item);
        }
        else if(indexVo.id.equals("heathlyFile")){
            //健康档案
            View item = createAppView(indexVo, R.drawable.icon_index_jkda2, null, width_app, ModelCache.getInstance().getModulePermission("healthUnionCert"));
            moduleView.add(item);
        }else if(indexVo.id.equals("healthDataRanking")){//健康数据排行

            Intent intent = new Intent(baseContext, HealthDataRankingActivity.class);
            intent.putExtra("vo", vo);
            View item = createAppView(indexVo, R.drawable.icon_index_etszqx, intent, width_app, false);
            moduleView.add(item);

        }else if(indexVo.id.equals("healthDataQuery")){


            View item = createAppView(indexVo, R.drawable.icon_index_pdjh, null, width_app, false);
            moduleView.add(item);

        }
    }

    /**
     * Returns true only when vo.certified is "1". For "3", "0", an empty value or any unlisted
     * value it shows the consent dialog, whose agree button calls AuthUtis.auth with the member's
     * name and full certificate number; for "2" it only shows an in-review toast. Every false
     * result means the caller does not proceed, so the user has to tap again once the status has
     * changed.
     */
    private boolean getAuthStaus(){
        if(!StringUtils.isEmpty(vo.certified)){
            if ("3".equals(vo.certified)||"0".equals(vo.certified)) {
                PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthUtis.auth(baseContext, vo.personName,vo.certificate.certificateNo);
                    }
                }, null);
                return false;
            } else if ("2".equals(vo.certified)) {
                ToastSingle.showToast(baseContext, "实名认证正在审核中");
                return false;
            }else if("1".equals(vo.certified)){
                return true;
            }
        }
        PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUtis.auth(baseContext, vo.personName,vo.certificate.certificateNo);
            }
        }, null);
        return false;
    }

    /**
     * 獲取view
     * @param indexVo
     * @param resid
     * @param intent
     * @param width
     * @param isAuth
     */
    private View createAppView(final IndexVo indexVo, int resid, final Intent intent, int width, final boolean isAuth) {
        // Inflated with a null parent, so the layout params are set explicitly on the next line.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.home_app, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = (TextView) view.findViewById(R.id.indexText);
        textView.setText(indexVo.name);
        TextView tvAuth = (TextView) view.findViewById(R.id.tv_auth);
        ImageView iv = ((ImageView) view.findViewById(R.id.index));
        iv.setImageResource(resid);
        // The listener captures indexVo, intent and isAuth from the build, but reads the field vo
        // at tap time.
        addClickEffect(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有intent直接跳转界面
                if (intent != null) {
                    // The event name is "fam" plus the tile id, for example "famregPrepare".
                    MobclickAgent.onEvent(baseContext, "fam"+indexVo.id);
                    //需要认证
                    if(isAuth){
                        // When certification is required, navigation happens only if getAuthStaus
                        // returns true; otherwise that method has already shown a dialog or toast.
                        if(getAuthStaus()){
                            startActivity(intent);
                        }
                    }else{
                        startActivity(intent);
                    }
                } else {           //没有intent
                    //预约复诊事件
                    if (indexVo.id.equals("medicalAppointment")) {
                        if(vo != null) {
                            MedicalAppointmentAct.openMedicalAppointment
                                    (mContext, vo.certificate.certificateNo, vo.certificate.certificateType,  vo.personName,
                                            vo.certificate.certificateNo,vo.phoneNo, vo.sex);
                        }
                        return;
                    }
                    //预约复诊
                    if (indexVo.id.equals("medicalAppointment")) {
                        if (vo != null) {
                            MedicalAppointmentAct.openMedicalAppointment
                                    (mContext, vo.certificate.certificateNo, vo.certificate.certificateType, vo.personName,
                                            vo.certificate.certificateNo, vo.phoneNo, vo.sex);
                        }
                        return;
                    }
                    //电子健康卡点击事件
                    if(indexVo.id.equals("heathlyCard")){
                        // Without the "ehcMenu" permission the card lookup is never sent and a
                        // not-yet-available toast appears instead.
                        if(ModelCache.getInstance().getModulePermission("ehcMenu")){
                            getHeathCardId();

                        }else{
                            showToast("内测中，敬请期待...");
                        }
                        return;
                    }
                    //健康档案点击事件
                    if ("heathlyFile".equals(indexVo.id)) {
                        // Fills an empty nationality from the certificate source before opening
                        // the file page; this mutates vo itself, so the value persists for later
                        // taps.
                        if (StringUtils.isEmpty(vo.nationality)) {
                            vo.nationality = vo.certificate.source;
                        }
                        MyFileActivity.start(MyFamilyDetailActivity1.this, vo);
                        return;
                    }
                    // This id has no action; the tap is consumed silently.
                    if ("healthDataQuery".equals(indexVo.id)) {
                        return;
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both background tasks and any pending HTTP request before unregistering, so no
        // callback touches this finished activity's views.
        AsyncTaskUtil.cancelTask(getInfoTask);
        AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
        HttpUtils.cancelHttpRequest();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFamily(RefreshFamilyEvent e) {
        AsyncTaskUtil.cancelTask(getInfoTask);
        getInfoTask = new GetInfoTask();
        getInfoTask.execute();
        AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
        verifyInfoQueryTask = new VerifyInfoQueryTask();
        verifyInfoQueryTask.execute();
    }

    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(false);
            // Fetches the whole family list with a single false parameter; the member is picked
            // out of it in onPostExecute.
            return HttpApi.parserArray(FamilyVo.class,"*.jsonRequest","hcn.person","getFamilyMemberList",param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> model) {
            if (model != null) {
                if (model.statue == 1) {
                    if (model.list != null) {
                        for(int i=0;i<model.list.size();i++){
                            // The match is by mpiId and the first match wins; if no member
                            // matches, vo and the page stay as they are.
                            if(model.list.get(i).mpiId.equals(vo.mpiId)){
                                vo = model.list.get(i);
                                // The list copy carries the certificate number and phone number in
                                // the form sm4Utils.decryptData_ECB takes as input; they are
                                // converted before display and before being passed on to other
                                // pages.
                                vo.certificate.certificateNo = sm4Utils.decryptData_ECB(vo.certificate.certificateNo);
                                vo.phoneNo = sm4Utils.decryptData_ECB(vo.phoneNo);
                                tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.relation));
                                tv_idnum.setText(CommonUtil.getCardStrToHide(vo.certificate.certificateNo));
                                // setInfo rebuilds every tile, so Intents created earlier with the
                                // old vo are replaced.
                                setInfo();
                                break;
                            }
                        }
                    }
                } else {
                    model.showToast(baseContext);
                }
            }
        }
    }


    class VerifyInfoQueryTask extends AsyncTask<String,Object,ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            Map<String,String> map = new HashMap<>();
            // Keyed on the mpiId of vo when the task runs, which may already be the copy loaded by
            // GetInfoTask.
            map.put("mpiId",MyFamilyDetailActivity1.this.vo.mpiId);
            param.add(map);
            return HttpApi.parserData(AuthenticationQueryVo.class,"*.jsonRequest","hcn.faceAuthService","certificateAuditState",param);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> model) {
            if(model.statue == 1 && model.data != null){
                // Only the certified field changes; the tiles are not rebuilt because getAuthStaus
                // reads vo at tap time.
                MyFamilyDetailActivity1.this.vo.certified = model.data.verifyState;
            }else{
                model.showToast(baseContext);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershStatus(RefreshAuthEvent e) {
        AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
        verifyInfoQueryTask = new VerifyInfoQueryTask();
        verifyInfoQueryTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_name_relationship:
            case R.id.tv_idnum:
                // The current vo is passed, so the info page sees any data already refreshed by
                // GetInfoTask.
                Intent intent = new Intent(baseContext,MyFamilyInfoActivity.class);
                intent.putExtra("vo",vo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Looks up the member's health card by mpiId. With a card id and the "ehcUnionCert"
     * permission, the card page opens only after getAuthStaus passes; with a card id but no
     * permission it opens directly; without a card id it opens with only the member and the
     * isHealthCardNeedAuth flag. A null response just closes the loading dialog.
     */
    private void getHeathCardId() {
        showLoadingDialog();
        List<Object> param = new ArrayList<>();
        Map<String, String> sss = new HashMap<>();
        sss.put("mpiId", vo.mpiId);
        param.add(sss);
        HttpUtils.addSubscriptionPost(1, "hcn.ehcService", "queryEhc", param,
                new HttpSubscriber<JsonResultVo<CardInfoReturnVo>>() {

                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                        showToast(msg);
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<CardInfoReturnVo> vo) {
                        closeLoadingDialog();
                        if (vo != null) {
                            CardInfoReturnVo cardInfoReturnVo = vo.getData();
                            if (cardInfoReturnVo != null && !StringUtils.isEmpty(cardInfoReturnVo.getEhealthCardId())) {
                                if(ModelCache.getInstance().getModulePermission("ehcUnionCert")){
                                    if(getAuthStaus()){
                                        Intent intent = new Intent(baseContext, CardHealthAccessActivity.class);
                                        intent.putExtra("familyVo", MyFamilyDetailActivity1.this.vo);
                                        intent.putExtra("cardInfoReturnVo", cardInfoReturnVo);
                                        startActivity(intent);
                                    }
                                }else{
                                    Intent intent = new Intent(baseContext, CardHealthAccessActivity.class);
                                    intent.putExtra("familyVo", MyFamilyDetailActivity1.this.vo);
                                    intent.putExtra("cardInfoReturnVo", cardInfoReturnVo);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(baseContext, CardHealthAccessActivity.class);
                                // Tells the card page whether certification is required, since no
                                // card exists yet and that page handles the next step itself.
                                intent.putExtra("isHealthCardNeedAuth", ModelCache.getInstance().getModulePermission("ehcUnionCert"));
                                intent.putExtra("familyVo", MyFamilyDetailActivity1.this.vo);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is closed under the same page name in onPause, so the two
        // calls must stay paired.
        MobclickAgent.onPageStart("MyFamilyDetailActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyDetailActivity");
        MobclickAgent.onPause(baseContext);
    }
}
