/*
 * Runs the inpatient business screen for one patient at one hospital and shows how far that
 * patient's current hospital stay has progressed. The patient comes from the intent or, failing
 * that, from the logged-in user. The hospital comes from the intent, a saved default, or the first
 * entry of a server lookup that is sent the device location. getInPatient then queries the
 * patient's hospitalization records; setEmpty resets the screen before each query, and setData
 * uses the first record's status to enable menu items, highlight a step icon and show tags.
 * familyVo, hosVo and hospitalizationRecord are shared state that click handlers read and that
 * activity results and EventBus events replace or update.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.HisPaymentAdvanceActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.jkda.MyFileActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.EvaluationOpenUpdateEvent;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PrivacyAlertDialogUtils;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.idcardcamera.utils.ScreenUtils;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.hyphenate.util.DensityUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 住院业务
 **/
public class HospitalBusinessActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {

    /**
     * Patient whose records are queried and whose data is passed to the sub-screens; non-null once
     * initData has run, and replaced by the result of request 17.
     */
    private FamilyVo familyVo;
    /**
     * Hospital in use; after initData it is never null, and later choices copy their fields into
     * this same object instead of replacing it, so orgId stays null until some hospital is
     * resolved.
     */
    private HosVo hosVo;
    /**
     * First record returned by the last getInPatient call, or null when there was none; handlers
     * that read it belong to menu items that setEmpty disables and only setData, which runs only
     * with a record, enables again.
     */
    private HospitalizationRecord hospitalizationRecord;


    /**
     * Row holding the five step icons; setEmpty sets every icon to the unselected drawable and
     * setData marks at most one of them by status.
     */
    private LinearLayout ll_step;
    private ImageView iv_step1;
    private ImageView iv_step2;
    private ImageView iv_step3;
    private ImageView iv_step4;
    private ImageView iv_step5;
    /**
     * Menu items whose enabled state is the main output of setData and setEmpty; clicks on all of
     * them go to onClick.
     */
    private TextView tv_cwsq;
    private TextView tv_yjjl;
    private TextView tv_zyxz;
    private TextView tv_zyyj;
    private TextView tv_zysq;
    private TextView tv_fyqd;
    private TextView tv_cyxj;
    private TextView tv_cybl;
    private TextView tv_rybl;

    private RoundImageView iv_avatar;
    private TextView tv_hos_address;
    private TextView tv_hos_tel;
    private TextView tv_hospital_name;
    private TextView tv_patient;
    private TextView tv_dept;
    private TextView tv_diagnose;
    /**
     * Status tags shown above some menu items; they are hidden with INVISIBLE rather than GONE, so
     * the layout keeps their space.
     */
    private TextView tv_cwsq_tag;
    private TextView tv_zysq_tag;
    private TextView tv_rybl_tag;
    private TextView tv_zyyj_tag;
    private TextView tv_cybl_tag;
    /**
     * Two buttons that open the same patient picker; setEmpty shows the second and setData shows
     * the first, so exactly one is visible in each state.
     */
    private TextView tv_toggle_patient;
    private TextView tv_toggle_patient2;
    private TextView tv_no_in_hos;
    private TextView tv_detail;
    /**
     * Hint texts: tv_des1 and tv_des2 show in the no-record state and tv_des3 in the record state;
     * tv_des2 and tv_des3 are also clickable links.
     */
    private TextView tv_des1;
    private TextView tv_des2;
    private TextView tv_des3;

    /**
     * Created in initData and used for both the location and the phone-call runtime permission
     * requests.
     */
    private RxPermissions rxPermissions;

    private LinearLayout ll_dept;
    private LinearLayout ll_diagnose;

