/*
 * Shows one family member's family-doctor signing application and submits it, starting from a
 * SignApplyVo passed in the launching intent. onCreate registers a receiver for four in-app
 * broadcasts, then findView binds the views and setData fills them from the member and application
 * data. Later pick screens report the address, organisation, doctor and service packages back
 * through those broadcasts, and the receiver writes them into signApplyVo and userInfoVo and
 * resets the parts that depend on them. The address line is built from region-cache lookups plus a
 * street list that a worker thread fetches and hands to the main thread through a Handler. Commit
 * checks the form, then runs SignApplyTask for a new or renewed application or ChangeApplyTask
 * when an applyId exists (which chains GetOnePPPTask); each ends on either a hospital-choice
 * screen or a result screen.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.DoctorModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.OrganizationVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddarssActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddressRegionActivity;
import com.dallavan.mhealthp.zhuhai.activity.resign.ReSignSuccessActivity;
import com.dallavan.mhealthp.zhuhai.adapter.service.SignServicePackageAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.OnePPPBean;
import com.dallavan.mhealthp.zhuhai.model.PriceBean;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.model.SignPersonBean;
import com.dallavan.mhealthp.zhuhai.model.SignResultBean;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxGridView;
import com.dallavan.mhealthp.zhuhai.view.scroll.ObservableScrollView;
import com.dallavan.mhealthp.zhuhai.view.scroll.ScrollViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SignDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivRead;
    private LinearLayout llRead;
    private LinearLayout ll_choice_doc;
    private LinearLayout ll_doc;
    private LinearLayout ll_no_address;
    /**
     * Agreement flag, flipped by tapping ll_agreement; while it is false, bt_commit only shows the
     * "read the agreement first" toast.
     */
    boolean is_agree = false;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_sex;
    private TextView tv_service_title;
    private TextView tv_team_name;
    private TextView tv_region;
    private TextView tv_doc_title;
    private TextView tv_doc_name;
    private TextView tv_organization;
    private UserInfoVo userInfoVo;
    private LinearLayout ll_content;
    private LinearLayout ll_bottom;
    private TextView tv_address;
    private TextView tv_cardNumber;
    private TextView tv_cardType;
    private TextView tv_phonenumber;
    private TextView tv_service_price;
    private TextView tv_service_num;
    private TextView tv_service_discount;
    private RelativeLayout rl_address;
    private RelativeLayout rl_doctor;
    private RelativeLayout rl_service;
    /**
     * The province, city and district entries are looked up from RegionCache in getStreet and read
     * back by getAddress to build the address text.
     */
    private BaseRegionVo city;
    private BaseRegionVo district;
    /**
     * Region key used as the parentKey query of the street request: the district's regionCode, or
     * its parent when that code is empty.
     */
    private String parentKey;
    /**
     * Key of the street currently matched, set by getAddress or by the address broadcast; the
     * rl_region row refuses to open the community picker while it is null or empty.
     */
    private String regionParentKey;
    private BaseRegionVo province;
    private Button bt_commit;
    private TextView tv_doctor;
    private RoundImageView rivHead;
    /**
     * Community chosen for the application, taken from the launch intent or from the picker result
     * (request 153); it is cleared on an address change and must be non-null before commit,
     * because both submit tasks read region.regionCode.
     */
    private BaseRegionVo region;
    private MaxGridView mgv_service;
    private LinearLayout ll_service_wrapper;
    /**
     * Carries both the family member (getFamilymenberVo) and the application (getSignApply); the
     * receiver and onClick change it in place, and the submit tasks read it when building the
     * request.
     */
    private SignApplyVo signApplyVo;
    /**
     * The adapter's list is kept equal to signApplyVo's package list: deletes write the adapter
     * list back, and the service broadcast sets both.
     */
    private SignServicePackageAdapter signServicePackageAdapter;//签约时选择的服务项
    /**
     * Set only by the chooseorg broadcast; supplies the organisation name and id when a doctor is
     * chosen and the name for the hospital-choice bundle.
     */
    private OrganizationVo organizationVo;
    /**
     * Both task references are kept so onDestroy and a repeated commit can cancel them.
     */
    private SignApplyTask signApplyTask;
    private ChangeApplyTask changeApplyTask;
    private TextView tv_service;
    private LinearLayout llSocialnumber;
    private TextView tv_socailNumber;
    private EditText etEmergencyContact;
    private EditText etEmergencyContactPhone;
    /**
     * Emergency contact values copied from the two EditTexts at commit, before a task starts,
     * because doInBackground builds the request from these fields rather than from the views.
     */
    private String emergencyContact;
    private String emergencyContactPhone;
    private boolean isServiceChange;
    private TextView tv_agreement;
    /**
     * A non-empty signId makes SignApplyTask call confirmRenewSign instead of confirmSign and, on
     * success, open ReSignSuccessActivity.
     */
    private String signId;
    private RoundImageView riv_top_head;
    private ImageView iv_top_bg;
    private View top_line;
    private ObservableScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before the views exist, but onReceive runs on the main thread and
        // so cannot run until onCreate has returned and the views are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signdetail);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.zhuhai.info.setting.action");//地址更改
        intentFilter.addAction("com.dallavan.mhealthp.sign.choosedoctor");//选择医生
        intentFilter.addAction("com.dallavan.mhelthp.sign.chooseservice");//选择服务。
        intentFilter.addAction("com.dallavan.mhealthp.sign.chooseorg");//选择签约机构。
        // From Android 13 a runtime receiver must declare whether it is exported. NOT_EXPORTED
        // keeps these app-internal broadcasts from other apps; before 13 the app's own signature
        // permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The four-argument form requires senders to hold the named permission; the null
            // scheduler makes onReceive run on the main thread.
            registerReceiver(broadcastReceiver, intentFilter, "com.dallavan.mhealthp.zhuhai.permission.BROADCAST", null);
        }

        // Empty holder that setData fills from the family member; it is later passed to the
        // address editor and read when building the request.
        userInfoVo = new UserInfoVo();
        // Without this extra setData returns at once and the form keeps its layout defaults.
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");

        region = (BaseRegionVo) getIntent().getSerializableExtra("region");
        signId = getIntent().getStringExtra("signId");
        // findView must run first, because setData writes into the views it binds.
        findView();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is nulled after unregistering, so a second onDestroy pass does not
        // unregister it again.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // Asks AsyncTaskUtil to cancel the two submit tasks; GetOnePPPTask is not held in a field
        // and is not included.
        AsyncTaskUtil.cancelTask(signApplyTask);
        AsyncTaskUtil.cancelTask(changeApplyTask);
    }

    @Override
    public void findView() {
        ((TextView) findViewById(R.id.tv_doc_title)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.tv_service_title)).getPaint().setFakeBoldText(true);
        iv_top_bg = findViewById(R.id.iv_top_bg);
        top_line = findViewById(R.id.top_line);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        // Switches the header according to scroll offset: y is converted to dp, and from 110 dp
        // down the small avatar and divider show over a white background; above that they are
        // hidden and the image background returns. For example, at density 3.0 a y of 330 px is
        // 110 dp, which shows them.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (110 <= DensityUtil.px2dip(mContext, y)) {
                    riv_top_head.setVisibility(View.VISIBLE);
                    top_line.setVisibility(View.VISIBLE);
                    iv_top_bg.setBackground(getResources().getDrawable(R.drawable.white_bg));
                } else {
                    riv_top_head.setVisibility(View.INVISIBLE);
                    top_line.setVisibility(View.GONE);
                    iv_top_bg.setBackground(getResources().getDrawable(R.drawable.bg_qyxq_wxzdz));
                }
            }
        });
        mgv_service = (MaxGridView) findViewById(R.id.mgv_service);
        llSocialnumber = findViewById(R.id.ll_socialnumber);
        ll_no_address = (LinearLayout) findViewById(R.id.ll_no_address);
        // The row clicks below all go to this activity's onClick, which switches on the view id.
        ll_no_address.setOnClickListener(this);
        ll_choice_doc = (LinearLayout) findViewById(R.id.ll_choice_doc);//选择机构
        ll_choice_doc.setOnClickListener(this);
        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);//选择的机构
        ll_doc.setOnClickListener(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_service_wrapper = (LinearLayout) findViewById(R.id.ll_service_wrapper);
        ll_service_wrapper.setOnClickListener(this);
        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_cardType = (TextView) findViewById(R.id.tv_cardtype);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.getPaint().setFakeBoldText(true);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_team_name.getPaint().setFakeBoldText(true);
        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        tv_service_discount = (TextView) findViewById(R.id.tv_service_discount);
        tv_service_title = (TextView) findViewById(R.id.tv_service_title);
        tv_service_title.getPaint().setFakeBoldText(true);
        tv_doc_title = (TextView) findViewById(R.id.tv_doc_title);
        tv_doc_title.getPaint().setFakeBoldText(true);
        llRead = (LinearLayout) findViewById(R.id.ll_agreement);
        ivRead = (ImageView) findViewById(R.id.iv_read);
        tv_service = findViewById(R.id.tv_service);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_socailNumber = (TextView) findViewById(R.id.tv_socialnumber);
        etEmergencyContact = findViewById(R.id.tv_emergency_contact);
        StringUtils.setEditTextInhibitInputSpeChat(etEmergencyContact);
        etEmergencyContactPhone = findViewById(R.id.tv_emergency_contact_phone);
        // The contact-phone field accepts only digits and '-'.
        etEmergencyContactPhone.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
        tv_region = findViewById(R.id.tv_region);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_service.setOnClickListener(this);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rl_doctor.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        riv_top_head = findViewById(R.id.riv_top_head);

        // The back arrow and the community row are also handled in onClick.
        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.rl_region).setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        llRead.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
    }

    public void setData() {
        // With no application data nothing is bound, so the grid gets neither an adapter nor a
        // click listener.
        if (signApplyVo == null) return;
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a package opens its detail page with isSigned false, since the package
                // is not signed yet.
                Intent intent = new Intent(baseContext, ServiceDetailActivity.class);
                intent.putExtra("service", (ServicePackageBean) signServicePackageAdapter.getItem(i));
                intent.putExtra("isSigned", false);
                startActivity(intent);
            }
        });
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service, true);
        signServicePackageAdapter.setOnClickDelItemListener(new SignServicePackageAdapter.OnClickDelItemListener() {
            @Override
            public void onClickDel(int position) {
                // After a delete, the remaining list is written back to signApplyVo so that commit
                // validation and the request see the same set; at zero items the "add service"
                // wrapper reappears. For example, with 2 packages one delete shows "1" and a
                // second shows "0" plus the wrapper.
                signServicePackageAdapter.removeItem(position);
                signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                tv_service_num.setText("" + signServicePackageAdapter.getCount());
                if (signServicePackageAdapter.getCount() == 0) {
                    ll_service_wrapper.setVisibility(View.VISIBLE);
                }
            }
        });
        mgv_service.setAdapter(signServicePackageAdapter);
        // Identity fields are copied into userInfoVo, which the address editor later receives as
        // its "vo" extra.
        userInfoVo.personName = signApplyVo.getFamilymenberVo().getPersonName();
        userInfoVo.mpiId = signApplyVo.getFamilymenberVo().getMpiId();
        userInfoVo.certificate.certificateType = signApplyVo.getFamilymenberVo().getIdType();
        userInfoVo.certificate.source = DictionariesUtil.getSourceByidtype(signApplyVo.getFamilymenberVo().getIdType());
        userInfoVo.certificate.certificateNo = signApplyVo.getFamilymenberVo().getIdOrNo();

        if (signApplyVo.getFamilymenberVo() != null) {
            userInfoVo.address = signApplyVo.getFamilymenberVo().getAddress();
            userInfoVo.province = signApplyVo.getFamilymenberVo().getProvince();
            userInfoVo.city = signApplyVo.getFamilymenberVo().getCity();
            userInfoVo.district = signApplyVo.getFamilymenberVo().getDistrict();
            userInfoVo.street = signApplyVo.getFamilymenberVo().getStreet();
        }
        // Whether an address is known is decided by province alone: with a province the street
        // list is fetched and the form shown; without one only the "no address" prompt is visible.
        if (!StringUtil.isEmpty(userInfoVo.province)) {
            getStreet();
            ll_no_address.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.VISIBLE);
        } else {
            ll_no_address.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
        }

        // Defaults are filled only after the visibility choice, so the prompt still shows for an
        // empty address, while userInfoVo still carries a province, city and district into the
        // address editor and the request.
        if (StringUtil.isEmpty(userInfoVo.province)) {
            userInfoVo.province = "440000000000";//广东省
        }
        if (StringUtil.isEmpty(userInfoVo.city)) {
            userInfoVo.city = "440400000000";//珠海市
        }
        if (StringUtil.isEmpty(userInfoVo.district)) {
            userInfoVo.district = "440402000000";//香洲区
        }
        userInfoVo.sex = signApplyVo.getFamilymenberVo().getSex();
        userInfoVo.dob = signApplyVo.getFamilymenberVo().getDob();
        userInfoVo.avatar = signApplyVo.getFamilymenberVo().getAvatar();
        if (region != null)
            tv_region.setText(region.region);

        // The same avatar goes into the large header image and the small one shown after
        // scrolling, with avatar_none as placeholder.
        BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://health-portal.example/hcn-web/upload/" + signApplyVo.getFamilymenberVo().getAvatar(), R.drawable.avatar_none);
        BitmapUtil.showNetWorkImage(baseContext, riv_top_head, "https://health-portal.example/hcn-web/upload/" + signApplyVo.getFamilymenberVo().getAvatar(), R.drawable.avatar_none);
        // Only "1" shows the male label; any other value, null included, shows the female label.
        if ("1".equals(signApplyVo.getFamilymenberVo().getSex())) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
        tv_name.setText(signApplyVo.getFamilymenberVo().getPersonName());
        tv_age.setText(signApplyVo.getFamilymenberVo().getAge() + "岁");  //家庭成员的年龄
        // The ID number is shown masked by CommonUtil and the phone is formatted by it; the raw
        // values stay in the family member object.
        tv_cardNumber.setText(CommonUtil.getCardStrToHide(signApplyVo.getFamilymenberVo().getIdOrNo()));
        tv_cardType.setText(DictionariesUtil.getIdtype(signApplyVo.getFamilymenberVo().getIdType()));
        tv_phonenumber.setText(CommonUtil.getPhoneStr(signApplyVo.getFamilymenberVo().getPhoneNo()));

        // An organisation id already on the application shows the organisation block and service
        // row; without one only the choose-organisation prompt shows.
        if (signApplyVo.getSignApply().getOrgId() != null) {
            tv_organization.setText(signApplyVo.getSignApply().getOrgName());
            ll_choice_doc.setVisibility(View.GONE);
            ll_doc.setVisibility(View.VISIBLE);
            rl_service.setVisibility(View.VISIBLE);
        } else {
            ll_choice_doc.setVisibility(View.VISIBLE);
            ll_doc.setVisibility(View.GONE);
            rl_service.setVisibility(View.GONE);
        }
        // A doctor already present changes the button label to "change doctor".
        if (signApplyVo.getSignApply().getDoctorName() != null) {
            tv_doctor.setText("更换医生");
            tv_doc_name.setText(signApplyVo.getSignApply().getDoctorName());
        }
        if (signApplyVo.getSignApply().getTeamname() != null) {
            tv_team_name.setText(signApplyVo.getSignApply().getTeamname());
        }
        // Existing packages are preloaded into the adapter; the count label is written only when
        // there is at least one.
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            signServicePackageAdapter.setmList(signApplyVo.getPcnApplyPack());
            tv_service_num.setText("" + signApplyVo.getPcnApplyPack().size());
        }
        // The social security row is hidden when there is no number.
        if (StringUtil.isEmpty(signApplyVo.getSignApply().getSocialSecurityNo())) {
            llSocialnumber.setVisibility(View.GONE);
        } else {
            tv_socailNumber.setText(signApplyVo.getSignApply().getSocialSecurityNo());
        }

        // Contacts saved on an earlier application are prefilled so they can be resubmitted.
        if (!StringUtil.isEmpty(signApplyVo.getSignApply().getContactName())) {
            etEmergencyContact.setText(signApplyVo.getSignApply().getContactName());
        }
        if (!StringUtil.isEmpty(signApplyVo.getSignApply().getContactPhone())) {
            etEmergencyContactPhone.setText(signApplyVo.getSignApply().getContactPhone());
        }
    }

    /**
     * Street list for the current district, replaced by the getStreet worker or by the address
     * broadcast; getAddress matches against it and it is passed on to ChooseSignHosActivity.
     */
    private List<StreetVo> streetVoList = new ArrayList<>();

    /**
     * Resolves province, city and district from RegionCache on the main thread, then fetches the
     * district's streets on a worker thread; every outcome posts a message, so the loading dialog
     * is always closed.
     */
    private void getStreet() {
        showLoadingDialog();
        if (userInfoVo.province != null) {
            province = RegionCache.getInstance().allMap.get(userInfoVo.province);
        }
        if (userInfoVo.city != null) {
            city = RegionCache.getInstance().allMap.get(userInfoVo.city);
        }
        if (userInfoVo.district != null) {
            district = RegionCache.getInstance().allMap.get(userInfoVo.district);
            // Assumes the district code is present in RegionCache.allMap, since the result is
            // dereferenced straight away.
            if (district.regionCode != null && !district.regionCode.equals("")) {
                parentKey = district.regionCode;
            } else {
                parentKey = district.parent;
            }
        }
        // The network call runs off the main thread; streetVoList is assigned here and read on the
        // main thread only after the Handler message arrives.
        new Thread() {
            public void run() {
                try {
                    // The query key comes from parentKey, with sliceType=4.
                    String url = "hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4";
                    String json = HttpApi.get(url, "", "").responseJson;
                    if (json == null || json.equals("")) {
                        // Message 2 means nothing usable came back; the Handler treats 1 and 2
                        // alike, so the address is still shown, just without a street.
                        hander.sendEmptyMessage(2);
                    } else {
                        JSONObject object = new JSONObject(json);
                        // The "items" array of the response is parsed into StreetVo objects.
                        streetVoList = JSON.parseArray(object.getString("items"), StreetVo.class);
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created with no Looper argument during activity construction, so it is bound to the main
     * thread and handleMessage can touch views.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Concatenates province, city and district names, the street whose key equals
     * userInfoVo.street, then the detail address, with no separators. For example, if all three
     * regions resolve and street S matches, the text reads province+city+district+S-name+detail. A
     * matched street also becomes regionParentKey, which unlocks the community picker; with no
     * match, regionParentKey stays as it was.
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
            userInfoVo.districtText = district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo vo : streetVoList) {
                // Calling equals on vo.key means a null userInfoVo.street simply never matches.
                if (vo.key.equals(userInfoVo.street)) {
                    address += vo.text;
                    userInfoVo.streetText = vo.text;
                    regionParentKey = vo.key;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(userInfoVo.address)) {
            address += userInfoVo.address;
        }
        tv_address.setText(address);
    }

    //签约
    private class SignApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            // Submits a new or renewed application; the member's phone is copied into the
            // application's tel here, on the main thread, and the request reads it back below.
            signApplyVo.getSignApply().setTel(signApplyVo.getFamilymenberVo().getPhoneNo());
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... voids) {
            // The application time is stamped at submit time in DateUtil.format.
            signApplyVo.getSignApply().setApplyDt(DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            List<Object> params = new ArrayList<>();
            HashMap<String, Object> param = new HashMap<>();
            List<HashMap<String, Object>> pcnApplyPackList = new ArrayList<>();
            if (signApplyVo.getPcnApplyPack() != null) {
                // Each chosen package becomes one map with its price, id, name, the fixed tenant
                // and the package's suitableObject sent as personGroup.
                for (ServicePackageBean sbean : signApplyVo.getPcnApplyPack()) {
                    HashMap<String, Object> pcnApplyPackMap = new HashMap<>();
                    pcnApplyPackMap.put("price", sbean.price);
                    pcnApplyPackMap.put("serviceId", sbean.getSpPackId());
                    pcnApplyPackMap.put("serviceName", sbean.getSpPackName());
                    pcnApplyPackMap.put("tenantId", "hcn.zhuhai");
                    pcnApplyPackMap.put("personGroup", sbean.suitableObject);
                    pcnApplyPackList.add(pcnApplyPackMap);
                }
            }
            param.put("pcnApplyPack", pcnApplyPackList);

            // The signApply map sends signCycle and status as fixed 1, applyUser from the
            // logged-in user and mpiId from the application.
            HashMap<String, Object> pcnApplyMap = new HashMap<>();
            pcnApplyMap.put("applyDt", signApplyVo.getSignApply().getApplyDt());
            pcnApplyMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            pcnApplyMap.put("doctorId", signApplyVo.getSignApply().getDoctorId());
            pcnApplyMap.put("mpiId", signApplyVo.getSignApply().getMpiId()); //家庭成员的mpiId
            pcnApplyMap.put("orgId", signApplyVo.getSignApply().getOrgId());
            pcnApplyMap.put("personGroup", signApplyVo.getSignApply().getPersonGroup());
            pcnApplyMap.put("signCycle", 1);
            pcnApplyMap.put("status", 1);
            pcnApplyMap.put("teamId", signApplyVo.getSignApply().getTeamId());
            pcnApplyMap.put("tel", signApplyVo.getSignApply().getTel());
            pcnApplyMap.put("tenantId", "hcn.zhuhai");
            pcnApplyMap.put("contactName", emergencyContact);
            pcnApplyMap.put("contactPhone", emergencyContactPhone);
            // region is non-null here because bt_commit refuses to start a task without it.
            pcnApplyMap.put("regionId", region.regionCode);
            pcnApplyMap.put("source", "2");

            param.put("signApply", pcnApplyMap);


            // Province, city, district and street are sent only when non-empty, while address is
            // always sent.
            if (!StringUtil.isEmpty(userInfoVo.province)) {
                param.put("province", userInfoVo.province);
            }
            if (!StringUtil.isEmpty(userInfoVo.city)) {
                param.put("city", userInfoVo.city);
            }
            if (!StringUtil.isEmpty(userInfoVo.district)) {
                param.put("district", userInfoVo.district);
            }
            if (!StringUtil.isEmpty(userInfoVo.street)) {
                param.put("street", userInfoVo.street);
            }

            param.put("address", userInfoVo.address);
            // Both branches send a one-element params list holding the same map; a signId is added
            // to the map only for a renewal.
            if (!StringUtils.isEmpty(signId)) {
                param.put("signId", signId);
                params.add(param);
                return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "pcn.residentSignService", "confirmRenewSign", params);
            } else {
                params.add(param);
                return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "pcn.residentSignService", "confirmSign", params);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> resultModel) {
            closeLoadingDialog();
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (!StringUtils.isEmpty(signId)) {
                    // Opens the success page through a different IntentHelper class from the one
                    // imported above.
                    com.dalroro.healthy.utils.IntentHelper.openClass(SignDetailActivity.this, ReSignSuccessActivity.class);
                    EventBus.getDefault().post(new RefreshSignStatuEvent());
                    finish();
                } else {
                    SignResultBean signResultBean = resultModel.data;
                    if (signResultBean.nextStep) {
                        // When nextStep is true but no signApply came back, nothing is opened and
                        // the screen stays as it is.
                        if (signResultBean.signApply == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // Key1 is the new application id, Key2 the chosen organisation's name
                        // (falling back to the application's), Key3 the organisation id, and Key4
                        // the doctor and team names joined by a space.
                        bundle.putLong("Key1", signResultBean.signApply.applyId);
                        if (organizationVo != null) {
                            bundle.putString("Key2", StringUtil.isEmpty(organizationVo.getOrgName()) ? signApplyVo.getSignApply().getOrgName() : organizationVo.getOrgName());
                        } else {
                            if (signApplyVo != null && signApplyVo.getSignApply() != null) {
                                bundle.putString("Key2", signApplyVo.getSignApply().getOrgName());
                            }
                        }
                        bundle.putString("Key3", signApplyVo.getSignApply().getOrgId());
                        bundle.putString("Key4", tv_doc_name.getText().toString() + " " + tv_team_name.getText().toString());
                        IntentHelper.openClass(mContext, OnePPPChooseHospitalActivity.class, bundle);
                    } else {
                        Intent intent = new Intent(baseContext, SignResultActivity.class);
                        intent.putExtra("doctorname", tv_doc_name.getText().toString() + " " + tv_team_name.getText().toString());
                        EventBus.getDefault().post(new RefreshSignStatuEvent());
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }
    }

    //变更签约信息
    private class ChangeApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            // Updates an existing application (one with an applyId) through updateSign; its
            // request matches SignApplyTask's except that applyId is added to each package and to
            // signApply, and tel comes from getPhoneNo.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... voids) {
            // The apply time is restamped for the update.
            signApplyVo.getSignApply().setApplyDt(DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            List<Object> params = new ArrayList<Object>();
            HashMap<String, Object> param = new HashMap<String, Object>();
            List<HashMap<String, Object>> pcnApplyPackList = new ArrayList<HashMap<String, Object>>();
            if (signApplyVo.getPcnApplyPack() != null) {
                for (ServicePackageBean sbean : signApplyVo.getPcnApplyPack()) {
                    HashMap<String, Object> pcnApplyPackMap = new HashMap<String, Object>();
                    pcnApplyPackMap.put("price", sbean.price);
                    pcnApplyPackMap.put("serviceId", sbean.getSpPackId());
                    pcnApplyPackMap.put("serviceName", sbean.getSpPackName());
                    // Each package map carries the existing applyId so the server can attach it to
                    // that application.
                    pcnApplyPackMap.put("applyId", signApplyVo.getSignApply().getApplyId());
                    pcnApplyPackMap.put("tenantId", "hcn.zhuhai");
                    pcnApplyPackMap.put("personGroup", sbean.suitableObject);
                    pcnApplyPackList.add(pcnApplyPackMap);
                }
            }
            param.put("pcnApplyPack", pcnApplyPackList);

            HashMap<String, Object> pcnApplyMap = new HashMap<String, Object>();
            pcnApplyMap.put("applyId", signApplyVo.getSignApply().getApplyId());
            pcnApplyMap.put("applyDt", signApplyVo.getSignApply().getApplyDt());
            pcnApplyMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            pcnApplyMap.put("doctorId", signApplyVo.getSignApply().getDoctorId());
            pcnApplyMap.put("mpiId", signApplyVo.getSignApply().getMpiId());
            pcnApplyMap.put("orgId", signApplyVo.getSignApply().getOrgId());
            pcnApplyMap.put("personGroup", signApplyVo.getSignApply().getPersonGroup());
            pcnApplyMap.put("signCycle", 1);
            pcnApplyMap.put("status", 1);
            pcnApplyMap.put("teamId", signApplyVo.getSignApply().getTeamId());
            // Here tel is taken from the application's own phone field, not from the member.
            pcnApplyMap.put("tel", signApplyVo.getSignApply().getPhoneNo());
            pcnApplyMap.put("tenantId", "hcn.zhuhai");
            pcnApplyMap.put("contactName", emergencyContact);
            pcnApplyMap.put("contactPhone", emergencyContactPhone);
            pcnApplyMap.put("regionId", region.regionCode);
            pcnApplyMap.put("source", "2");
            param.put("signApply", pcnApplyMap);

            if (!StringUtil.isEmpty(userInfoVo.province)) {
                param.put("province", userInfoVo.province);
            }
            if (!StringUtil.isEmpty(userInfoVo.city)) {
                param.put("city", userInfoVo.city);
            }
            if (!StringUtil.isEmpty(userInfoVo.district)) {
                param.put("district", userInfoVo.district);
            }
            if (!StringUtil.isEmpty(userInfoVo.street)) {
                param.put("street", userInfoVo.street);
            }
            param.put("address", userInfoVo.address);
            params.add(param);
            return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "pcn.residentSignService", "updateSign", params);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> resultModel) {
            super.onPostExecute(resultModel);
            // On success the loading dialog stays up and GetOnePPPTask closes it; on failure it is
            // closed here along with the toast.
            if (resultModel.statue == 1) {
                new GetOnePPPTask().execute();
            } else {
                closeLoadingDialog();
                resultModel.showToast(baseContext);
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 153 is the community picker started from rl_region; a result without a region
        // leaves the previous choice and label as they are.
        if (resultCode == RESULT_OK && requestCode == 153) {
            region = (BaseRegionVo) data.getSerializableExtra("region");
            if (region != null)
                tv_region.setText(region.region);
        }
    }

    private class GetOnePPPTask extends AsyncTask<Void, Void, ResultModel<OnePPPBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<OnePPPBean> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            params.add(signApplyVo.getSignApply().getOrgId());
            // Asks nextStepCfg, for the application's organisation id, whether a hospital-choice
            // step follows the update.
            return HttpApi2.parserData(OnePPPBean.class, "*.jsonRequest", "pcn.myResidentDoctorService", "nextStepCfg", params);
        }

        @Override
        protected void onPostExecute(ResultModel<OnePPPBean> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // Branches like SignApplyTask's new-sign path, but Key1 is the existing application id
            // from getApplyIdLong because the update returns none.
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (resultModel.data.nextStep) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("Key1", signApplyVo.getSignApply().getApplyIdLong());
                    if (organizationVo != null) {
                        bundle.putString("Key2", StringUtil.isEmpty(organizationVo.getOrgName()) ? signApplyVo.getSignApply().getOrgName() : organizationVo.getOrgName());
                    } else {
                        if (signApplyVo != null && signApplyVo.getSignApply() != null) {
                            bundle.putString("Key2", signApplyVo.getSignApply().getOrgName());
                        }
                    }
                    bundle.putString("Key3", signApplyVo.getSignApply().getOrgId());
                    bundle.putString("Key4", tv_doc_name.getText().toString() + " " + tv_team_name.getText().toString());
                    IntentHelper.openClass(mContext, OnePPPChooseHospitalActivity.class, bundle);
                } else {
                    EventBus.getDefault().post(new RefreshSignStatuEvent());
                    Intent intent = new Intent(baseContext, SignResultActivity.class);
                    intent.putExtra("doctorname", tv_doc_name.getText().toString() + " " + tv_team_name.getText().toString());
                    startActivity(intent);
                    finish();
                }
            } else {
                // Clearing the organisation label makes the "organisation cannot be empty" check
                // at commit fail until an organisation is shown again.
                tv_organization.setText("");
                resultModel.showToast(baseContext);
            }
        }
    }

    private void showCommitDialog(final int type) {
        double amount = Double.parseDouble(tv_service_price.getText().toString().trim())
                - Double.parseDouble(tv_service_discount.getText().toString().trim());
        String content = getServiceName();
        String tip = "总价格:" + tv_service_price.getText().toString() + "元;\n优惠减免:" + tv_service_discount.getText().toString() + "元;\n实际待支付:" + amount + "元;";
        showDialog(baseContext, "温馨提示", "#333333", content, tip, "确定", "#35b46f", "取消", "#EA2000", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    signApplyTask = new SignApplyTask();
                    signApplyTask.execute();
                } else {
                    changeApplyTask = new ChangeApplyTask();
                    changeApplyTask.execute();
                }
            }
        });
    }


    private String getServiceName() {
        String serviceName = "";
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            for (int i = 0; i < signApplyVo.getPcnApplyPack().size(); i++) {
                if (i < signApplyVo.getPcnApplyPack().size() - 1) {
                    serviceName += signApplyVo.getPcnApplyPack().get(i).getSpPackName() + ",";
                } else {
                    serviceName += signApplyVo.getPcnApplyPack().get(i).getSpPackName();
                }
            }
        }
        return serviceName;
    }

    public void showDialog(Context context, String title, String titleColor, String content, String content2, String positiveStr, String positiveColor, String negativeStr, String negativeColor, final View.OnClickListener positiveListener) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.alertDialogTheme);
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog2, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(mView, params);

        TextView tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);

        if (!StringUtil.isEmpty(positiveStr) && !StringUtil.isEmpty(negativeStr)) {
            mView.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
            tv_confirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
            tv_cancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
        }

        if (!StringUtil.isEmpty(positiveStr)) {
            tv_confirm.setText(positiveStr);
            if (!StringUtil.isEmpty(positiveColor))
                tv_confirm.setTextColor(Color.parseColor(positiveColor));
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        if (!StringUtil.isEmpty(negativeStr)) {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setText(negativeStr);
            if (!StringUtil.isEmpty(negativeColor))
                tv_cancel.setTextColor(Color.parseColor(negativeColor));
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_content2 = (TextView) dialog.findViewById(R.id.tv_content2);

        if (!StringUtil.isEmpty(title)) {
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
            if (!StringUtil.isEmpty(titleColor)) {
                tv_title.setTextColor(Color.parseColor(titleColor));
            }
        }
        if (!StringUtil.isEmpty(content)) {
            if (content.indexOf(",") > 0) {
                StringBuilder sb = new StringBuilder();
                String[] serviceNames = content.split(",");
                if (serviceNames != null && serviceNames.length > 0) {
                    for (int i = 0; i < serviceNames.length; i++) {
                        sb.append(serviceNames[i] + ";");
                        if (i < serviceNames.length - 1) {
                            sb.append("\n");
                        }
                    }
                }
                tv_content.setText(sb.toString());
            } else {
                tv_content.setText(content + ";");
            }
        }
        if (!StringUtil.isEmpty(content2)) {
            tv_content2.setText(content2);
        }
        dialog.show();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Address result from MyInfoAddarssActivity; only index 6 is handled. An empty value
            // returns the screen to the "no address" state. Otherwise the new ids and texts go
            // into userInfoVo, the chosen community is dropped because it belonged to the old
            // street, and the packages are cleared.
            if ("com.dallavan.mhealthp.zhuhai.info.setting.action".equals(intent.getAction())) {
                String addr = intent.getStringExtra("value");
                int pos = intent.getIntExtra("index", 0);
                if (pos == 6) {
                    if (StringUtil.isEmpty(addr)) {
                        tv_address.setHint("请选择");
                        ll_no_address.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    } else {
                        userInfoVo.address = intent.getStringExtra("detailadr");
                        userInfoVo.province = intent.getStringExtra("provinceid");
                        userInfoVo.district = intent.getStringExtra("districtid");
                        userInfoVo.districtText = intent.getStringExtra("districtText");
                        userInfoVo.city = intent.getStringExtra("cityid");
                        userInfoVo.street = intent.getStringExtra("streetid");
                        // The new street id becomes the picker's parent key directly, since
                        // getAddress is not run for this path.
                        regionParentKey = intent.getStringExtra("streetid");
                        region = null;
                        tv_region.setText("");
                        tv_region.setHint("请选择");
                        userInfoVo.streetText = intent.getStringExtra("streetText");
                        tv_address.setText(addr);
                        ll_content.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_no_address.setVisibility(View.GONE);
                        ll_service_wrapper.setVisibility(View.GONE);
                        rl_service.setVisibility(View.GONE);
                        signApplyVo.setPcnApplyPack(null);
                        signServicePackageAdapter.clear();

                        // A QR-code application keeps its organisation and doctor and only asks
                        // for packages again; otherwise the doctor must be chosen again.
                        if (!signApplyVo.isQrcode()) {//不是二维码签约情况下才自动匹配
                            tv_doctor.setText("选择医生");
                            signApplyVo.setPcnApplyPack(null);
                            tv_service_num.setText("0");
                            ll_choice_doc.setVisibility(View.VISIBLE);
                            ll_doc.setVisibility(View.GONE);
                        } else {//二维码签约，不重新匹配机关和医生信息
                            ll_choice_doc.setVisibility(View.GONE);
                            ll_doc.setVisibility(View.VISIBLE);
                            tv_service_num.setText("0");
                            rl_service.setVisibility(View.VISIBLE);
                            ll_service_wrapper.setVisibility(View.VISIBLE);
                        }
                        // The street list is replaced only when the broadcast carries a non-empty
                        // one, so an empty extra keeps the previous list.
                        if (intent.getSerializableExtra("streetList") != null && ((List<StreetVo>) intent.getSerializableExtra("streetList")).size() > 0) {
                            streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                        }
                    }
                }
            } else if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())) {
                // Doctor result: organizationVo must already be set by a chooseorg broadcast,
                // since its id and name are read and copied here. The doctor, team and
                // organisation ids go into the application, protocolId and status are fixed, and
                // price, discount, count and packages reset because packages belong to a team.
                rl_service.setVisibility(View.VISIBLE);
                ll_service_wrapper.setVisibility(View.VISIBLE);
                ll_choice_doc.setVisibility(View.GONE);
                ll_doc.setVisibility(View.VISIBLE);
                organizationVo.setOrgId(intent.getStringExtra("orgid"));
                organizationVo.setOrgName(intent.getStringExtra("orgname"));
                signApplyVo.getSignApply().setDoctorName(intent.getStringExtra("doctorname"));
                signApplyVo.getSignApply().setTeamname(intent.getStringExtra("teamname"));
                signApplyVo.getSignApply().setDoctorId(intent.getStringExtra("doctorid"));
                signApplyVo.getSignApply().setTeamId(intent.getStringExtra("teamid"));
                signApplyVo.getSignApply().setOrgId(intent.getStringExtra("orgid"));
                signApplyVo.getSignApply().setOrgCode(intent.getStringExtra("orgCode"));

                signApplyVo.getSignApply().setApplyUser(AppApplication.userInfoVo.mpiId);
                tv_doc_name.setText(intent.getStringExtra("doctorname"));
                tv_team_name.setText(intent.getStringExtra("teamname"));
                tv_doctor.setText("更换医生");
                signApplyVo.getSignApply().setProtocolId("1");
                signApplyVo.getSignApply().setStatus(1);
                tv_organization.setText(organizationVo.getOrgName());
                signApplyVo.getSignApply().setOrgId(organizationVo.getOrgId());

                tv_service_price.setText("0");
                tv_service_discount.setText("0");
                tv_service_num.setText("0");
                signApplyVo.setPcnApplyPack(null);
                signServicePackageAdapter.clear();
            } else if ("com.dallavan.mhelthp.sign.chooseservice".equals(intent.getAction())) {
                // Package result: sums each non-empty price and every non-empty discountAmount.
                // For example, prices "120" and "80", with discounts "20" and "" on the first,
                // give 200.0 and 20.0, shown as "200.0" and "20.0". A null list changes nothing.
                List<ServicePackageBean> servicelist = (List<ServicePackageBean>) intent.getSerializableExtra("servicelist");
                if (servicelist != null) {
                    isServiceChange = true;
                    ll_service_wrapper.setVisibility(View.GONE);
                    signApplyVo.setPcnApplyPack(servicelist);
                    tv_service_num.setText(servicelist.size() + "");
                    double price = 0;
                    double discount = 0;
                    for (int i = 0; i < servicelist.size(); i++) {
                        if (!StringUtil.isEmpty(servicelist.get(i).price)) {
                            price += Double.parseDouble(servicelist.get(i).price);
                        }
                        if (servicelist.get(i).discountList != null) {
                            List<PriceBean> priceBeanList = servicelist.get(i).discountList;
                            for (int j = 0; j < priceBeanList.size(); j++) {
                                if (priceBeanList.get(j).discountAmount != null && !priceBeanList.get(j).discountAmount.isEmpty()) {
                                    discount += Double.parseDouble(priceBeanList.get(j).discountAmount);
                                }
                            }
                        }
                    }
                    signServicePackageAdapter.setmList(servicelist);
                    tv_service_price.setText(price + "");
                    tv_service_discount.setText(discount + "");
                }
            } else if (intent.getAction().equals("com.dallavan.mhealthp.sign.chooseorg")) {
                // Only stores the organisation; it is shown on screen when the doctor broadcast
                // arrives.
                organizationVo = (OrganizationVo) intent.getSerializableExtra("org");
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                back();
                break;
            case R.id.ll_choice_doc:
            case R.id.rl_doctor:
                // QR-code applications cannot change doctor. The picker also needs an address that
                // goes beyond the default province, city and district text, and a city equal to
                // the code that setData uses as its default.
                if (signApplyVo.isQrcode()) {
                    Toast.makeText(baseContext, "扫码签约不允许修改家医", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(tv_address.getText().toString())) {
                    Toast.makeText(baseContext, "请先填写居住地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tv_address.getText().toString().equals("广东省珠海市香洲区")) {
                    Toast.makeText(baseContext, "请先完善地址信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("440400000000".equals(userInfoVo.city)) {
                    Bundle bundle = new Bundle();
                    // The chooser receives the street list and the current street and district so
                    // it can offer organisations for that location; its choices come back as the
                    // chooseorg and choosedoctor broadcasts.
                    bundle.putSerializable("Key1", (Serializable) streetVoList);
                    bundle.putSerializable("Key2", userInfoVo.streetText);
                    bundle.putSerializable("Key3", userInfoVo.street);
                    bundle.putSerializable("district", userInfoVo.district);
                    bundle.putSerializable("districtText", userInfoVo.districtText);
                    IntentHelper.openClass(baseContext, ChooseSignHosActivity.class, bundle);
                } else {
                    Toast.makeText(baseContext, "当前地址暂无可选机构", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_service:
            case R.id.ll_service_wrapper:
                // The service picker gets the team id and the current selection so it can show
                // them as chosen; the picks come back as the chooseservice broadcast.
                if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null) {
                    Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                    intent.putExtra("showchoose", true);
                    intent.putExtra("teamid", signApplyVo.getSignApply().getTeamId());
                    intent.putExtra("whereyoufrom", 1);
                    if (signServicePackageAdapter.getmList() != null) {
                        intent.putExtra("selectList", (ArrayList<ServicePackageBean>) signServicePackageAdapter.getmList());
                    }
                    startActivity(intent);
                } else {
                    showToast("家庭成员信息为空");

                }
                break;
            //地址更改信息。
            case R.id.rl_address:
            case R.id.ll_no_address:
                // The editor gets the whole userInfoVo and replies with the info.setting
                // broadcast, index 6.
                Intent intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userInfoVo);
                startActivity(intent);
                break;
            case R.id.ll_doc:
                // Opens the doctor's team page, read-only, from the doctor and team ids alone.
                Intent intent1 = new Intent(baseContext, TeamDetailActivity.class);
                DoctorModel doctor = new DoctorModel();
                doctor.setDocId(signApplyVo.getSignApply().getDoctorId());
                TeamModel team = new TeamModel();
                team.setTeamId(signApplyVo.getSignApply().getTeamId());
                intent1.putExtra("doctor", doctor);
                intent1.putExtra("team", team);
                intent1.putExtra("isread", true);
                intent1.putExtra("Key2", 2);
                startActivity(intent1);
                break;
            case R.id.rl_region:
                // regionParentKey is set only after a street match or an address broadcast, so the
                // picker always has a street to list communities under; its result returns through
                // onActivityResult with request 153.
                if (regionParentKey == null || regionParentKey.length() == 0) {
                    ToastSingle.showToast(baseContext, "请先选择地址");
                } else {
                    Intent intent2 = new Intent(baseContext, MyInfoAddressRegionActivity.class);
                    intent2.putExtra("parentKey", regionParentKey);
                    startActivityForResult(intent2, 153);
                }
                break;
            case R.id.bt_commit:
                // Checks run in this order: agreement, community, packages, contact name, contact
                // phone, address, organisation, and contact phone different from the member's
                // phone; the first failure shows its toast and stops.
                if (is_agree) {
                    if (region == null) {
                        Toast.makeText(baseContext, "请选择管辖社区", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (signApplyVo.getPcnApplyPack() == null || signApplyVo.getPcnApplyPack().size() == 0) {
                        Toast.makeText(baseContext, "请选择服务包", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Contact values are stored in fields before validation because the task's
                        // doInBackground reads these fields, not the views.
                        emergencyContact = etEmergencyContact.getText().toString();
                        emergencyContactPhone = etEmergencyContactPhone.getText().toString();

                        if (StringUtil.isEmpty(emergencyContact)) {
                            Toast.makeText(baseContext, "请填写联系人", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (StringUtil.isEmpty(emergencyContactPhone)) {
                            Toast.makeText(baseContext, "请填写联系人联系方式", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (StringUtil.isEmpty(tv_address.getText().toString())) {
                            Toast.makeText(baseContext, "请填写居住地址", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (StringUtil.isEmpty(tv_organization.getText().toString())) {
                            Toast.makeText(baseContext, "签约机构不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (signApplyVo != null
                                && signApplyVo.getFamilymenberVo() != null
                                && TextUtils.equals(signApplyVo.getFamilymenberVo().getPhoneNo(), emergencyContactPhone)) {

                            Toast.makeText(baseContext, "联系人手机号码不能和本人号码一样", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // An existing applyId selects an update, otherwise a new sign; the earlier
                        // task of the same kind is passed to AsyncTaskUtil.cancelTask before a new
                        // one is created.
                        if (!StringUtil.isEmpty(signApplyVo.getSignApply().getApplyId())) {
                            AsyncTaskUtil.cancelTask(changeApplyTask);
                            changeApplyTask = new ChangeApplyTask();
                            changeApplyTask.execute();
                        } else {
                            AsyncTaskUtil.cancelTask(signApplyTask);
                            signApplyTask = new SignApplyTask();
                            signApplyTask.execute();
                        }
                    }
                } else {
                    Toast.makeText(baseContext, "请先阅读协议", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_agreement:
                // The agreement page needs an organisation and receives the member's details, the
                // shown address and the contact text as typed so far.
                if (signApplyVo.getSignApply().getOrgId() == null) {
                    Toast.makeText(baseContext, "请先选择机构", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1", userInfoVo.mpiId);
                    bundle.putString("Key2", signApplyVo.getSignApply().getTeamId());
                    SignPersonBean signPersonBean = new SignPersonBean();
                    signPersonBean.address = tv_address.getText().toString();
                    signPersonBean.idCard = signApplyVo.getFamilymenberVo().getIdOrNo();
                    signPersonBean.idCardType = DictionariesUtil.getIdtype(signApplyVo.getFamilymenberVo().getIdType());
                    signPersonBean.personName = signApplyVo.getFamilymenberVo().getPersonName();
                    signPersonBean.phoneNo = signApplyVo.getFamilymenberVo().getPhoneNo();
                    signPersonBean.sex = signApplyVo.getFamilymenberVo().getSex();
                    signPersonBean.contactName = etEmergencyContact.getText().toString();
                    signPersonBean.contactPhone = etEmergencyContactPhone.getText().toString();
                    bundle.putSerializable("Key4", signPersonBean);
                    IntentHelper.openClass(mContext, AgreementDetailActivity.class, bundle);
                }
                break;
            case R.id.ll_agreement:
                // Flips is_agree and sets the checkbox image and the commit button background to
                // match the new state.
                if (is_agree) {
                    is_agree = false;
                    ivRead.setImageResource(R.drawable.btn_checked_p);
                    bt_commit.setBackgroundResource(R.drawable.gray_corners);
                } else {
                    is_agree = true;
                    bt_commit.setBackgroundResource(R.drawable.green_corners_n);
                    ivRead.setImageResource(R.drawable.btn_checked_n);
                }
                break;
        }
    }
}
