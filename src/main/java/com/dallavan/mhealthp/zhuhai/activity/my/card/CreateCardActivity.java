/*
 * Lets the user register an online card for a family member. The screen reads a FamilyVo and an
 * organization id from the launching intent. It fills read-only rows from that member and from the
 * logged-in user in AppApplication.userInfoVo, and lets the user switch between adult and child
 * mode and pick an address. The adult/child choice is kept in patType, which decides the rows
 * shown, the fields the submit button checks and the identity fields the request carries.
 * Submitting runs CommitTask, which sends the fields to the hcn.person addCardOnLine service and,
 * on success, posts a RefreshCardEvent and leaves the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddarssActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshCardEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CreateCardActivity extends BaseActivity implements View.OnClickListener {
    private SimpleToolbar simple_toolbar;
    private TextView tv_adult;
    private LinearLayout ll_adult;
    private TextView tv_child;
    private LinearLayout ll_child;

    /**
     * Member being registered, read from the "vo" extra. findView and transformCardType change its
     * dob and certificate type in place, so the request sends those changed values.
     */
    private FamilyVo familyVo;
    /**
     * Sent unchanged as the request's source field.
     */
    private String orgId;
    /**
     * Address text shown in tv_address and sent as patAddress. It is built in findView and
     * replaced by each broadcast that carries a non-empty value.
     */
    private String address;
    /**
     * Guardian ID type code set by transformGuardianCardType. It stays null when the user's
     * certificate type matches none of that method's codes.
     */
    private String contactIdType;
    /**
     * "1" for adult, "2" for child, set only by changPeopleType. findView sets it to adult before
     * any click is handled.
     */
    private String patType;

    private TextView tv_patient;
    private TextView tv_card_type;
    private TextView tv_card;
    private TextView tv_birthdate;
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_tel;
    private TextView tv_guardian_card_type;
    private TextView tv_guardian;
    private TextView tv_guardian_card;

    private RelativeLayout rl_card_type, rl_card;
    private RelativeLayout rl_guardian, rl_guardian_card, rl_guardian_card_type;

    /**
     * Address selection handed to the address picker. It starts as a copy of the user's region
     * fields and then holds whatever the broadcasts deliver.
     */
    private UserInfoVo userInfoVoByAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);
        // initData must run before findView, which reads familyVo at once to fill the rows.
        initData();
        findView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.zhuhai.info.setting.action");
        // The permission argument limits delivery to senders holding that permission. The null
        // handler makes onReceive run on the main thread, where it may update views directly.
        // onDestroy unregisters it.
        registerReceiver(broadcastReceiver, intentFilter, "com.dallavan.mhealthp.zhuhai.permission.BROADCAST", null);
    }

    private void initData() {
        Intent intent = getIntent();
        // The extra must be a FamilyVo with a certificate, because findView reads
        // familyVo.certificate without a check.
        familyVo = (FamilyVo) intent.getSerializableExtra("vo");
        orgId = intent.getStringExtra("orgId");
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("在线建卡");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleText("提交");
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // toast at a time.
                if (StringUtil.isEmpty(familyVo.personName)) {
                    ToastSingle.showToast(baseContext, "姓名不能为空");
                    return;
                }
                if (StringUtil.isEmpty(familyVo.sex)) {
                    ToastSingle.showToast(baseContext, "性别不能为空");
                    return;
                }
                if (StringUtil.isEmpty(familyVo.dob)) {
                    ToastSingle.showToast(baseContext, "出生日期不能为空");
                    return;
                }

                if (StringUtil.isEmpty(familyVo.phoneNo)) {
                    ToastSingle.showToast(baseContext, "手机号不能为空");
                    return;
                }

                // Adults must have their own ID. Children are registered with the logged-in user
                // as guardian, so the guardian's ID and name are required instead.
                if (patType.equals("1")) {
                    if (StringUtil.isEmpty(familyVo.certificate.certificateType)) {
                        ToastSingle.showToast(baseContext, "证件类型不能为空");
                        return;
                    }

                    if (StringUtil.isEmpty(familyVo.certificate.certificateNo)) {
                        ToastSingle.showToast(baseContext, "证件号不能为空");
                        return;
                    }
                } else {
                    if (StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                        ToastSingle.showToast(baseContext, "监护人证件类型不能为空");
                        return;
                    }

                    if (StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                        ToastSingle.showToast(baseContext, "监护人证件号不能为空");
                        return;
                    }

                    if (StringUtil.isEmpty(AppApplication.userInfoVo.personName)) {
                        ToastSingle.showToast(baseContext, "监护人姓名不能为空");
                        return;
                    }
                }
                // Any earlier commit task goes to AsyncTaskUtil.cancelTask before a new one
                // starts, so commitTask refers only to the latest submission.
                AsyncTaskUtil.cancelTask(commitTask);
                commitTask = new CommitTask();
                commitTask.execute();
            }
        });
        findViewById(R.id.rl_address).setOnClickListener(this);

        ll_adult = (LinearLayout) findViewById(R.id.ll_adult);
        ll_adult.setOnClickListener(this);
        ll_child = (LinearLayout) findViewById(R.id.ll_child);
        ll_child.setOnClickListener(this);

        tv_adult = (TextView) findViewById(R.id.tv_adult);
        tv_child = (TextView) findViewById(R.id.tv_child);

        tv_patient = (TextView) findViewById(R.id.tv_patient);//就诊人
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);//证件类型
        tv_card = (TextView) findViewById(R.id.tv_card);//证件号
        tv_birthdate = (TextView) findViewById(R.id.tv_birthdate);//出生日期
        tv_sex = (TextView) findViewById(R.id.tv_sex);//就诊人性别
        tv_address = (TextView) findViewById(R.id.tv_address);//就诊人地址
        tv_tel = (TextView) findViewById(R.id.tv_tel);//就诊人电话
        tv_guardian_card_type = (TextView) findViewById(R.id.tv_guardian_card_type);//监护人证件类型
        tv_guardian = (TextView) findViewById(R.id.tv_guardian);//监护人姓名
        tv_guardian_card = (TextView) findViewById(R.id.tv_guardian_card);//监护人证件号

        rl_card_type = (RelativeLayout) findViewById(R.id.rl_card_type);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);

        rl_guardian = (RelativeLayout) findViewById(R.id.rl_guardian);
        rl_guardian_card = (RelativeLayout) findViewById(R.id.rl_guardian_card);
        rl_guardian_card_type = (RelativeLayout) findViewById(R.id.rl_guardian_card_type);

        // Starts in adult mode. This also sets patType, which the submit handler and CommitTask
        // read.
        changPeopleType(false);

        tv_patient.setText(familyVo.personName);
        // Keeps only the first ten characters of a longer date, so "1990-01-01 00:00:00" becomes
        // "1990-01-01". The trimmed value is written back to familyVo and sent as patBirth.
        if (!StringUtil.isEmpty(familyVo.dob)){
            String dob = familyVo.dob;
            if (dob.length()>9){
                familyVo.dob = dob.substring(0,10);
            }
        }
        //查找证件类型
        transformCardType();

        // Card and phone numbers are shown through CommonUtil formatting, while familyVo keeps the
        // full values for the request.
        tv_card.setText(CommonUtil.getCardStrToHide(familyVo.certificate.certificateNo));
        tv_birthdate.setText(familyVo.dob);
        tv_sex.setText(familyVo.getSexValue());
        tv_tel.setText(CommonUtil.getPhoneStr(familyVo.phoneNo));
        tv_guardian.setText(AppApplication.userInfoVo.personName);
        tv_guardian_card.setText(CommonUtil.getCardStrToHide(AppApplication.userInfoVo.certificate.certificateNo));
        //监护人证件类型
        transformGuardianCardType();

        // Copies the user's region ids, texts and detail address into a separate object, so picker
        // results change this copy and not AppApplication.userInfoVo.
        userInfoVoByAddress = new UserInfoVo();
        userInfoVoByAddress.province = AppApplication.userInfoVo.province;
        userInfoVoByAddress.provinceText = AppApplication.userInfoVo.provinceText;
        userInfoVoByAddress.city = AppApplication.userInfoVo.city;
        userInfoVoByAddress.cityText = AppApplication.userInfoVo.cityText;
        userInfoVoByAddress.district = AppApplication.userInfoVo.district;
        userInfoVoByAddress.districtText = AppApplication.userInfoVo.districtText;
        userInfoVoByAddress.street = AppApplication.userInfoVo.street;
        userInfoVoByAddress.streetText = AppApplication.userInfoVo.streetText;
        userInfoVoByAddress.address = AppApplication.userInfoVo.address;

        // Empty region codes fall back to fixed defaults. The district check reads
        // AppApplication.userInfoVo.district, which holds the same value just copied.
        if (StringUtil.isEmpty(userInfoVoByAddress.province)) {
            userInfoVoByAddress.province = "440000000000";
        }

        if (StringUtil.isEmpty(userInfoVoByAddress.city)) {
            userInfoVoByAddress.city = "440400000000";
        }

        if (StringUtil.isEmpty(AppApplication.userInfoVo.district)) {
            userInfoVoByAddress.district = "440402000000";
        }

        // Joins province, city and district text and the detail address, each passed through
        // StringUtils.checkEmpty. The street text is not included.
        address = StringUtils.checkEmpty(AppApplication.userInfoVo.provinceText) + StringUtils.checkEmpty(AppApplication.userInfoVo.cityText) + StringUtils.checkEmpty(AppApplication.userInfoVo.districtText) + StringUtils.checkEmpty(AppApplication.userInfoVo.address);
        tv_address.setText(address);
    }

    /**
     * Maps the member's certificate type code to the code the request sends and sets the label:
     * "01" to "1", "12" to "2", "03" to "4", "04" to "5", "05" to "6". The code in familyVo is
     * overwritten. Any other code is left unchanged and the label is not set, and an already
     * mapped value such as "1" matches nothing.
     */
    private void transformCardType() {
        if (familyVo.certificate.certificateType.equals("01")) {
            familyVo.certificate.certificateType = "1";
            tv_card_type.setText("居民身份证");
        } else if (familyVo.certificate.certificateType.equals("12")) {
            familyVo.certificate.certificateType = "2";
            tv_card_type.setText("港澳居民身份证");
        }  else if (familyVo.certificate.certificateType.equals("03")) {
            familyVo.certificate.certificateType = "4";
            tv_card_type.setText("护照");
        } else if (familyVo.certificate.certificateType.equals("04")) {
            familyVo.certificate.certificateType = "5";
            tv_card_type.setText("军官证");
        } else if (familyVo.certificate.certificateType.equals("05")) {
            familyVo.certificate.certificateType = "6";
            tv_card_type.setText("驾驶证");
        }
    }
    /**
     * Same mapping for the logged-in user's certificate. The result goes to contactIdType, and the
     * user's own code is left as it was.
     */
    private void transformGuardianCardType() {
        if (AppApplication.userInfoVo.certificate.certificateType.equals("01")) {
            contactIdType="1";
            tv_guardian_card_type.setText("居民身份证");
        } else if (AppApplication.userInfoVo.certificate.certificateType.equals("12")) {
            contactIdType="2";
            tv_guardian_card_type.setText("港澳居民身份证");
        }  else if (AppApplication.userInfoVo.certificate.certificateType.equals("03")) {
            contactIdType="4";
            tv_guardian_card_type.setText("护照");
        } else if (AppApplication.userInfoVo.certificate.certificateType.equals("04")) {
            contactIdType="5";
            tv_guardian_card_type.setText("军官证");
        } else if (AppApplication.userInfoVo.certificate.certificateType.equals("05")) {
            contactIdType="6";
            tv_guardian_card_type.setText("驾驶证");
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty value only sets the hint and leaves address and userInfoVoByAddress
            // unchanged. Otherwise the region ids, district and street texts and detail address
            // are copied in, and value becomes the shown and submitted address. Province and city
            // texts are not updated here.
            if ("com.dallavan.mhealthp.zhuhai.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                if (StringUtil.isEmpty(value)) {
                    tv_address.setHint("请选择");
                } else {
                    userInfoVoByAddress.address = intent.getStringExtra("detailadr");
                    userInfoVoByAddress.province = intent.getStringExtra("provinceid");
                    userInfoVoByAddress.district = intent.getStringExtra("districtid");
                    userInfoVoByAddress.districtText = intent.getStringExtra("districtText");
                    userInfoVoByAddress.city = intent.getStringExtra("cityid");
                    userInfoVoByAddress.street = intent.getStringExtra("streetid");
                    userInfoVoByAddress.streetText = intent.getStringExtra("streetText");
                    address=value;
                    tv_address.setText(address);
                }
            }
        }
    };

    /**
     * 点击切换了就诊人是成人还是儿童
     *
     * @param isChild 是否为儿童
     */
    private void changPeopleType(boolean isChild) {
        // Child mode hides the patient's own ID rows and shows the guardian rows; adult mode does
        // the reverse. The selected state and text colours mark the active tab.
        if (isChild) {
            patType = "2";
            ll_adult.setSelected(false);
            tv_adult.setTextColor(getResources().getColor(R.color.black_text_3));
            ll_child.setSelected(true);
            tv_child.setTextColor(getResources().getColor(R.color.white));

            rl_card.setVisibility(View.GONE);
            rl_card_type.setVisibility(View.GONE);

            rl_guardian.setVisibility(View.VISIBLE);
            rl_guardian_card.setVisibility(View.VISIBLE);
            rl_guardian_card_type.setVisibility(View.VISIBLE);
        } else {
            patType = "1";

            ll_adult.setSelected(true);
            tv_adult.setTextColor(getResources().getColor(R.color.white));
            ll_child.setSelected(false);
            tv_child.setTextColor(getResources().getColor(R.color.black_text_3));

            rl_card.setVisibility(View.VISIBLE);
            rl_card_type.setVisibility(View.VISIBLE);

            rl_guardian.setVisibility(View.GONE);
            rl_guardian_card.setVisibility(View.GONE);
            rl_guardian_card_type.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_adult:
                changPeopleType(false);
                break;
            case R.id.ll_child:
                changPeopleType(true);
                break;
            // This activity does not wait for a result from the picker. Address changes reach it
            // only through broadcastReceiver.
            case R.id.rl_address:
                Intent intent1 = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent1.putExtra("vo", userInfoVoByAddress);
                startActivity(intent1);
                break;
        }
    }

    private CommitTask commitTask;

    /**
     * Sends the card request off the main thread, between a loading dialog shown in onPreExecute
     * and closed in onPostExecute.
     */
    class CommitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            ArrayList<Object> args = new ArrayList<Object>();

            // All parameters go into one map, which is the only element of args.
            HashMap<String, String> conditions = new HashMap<String, String>();
            conditions.put("mpiId", familyVo.mpiId);
            conditions.put("source", orgId);

            conditions.put("patType", patType);
            conditions.put("patName", familyVo.personName);
            // Sex code "1" becomes "M"; any other value, such as "2", becomes "F".
            if (familyVo.sex.equals("1")) {
                conditions.put("patSex", "M");
            } else {
                conditions.put("patSex", "F");
            }
            conditions.put("patBirth", familyVo.dob);

            conditions.put("patAddress", address);
            conditions.put("patMobile", familyVo.phoneNo);
            // Child requests carry the guardian's name, mapped ID type and number as contact
            // fields, and no patient ID. Adult requests carry the patient's mapped ID type and
            // number.
            if (patType.equals("2")) {//监护人
                conditions.put("contactName", AppApplication.userInfoVo.personName);
                conditions.put("contactIdType", contactIdType);
                conditions.put("contactIdNo", AppApplication.userInfoVo.certificate.certificateNo);
            } else {
                conditions.put("patIdType", familyVo.certificate.certificateType);
                conditions.put("patIdNo", familyVo.certificate.certificateNo);
               }
            args.add(conditions);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "addCardOnLine", args);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // A null result only closes the dialog. Status 1 means success: a toast, a
            // RefreshCardEvent on the default EventBus, RESULT_OK with the launching intent, then
            // back(). For any other status the result shows its own toast.
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "建卡成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RefreshCardEvent());
                    setResult(RESULT_OK, getIntent());
                    back();
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes any pending commit to AsyncTaskUtil.cancelTask, then unregisters the receiver and
        // nulls it, so a later call skips the unregister.
        AsyncTaskUtil.cancelTask(commitTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

}