    /**
     * Key under which LocalDataUtil stores the hospital picked through request 101, so the next
     * launch without a hospital in the intent reuses it instead of looking one up.
     */
    private String defaultHos = "defaultHospitalBusiness";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initData, because initData writes to the views it binds and may
        // start a query whose callbacks update them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_business_2);
        findView();
        initData();
    }

    @Override
    public void findView() {

        // Binds every view and routes all clicks to this activity's onClick, where a switch on the
        // view id picks the action.
        ll_step = findViewById(R.id.ll_step);
        iv_step1 = findViewById(R.id.iv_step1);
        iv_step2 = findViewById(R.id.iv_step2);
        iv_step3 = findViewById(R.id.iv_step3);
        iv_step4 = findViewById(R.id.iv_step4);
        iv_step5 = findViewById(R.id.iv_step5);

        tv_cwsq = findViewById(R.id.tv_cwsq);
        tv_yjjl = findViewById(R.id.tv_yjjl);
        tv_zyxz = findViewById(R.id.tv_zyxz);
        tv_zyyj = findViewById(R.id.tv_zyyj);
        tv_zysq = findViewById(R.id.tv_zysq);
        tv_fyqd = findViewById(R.id.tv_fyqd);
        tv_cyxj = findViewById(R.id.tv_cyxj);
        tv_cybl = findViewById(R.id.tv_cybl);
        tv_rybl = findViewById(R.id.tv_rybl);

        tv_dept = findViewById(R.id.tv_dept);
        tv_diagnose = findViewById(R.id.tv_diagnose);

        tv_cwsq_tag = findViewById(R.id.tv_cwsq_tag);
        tv_zysq_tag = findViewById(R.id.tv_zysq_tag);
        tv_rybl_tag = findViewById(R.id.tv_rybl_tag);
        tv_zyyj_tag = findViewById(R.id.tv_zyyj_tag);
        tv_cybl_tag = findViewById(R.id.tv_cybl_tag);

        tv_hos_address = findViewById(R.id.tv_hos_address);
        tv_hos_tel = findViewById(R.id.tv_hos_tel);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_patient = findViewById(R.id.tv_patient);
        tv_toggle_patient = findViewById(R.id.tv_toggle_patient);
        tv_toggle_patient2 = findViewById(R.id.tv_toggle_patient2);
        tv_no_in_hos = findViewById(R.id.tv_no_in_hos);

        tv_detail = findViewById(R.id.tv_detail);
        tv_des1 = findViewById(R.id.tv_des1);
        tv_des2 = findViewById(R.id.tv_des2);
        tv_des3 = findViewById(R.id.tv_des3);

        ll_dept = findViewById(R.id.ll_dept);
        ll_diagnose = findViewById(R.id.ll_diagnose);

        tv_toggle_patient.setOnClickListener(this);
        tv_toggle_patient2.setOnClickListener(this);
        tv_des2.setOnClickListener(this);
        tv_des3.setOnClickListener(this);
        findViewById(R.id.rl_hospital_name).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_call_tel).setOnClickListener(this);
        tv_cwsq.setOnClickListener(this);
        tv_rybl.setOnClickListener(this);
        tv_zyxz.setOnClickListener(this);
        tv_yjjl.setOnClickListener(this);
        tv_zyyj.setOnClickListener(this);
        tv_fyqd.setOnClickListener(this);
        tv_zysq.setOnClickListener(this);
        tv_cyxj.setOnClickListener(this);
        tv_cybl.setOnClickListener(this);
        tv_detail.setOnClickListener(this);

        // Menu sizing depends on the bound cards, so it runs last.
        initMenus();

    }



    /**
     * Can run again when EvaluationOpenUpdateEvent arrives; it recomputes card visibility and then
     * width and margins, so the three-per-row layout is rebuilt after cards appear or disappear.
     */
    private void initMenus(){
        // The bed-application card and the transfer card show only while the stored evaluation
        // flag is true; the other cards keep their layout visibility.
        findViewById(R.id.cardView_cwsq).setVisibility(LocalDataUtil.getInstance().getEvaluationOpen()? View.VISIBLE:View.GONE);
        findViewById(R.id.cardView_zysq).setVisibility(LocalDataUtil.getInstance().getEvaluationOpen()? View.VISIBLE:View.GONE);
        FlowLayout flowLayout = findViewById(R.id.flowlayout_menu);
        int count = 0;
        // count advances only for visible cards, so a hidden card takes no column; the hidden card
        // still gets width and margins based on the visible cards before it.
        for (int i=0; i< flowLayout.getChildCount();i++){
            View view = flowLayout.getChildAt(i);
            if (view instanceof CardView){
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                //每行三个菜单，宽度等于 ( 屏幕宽度-58dp) /3
                lp.width = (ScreenUtils.getScreenWidth(this)- DensityUtil.dip2px(this,29*2)) /3;
                // count%3 is the column: column 0 gets the 15dp outer margin on the left, column 2
                // gets it on the right, and the middle column gets 7dp on both sides.
                switch (count%3){
                    case 0:
                        lp.leftMargin = DensityUtil.dip2px(this,15);
                        lp.rightMargin = DensityUtil.dip2px(this,7);
                        break;
                    case 1:
                        lp.leftMargin = DensityUtil.dip2px(this,7);
                        lp.rightMargin = DensityUtil.dip2px(this,7);
                        break;
                    case 2:
                        lp.leftMargin = DensityUtil.dip2px(this,7);
                        lp.rightMargin = DensityUtil.dip2px(this,15);
                        break;
                }
                view.setLayoutParams(lp);

                if (view.getVisibility() == View.VISIBLE){
                    count++;
                }
            }
        }



    }

    private void initData() {
        // The isRegistered guard keeps this from registering twice, which EventBus rejects with an
        // exception; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Html.fromHtml renders the font tag, so the phrase shows in colour; a tap anywhere on
        // tv_des2 opens the health record screen.
        tv_des2.setText(Html.fromHtml("*已出院后的住院信息,点击 <font color='#35b46f'>健康档案</font> 进行查询"));

        rxPermissions = new RxPermissions(this);

        Intent intent = getIntent();
        this.hosVo = (HosVo) intent.getSerializableExtra("hosVo");

        this.familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");
        // With no patient in the intent, the logged-in user is copied into a new FamilyVo, so
        // AppApplication.userInfoVo must already be set; the certified state is the only field
        // taken from propertiesVo.
        if (familyVo == null) {
            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            familyVo = new FamilyVo();
            familyVo.mpiId = userInfoVo.mpiId;
            familyVo.personName = userInfoVo.personName;
            familyVo.phoneNo = userInfoVo.phoneNo;
            familyVo.certificate = userInfoVo.certificate;
            familyVo.avatar = userInfoVo.avatar;
            familyVo.certified = AppApplication.propertiesVo.certified;
            familyVo.nationality = userInfoVo.nationality;
            familyVo.nation = userInfoVo.nation;
            familyVo.sex = userInfoVo.sex;
            familyVo.dob = userInfoVo.dob;
        }
        tv_patient.setText(familyVo.personName);

        // The avatar path is appended to a fixed upload base address, and avatar_none is shown as
        // the placeholder.
        BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://images.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        if (hosVo != null) {
            // A hospital passed in the intent fills the header, then its records are queried.
            setHosInfo();
            showLoadingDialog();
            getInPatient();
        } else {
            // A new, empty HosVo gives the default-hospital and location paths a target to fill,
            // and keeps hosVo non-null for the click handlers even if no hospital is ever found.
            this.hosVo = new HosVo();
            // Returns the hospital last saved in onActivityResult for request 101, or null when
            // none has been picked yet.
            PMSelectHospitalVo vo = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);

            if (vo!=null){
                hosVo.orgId = vo.orgId;
                hosVo.fullName = vo.fullName;
                hosVo.latitude = vo.latitude;
                hosVo.longitude = vo.longitude;
                hosVo.contactNo = vo.contactNo;
                hosVo.address = vo.address;
                setHosInfo();
                showLoadingDialog();
                getInPatient();
            }else {
                // From Android M on, location is a runtime permission; if it is granted, a fix is
                // requested and arrives in onReceiveLocation, and if it is refused, the hospital
                // lookup runs at once without a location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rxPermissions
                            .request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        initLocation();
                                        // The listener is registered before start so the first fix
                                        // reaches onReceiveLocation.
                                        mLocClient.registerLocationListener(HospitalBusinessActivity.this);
                                        mLocClient.start();
                                    } else {
                                        getHosListByLocation();
                                    }
                                }
                            });

                } else {
                    // Below M the permission is granted at install time, so location starts
                    // directly.
                    initLocation();
                    mLocClient.registerLocationListener(HospitalBusinessActivity.this);
                    mLocClient.start();
                }
            }
        }
    }

    /**
     * Fills the header from hosVo; callers run it each time hosVo's fields have been updated.
     */
    private void setHosInfo(){
        tv_hospital_name.setText(hosVo.fullName);
        tv_hos_address.setText("入院处: " + hosVo.address);
        tv_hos_tel.setText("咨询电话: " + hosVo.contactNo);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The fix is kept in mBdLocation for getHosListByLocation, and the client is stopped so
        // that only one fix triggers a lookup.
        this.mBdLocation = location;
        mLocClient.stop();
        getHosListByLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_call_tel: {
                // The dial intent itself goes through callTel's confirmation dialog; a refused
                // permission only shows a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rxPermissions
                            .request(Manifest.permission.CALL_PHONE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        callTel(hosVo.contactNo);
                                    } else {
                                        showToast("请允许相关权限");
                                    }
                                }
                            });
                } else {
                    callTel(hosVo.contactNo);
                }
            }
            break;
            case R.id.tv_toggle_patient:
            case R.id.tv_toggle_patient2: {
                // Request 17 brings the chosen patient back to onActivityResult; type 111 and the
                // inpatientUnionCert module permission are passed to the picker.
                Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                intent.putExtra("vo", familyVo);
                intent.putExtra("type", 111);
                intent.putExtra("isAuth", ModelCache.getInstance().getModulePermission("inpatientUnionCert"));
                startActivityForResult(intent, 17);
            }
            break;
            case R.id.rl_hospital_name: {
                // Request 101 returns a PMSelectHospitalVo; type "0111" is the same service code
                // that getHosListByLocation sends.
                Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
                intent.putExtra("type", "0111");
                intent.putExtra("tip", "已开通住院业务医院");
                startActivityForResult(intent, 101);
            }
            break;
            case R.id.tv_cwsq:{
                Intent intent = new Intent(baseContext, ApplyBedActivity.class);
                // The key is mpiId followed by orgId, the same key getApplyBedFinishTag is read
                // with, so the applied tag is kept per patient and hospital.
                intent.putExtra("key", familyVo.mpiId + hosVo.orgId);
                startActivity(intent);
            }
            break;
            case R.id.tv_rybl:
                // Only status "10" or "20" opens check-in; setData also enables this item for "30"
                // to "50", and in those states a tap only shows the toast.
                if (!"10".equals(hospitalizationRecord.getStatus()) && !"20".equals(hospitalizationRecord.getStatus())) {
                    showToast("已成功办理入院");
                } else {
                    Intent intent = new Intent(baseContext, CheckInHosActivity.class);
                    intent.putExtra("familyVo", familyVo);
                    intent.putExtra("hosVo", hosVo);
                    intent.putExtra("hospitalizationRecord", hospitalizationRecord);
                    startActivity(intent);
                }
                break;

            case R.id.tv_zyxz:
                // Needs both the hospital orgId and the record's department id to show the
                // admission notes.
                Intent intent = new Intent(baseContext, InHosNeedsActivity.class);
                intent.putExtra("orgId", hosVo.orgId);
                intent.putExtra("deptId", hospitalizationRecord.getDepartmentId());
                startActivity(intent);
                break;
            case R.id.tv_yjjl: {
                Intent intent1 = new Intent(baseContext, HisPaymentAdvanceActivity.class);
                intent1.putExtra("familyVo", familyVo);
                intent1.putExtra("hosVo", hosVo);
                // The deposit record screen gets the record number and code rather than the whole
                // record.
                intent1.putExtra("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
                intent1.putExtra("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
                startActivity(intent1);
                break;
            }
            case R.id.tv_zyyj:
                Intent intet3 = new Intent(baseContext, HospitalPayActivity.class);
                intet3.putExtra("familyVo", familyVo);
                intet3.putExtra("hosVo", hosVo);
                intet3.putExtra("hospitalizationRecord", hospitalizationRecord);
                startActivity(intet3);
                break;
            case R.id.tv_fyqd: {
                Intent intent1 = new Intent(baseContext, ChargeListActivity.class);
                intent1.putExtra("familyVo", familyVo);
                intent1.putExtra("hosVo", hosVo);
                intent1.putExtra("hospitalizationRecord", hospitalizationRecord);
                startActivity(intent1);
            }
            break;
            case R.id.tv_zysq: {
                // The transfer flag is keyed by mpiId alone, so once it is set, further
                // applications are refused for this patient at any hospital.
                if (LocalDataUtil.getInstance().getTransHospitalFinishTag(familyVo.mpiId)) {
                    showToast("请勿重复申请");
                } else {
                    Intent intet4 = new Intent(baseContext, TransHospitalActivity.class);
                    intet4.putExtra("key", familyVo.mpiId);
                    intet4.putExtra("familyVo", familyVo);
                    startActivity(intet4);
                }
            }
            break;

            case R.id.tv_cyxj:
                // The discharge summary, like the deposit record, needs only orgId and the record
                // number and code.
                Intent intent2 = new Intent(baseContext, LeaveHosSummaryActivity.class);
                intent2.putExtra("orgId", hosVo.orgId);
                intent2.putExtra("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
                intent2.putExtra("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
                startActivity(intent2);
                break;
            case R.id.tv_des2:
                MyFileActivity.start(this);
                break;
            case R.id.tv_des3:
                startActivity(new Intent(baseContext, HospitalGuideActivity.class));
                break;
            case R.id.tv_cybl:
                Intent intent3 = new Intent(baseContext, OutHosSettlementActivity.class);
                intent3.putExtra("familyVo", familyVo);
                intent3.putExtra("hosVo", hosVo);
                intent3.putExtra("hospitalizationRecord", hospitalizationRecord);
                startActivity(intent3);
                break;

            case R.id.tv_detail:
                Intent intent4 = new Intent(baseContext, HosBusinessDetailsActivity.class);
                intent4.putExtra("familyVo", familyVo);
                intent4.putExtra("hosVo", hosVo);
                intent4.putExtra("hospitalizationRecord", hospitalizationRecord);
                startActivity(intent4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK or without data, such as a cancelled picker, leave the screen
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 17) {
                // The new patient replaces familyVo, the header is updated, and the records are
                // queried again for the same hospital.
                familyVo = (FamilyVo) data.getSerializableExtra("data");
                tv_patient.setText(familyVo.personName);

                BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://images.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);

                showLoadingDialog();
                getInPatient();
            }else if (requestCode == 101) {

                    // The choice is saved under defaultHos for later launches, then copied into
                    // the existing hosVo before the header is redrawn and the records are queried
                    // again.
                    PMSelectHospitalVo vo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
                    LocalDataUtil.getInstance().setDefaultHospital(defaultHos, vo);
                    hosVo.orgId = vo.orgId;
                    hosVo.fullName = vo.fullName;
                    hosVo.longitude = vo.longitude;
                    hosVo.latitude = vo.latitude;
                    hosVo.contactNo = vo.contactNo;
                    hosVo.address = vo.address;

                    showLoadingDialog();
                    setHosInfo();
                    getInPatient();
                }
            }
        }



    /**
     * With an empty number, the dialog only reports it, shows an empty cancel label, and its
     * confirm button just closes the dialog; otherwise confirm opens the dialer with a tel: URI,
     * which needs no call permission.
     */
    private void callTel(final String tel) {

        showDialog(null, StringUtils.isEmpty(tel) ? "电话号码为空" : "确定拨打" + tel + "?", "确定", StringUtils.isEmpty(tel) ? "" : "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!StringUtils.isEmpty(tel)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        }, null);
    }

    /**
     * Returns true only when certified is "1"; "2" shows the under-review toast, and an empty or
     * any other value shows the consent dialog, which on agreement starts identity verification
     * with the name and certificate number. All paths except "1" return false.
     */
    private boolean getAuthStaus() {
        if (StringUtils.isEmpty(familyVo.certified)) {
            PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthUtis.auth(baseContext, familyVo.personName, familyVo.certificate.certificateNo);
                }
            }, null);
        } else {
            switch (familyVo.certified) {
                // 审核状态：1表示审核通过，2表示审核中
                case "1":
                    return true;
                case "2":
                    ToastSingle.showToast(baseContext, "实名认证正在审核中");
                    break;
                default:
                    PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuthUtis.auth(baseContext, familyVo.personName, familyVo.certificate.certificateNo);
                        }
                    }, null);
                    break;
            }
        }
        return false;
    }

    /**
     * The parameters are the platform code, service code "0111", then longitude and latitude as
     * strings, or "0" and "0" when there is no fix, for example after the location permission was
     * refused.
     */
    private void getHosListByLocation() {
        showLoadingDialog();
        List<Object> param = new ArrayList<>();
        param.add("hcn.zhuhai");
        param.add("0111");
        if (mBdLocation != null) {
            param.add("" + mBdLocation.getLongitude());
            param.add("" + mBdLocation.getLatitude());
        } else {
            param.add("0");
            param.add("0");
        }
        // On success with data, the loading dialog stays open into getInPatient, whose callbacks
        // close it; every other path closes it here.
        HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "getOrgByServiceCode", param, new HttpSubscriber<JsonResultVo<List<PMSelectHospitalVo>>>() {
            @Override
            protected void onLoadError(String e) {
                closeLoadingDialog();
                showToast(e);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<PMSelectHospitalVo>> result) {
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    // Only the first hospital in the returned list is used, in whatever order the
                    // server sends it.
                    PMSelectHospitalVo vo = result.getData().get(0);
                    hosVo.orgId = vo.orgId;
                    hosVo.fullName = vo.fullName;
                    hosVo.longitude = vo.longitude;
                    hosVo.latitude = vo.latitude;
                    hosVo.contactNo = vo.contactNo;
                    hosVo.address = vo.address;
                    setHosInfo();
                    getInPatient();
                } else {
                    closeLoadingDialog();
                    // With no hospital, hosVo keeps a null orgId, so later actions that use it
                    // have no hospital.
                    showToast("暂无开通住院业务的医院");
                }
            }
        });
    }

    private void getInPatient() {
        // The screen is reset before the request, so nothing from the previous patient or hospital
        // stays visible while the reply is pending or if the request fails.
        setEmpty();
        List<Object> param = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("orgId", hosVo.orgId);
        // Certificate fields are sent only when the patient has a certificate object; without it
        // the query relies on the name and nationality.
        if (familyVo.certificate != null) {
            map.put("certificateNo", familyVo.certificate.certificateNo);
            map.put("certificateType", familyVo.certificate.certificateType);
        }
        // An empty nationality is sent as "01"; inPatId and status are always sent as "" and "0".
        map.put("nationality", StringUtils.isEmpty(familyVo.nationality) ? "01" : familyVo.nationality);
        map.put("patientName", familyVo.personName);
        map.put("inPatId", "");
        map.put("status", "0");
        param.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "listHospitalizationRecord", param, new HttpSubscriber<JsonResultVo<List<HospitalizationRecord>>>() {
            @Override
            protected void onLoadError(String e) {
                // On error the screen keeps the no-record layout from setEmpty and no message is
                // shown.
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<HospitalizationRecord>> result) {
                closeLoadingDialog();
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    List<HospitalizationRecord> list = result.getData();
                    // Only the first record is used, even when the server returns several.
                    hospitalizationRecord = list.get(0);
                    setData();
                } else {
                    // Clearing the field lets refershData tell that there is no record; bed
                    // application is then enabled, and its tag reflects the stored applied flag.
                    hospitalizationRecord = null;
                    tv_cwsq.setEnabled(true);
                    tv_cwsq_tag.setVisibility(LocalDataUtil.getInstance().getApplyBedFinishTag(familyVo.mpiId + hosVo.orgId) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Switches to the record layout, then uses the status code to enable a set of menus that grows
     * from "10" to "50", highlights the step icon matching the status, and shows tags. For "60"
     * the step row is hidden and only the deposit record and fee list stay enabled; any other
     * status enables bed application only.
     */
    private void setData() {
        tv_detail.setVisibility(View.VISIBLE);
        tv_des1.setVisibility(View.GONE);
        tv_des2.setVisibility(View.GONE);
        tv_des3.setVisibility(View.VISIBLE);
        tv_no_in_hos.setVisibility(View.GONE);
        ll_dept.setVisibility(View.VISIBLE);
        ll_step.setVisibility(View.VISIBLE);
        ll_diagnose.setVisibility(View.VISIBLE);
        tv_toggle_patient2.setVisibility(View.GONE);
        tv_toggle_patient.setVisibility(View.VISIBLE);
        tv_rybl_tag.setVisibility(View.INVISIBLE);
        tv_zyyj_tag.setVisibility(View.INVISIBLE);

        tv_dept.setText(hospitalizationRecord.getDepartmentName());
        tv_diagnose.setText(hospitalizationRecord.getDiagnosis());
        // Transfer application is disabled first and enabled again only in the "40" branch.
        tv_zysq.setEnabled(false);
        // "10" enables check-in only, shows the to-handle tag and marks step 1.
        if ("10".equals(hospitalizationRecord.getStatus())) {
            tv_rybl.setEnabled(true);
            tv_rybl_tag.setVisibility(View.VISIBLE);
            tv_rybl_tag.setText("待办理");
            iv_step1.setImageResource(R.drawable.icon_xz);
        } else if ("20".equals(hospitalizationRecord.getStatus())) {
            tv_rybl.setEnabled(true);
            tv_zyxz.setEnabled(true);
            tv_rybl_tag.setVisibility(View.VISIBLE);
            tv_rybl_tag.setText("待报到");
            iv_step2.setImageResource(R.drawable.icon_xz);
        } else if ("30".equals(hospitalizationRecord.getStatus())) {
            tv_rybl.setEnabled(true);
            tv_zyxz.setEnabled(true);
            tv_yjjl.setEnabled(true);
            tv_zyyj.setEnabled(true);
            tv_fyqd.setEnabled(true);
            iv_step3.setImageResource(R.drawable.icon_xz);
        } else if ("40".equals(hospitalizationRecord.getStatus())) {
            tv_rybl.setEnabled(true);
            tv_zyxz.setEnabled(true);
            tv_yjjl.setEnabled(true);
            tv_zyyj.setEnabled(true);
            tv_fyqd.setEnabled(true);
            tv_zysq.setEnabled(true);
            tv_zysq_tag.setVisibility(LocalDataUtil.getInstance().getTransHospitalFinishTag(familyVo.mpiId) ? View.VISIBLE : View.GONE);
            iv_step4.setImageResource(R.drawable.icon_xz);

            // A prepaid amount of exactly 0 shows the unpaid tag; otherwise a prepaid amount below
            // the total fee shows the insufficient tag, for example 1000 - 1200 = -200 < 0. When
            // prepaid is at least the total, the tag stays INVISIBLE.
            if (hospitalizationRecord.getPrepaidGold() == 0) {
                tv_zyyj_tag.setVisibility(View.VISIBLE);
                tv_zyyj_tag.setText("押金未缴");
            } else if (hospitalizationRecord.getPrepaidGold() - hospitalizationRecord.getTotalFee() < 0) {
                tv_zyyj_tag.setVisibility(View.VISIBLE);
                tv_zyyj_tag.setText("押金不足");
            }
        } else if ("50".equals(hospitalizationRecord.getStatus())) {
            tv_rybl.setEnabled(true);
            tv_zyxz.setEnabled(true);
            tv_yjjl.setEnabled(true);
            tv_zyyj.setEnabled(true);
            tv_fyqd.setEnabled(true);
            // "50" adds discharge handling and the discharge summary on top of the "30" set, but
            // not transfer, and marks step 5.
            tv_cybl.setEnabled(true);
            tv_cyxj.setEnabled(true);
            iv_step5.setImageResource(R.drawable.icon_xz);
            if (hospitalizationRecord.getPrepaidGold() == 0) {
                tv_zyyj_tag.setVisibility(View.VISIBLE);
                tv_zyyj_tag.setText("押金未缴");
            } else if (hospitalizationRecord.getPrepaidGold() - hospitalizationRecord.getTotalFee() < 0) {
                tv_zyyj_tag.setVisibility(View.VISIBLE);
                tv_zyyj_tag.setText("押金不足");
                // Only in "50" does an insufficient deposit also reveal the discharge tag, whose
                // text is not set in this branch.
                tv_cybl_tag.setVisibility(View.VISIBLE);
            }

        } else if ("60".equals(hospitalizationRecord.getStatus())) {
            // "60" hides the step row and disables the in-stay items, leaving the deposit record
            // and fee list enabled; the discharge tag shows the completed text, while discharge
            // handling stays disabled from setEmpty.
            ll_step.setVisibility(View.GONE);
            tv_rybl.setEnabled(false);
            tv_zyxz.setEnabled(false);
            tv_yjjl.setEnabled(true);
            tv_zyyj.setEnabled(false);
            tv_fyqd.setEnabled(true);
            tv_cyxj.setEnabled(false);
            tv_cybl_tag.setText("已完成");
            tv_cybl_tag.setVisibility(View.VISIBLE);

        } else {
            // An unrecognised status treats the patient as not admitted and enables bed
            // application, as the no-record path does.
            tv_cwsq.setEnabled(true);
            tv_cwsq_tag.setVisibility(LocalDataUtil.getInstance().getApplyBedFinishTag(familyVo.mpiId + hosVo.orgId) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the screen in the no-record layout: step icons unselected, tags invisible, and the
     * stay-related menus disabled. Bed application and transfer keep their enabled state here;
     * getInPatient and setData set those two.
     */
    private void setEmpty() {
        tv_detail.setVisibility(View.GONE);
        ll_step.setVisibility(View.GONE);
        tv_toggle_patient.setVisibility(View.GONE);
        tv_toggle_patient2.setVisibility(View.VISIBLE);
        ll_dept.setVisibility(View.GONE);
        ll_diagnose.setVisibility(View.GONE);
        tv_no_in_hos.setVisibility(View.VISIBLE);
        tv_des1.setVisibility(View.VISIBLE);
        tv_des2.setVisibility(View.VISIBLE);
        tv_des3.setVisibility(View.GONE);

        // INVISIBLE keeps the tags' space, so the menu grid does not shift when a tag appears.
        tv_rybl_tag.setVisibility(View.INVISIBLE);
        tv_cybl_tag.setVisibility(View.INVISIBLE);
        tv_zyyj_tag.setVisibility(View.INVISIBLE);
        tv_cwsq_tag.setVisibility(View.INVISIBLE);
        tv_zysq_tag.setVisibility(View.INVISIBLE);

        iv_step1.setImageResource(R.drawable.icon_wxz);
        iv_step2.setImageResource(R.drawable.icon_wxz);
        iv_step3.setImageResource(R.drawable.icon_wxz);
        iv_step4.setImageResource(R.drawable.icon_wxz);
        iv_step5.setImageResource(R.drawable.icon_wxz);

        tv_rybl.setEnabled(false);
        tv_zyxz.setEnabled(false);
        tv_yjjl.setEnabled(false);
        tv_zyyj.setEnabled(false);
        tv_fyqd.setEnabled(false);
        tv_cyxj.setEnabled(false);
        tv_cybl.setEnabled(false);
    }

    /**
     * Runs on the main thread because it touches views. With a record, it applies the event's
     * status if it has one and redraws through setData; without a record, it only redraws the
     * bed-application tag from the stored flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershData(InHospitalRegisterVo registerVo) {
        setEmpty();
        // The record's status is changed locally without a new query, so the screen shows the
        // event's status until the next getInPatient.
        if (hospitalizationRecord != null) {
            if (registerVo.getStatus() != null) {
                hospitalizationRecord.setStatus(registerVo.getStatus());
            }
            setData();
        } else {
            tv_cwsq_tag.setVisibility(LocalDataUtil.getInstance().getApplyBedFinishTag(familyVo.mpiId + hosVo.orgId) ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershStatus(RefreshAuthEvent refreshAuthEvent) {
        // A RefreshAuthEvent triggers a server query of the current patient's verification state.
        refreshAuthStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluationOpenUpdateEvent(EvaluationOpenUpdateEvent evaluationOpenUpdateEvent) {
        // Rebuilds the menu grid so the two cards controlled by the evaluation flag appear or
        // disappear.
        initMenus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // HttpUtils.cancelHttpRequest is called on teardown, and the EventBus registration made in
        // initData is removed.
        HttpUtils.cancelHttpRequest();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Asks the face-authentication service for the audit state of familyVo.mpiId; a verifyState of
     * "1" is written to familyVo.certified, while any other state, a missing result or an error
     * shows the failure toast and leaves certified unchanged.
     */
    private void refreshAuthStatus() {
        showLoadingDialog();
        List<Object> param = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("mpiId", familyVo.mpiId);
        param.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.faceAuthService", "certificateAuditState", param, new HttpSubscriber<JsonResultVo<AuthenticationQueryVo>>() {
            @Override
            protected void onLoadError(String e) {
                closeLoadingDialog();
                showToast("实名认证失败");
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<AuthenticationQueryVo> result) {
                closeLoadingDialog();
                if (result != null && result.getData() != null) {
                    if ("1".equals(result.getData().verifyState)) {
                        familyVo.certified = result.getData().verifyState;
                    } else {
                        showToast("实名认证失败");
                    }
                } else {
                    showToast("实名认证失败");
                }
            }
        });

    }


}
