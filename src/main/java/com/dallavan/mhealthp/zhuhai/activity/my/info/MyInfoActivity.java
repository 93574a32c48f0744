/*
 * Shows and edits the signed-in person's profile (name, nationality, certificate type and number,
 * ethnic group, sex, birthday) and sends it to the "hcn.person" service. onCreate binds views in
 * findView, which also starts loading the stored profile and the modify count when a global user
 * with an mpiId exists. initData then picks one of two modes: an editable mode with a save action
 * when there is no global user, or a read-only mode with a delete action. Pickers, the date picker
 * and the ethnic-group screen all write into the shared userDetailVo, which validateData completes
 * and SaveInfoTask posts with the phone and certificate numbers SM4-encrypted. An identity-auth
 * success event re-runs the save as an audit request.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.CertificateVo;
import com.dallavan.mhealthp.zhuhai.model.DialogVo;
import com.dallavan.mhealthp.zhuhai.model.NationVo;
import com.dallavan.mhealthp.zhuhai.model.event.Event;
import com.dallavan.mhealthp.zhuhai.model.event.LoginOutEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMyInfoEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMyInfoEvent2;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.ModifyCountVo;
import com.dallavan.mhealthp.zhuhai.model.my.UpdateUserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.privacy.PrivacyVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.FilterEmojiorNumber;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set just before back() after a save whose response carries an mpiId, so a caller
     * using startActivityForResult can tell the profile was stored.
     */
    public static final int RESULT_INFO_OK = 100;
    LayoutInflater mInflater;

    RelativeLayout rl_weight;
    TextView tv_weight;
    RelativeLayout rl_idcard_no;
    RelativeLayout rl_nationalitychoose;  //国籍/地区

    TextView tv_nationality;  // 国籍/地区

    RelativeLayout rl_idcard_type;  //证件类型
    RelativeLayout rl_authentication;
    TextView tv_idcard_type;  // 证件类型
    TextView tv_privacy;
    private ClearEditText tv_idcard_no;       // 证件号

    private ClearEditText et_personname;
    RelativeLayout rl_personname;       // 姓名

    RelativeLayout rl_nation;  //民族

    TextView tv_nation;  // 民族

    RelativeLayout rl_sexchoose;
    TextView tv_sex;

    TextView tv_birthday;
    RelativeLayout rl_birthday_choose;

    RelativeLayout rl_phone_no;//电话号码
    TextView tv_phone;//电话号码

    RelativeLayout rl_address;//地址
    TextView tv_address;

    RelativeLayout rl_height;
    TextView tv_height;

    RelativeLayout rl_bloodtype;//血型
    TextView tv_bloodtype;

    RelativeLayout rl_marriage;//婚姻状况
    TextView tv_marriage;

    RelativeLayout rl_work;//职业
    TextView tv_work;

    RelativeLayout rl_habit;//嗜好
    TextView tv_habit;

    /**
     * Working profile model shared by every picker, the ID-number focus listener, validateData and
     * SaveInfoTask. initData creates it blank, setView replaces it with the loaded profile, and
     * load failures reset it to a new empty object.
     */
    UserInfoVo userDetailVo;

    SaveInfoTask saveInfoTask;
    /**
     * Created in findView before any task starts; encrypts phone and certificate numbers on save
     * and decrypts them after GetInfoTask loads them.
     */
    private SM4Utils sm4Utils;

    private List<DialogVo> cardTypeList;
    private List<DialogVo> sexTypeList;
    private List<DialogVo> nationalityTypeList;
    GetInfoTask getInfotask;
    VerifyInfoQueryTask verifyInfoQueryTask;
    TextView tv_auth_status;
    TextView tv_tips;
    private AuthenticationQueryVo authenticationQueryVo;
    private NationVo nationVo;

    private TimePickerView pvTime;

    private GetModifyCountTask getModifyCountTask;
    /**
     * Last birthday string shown in tv_birthday; kept in step with userDetailVo.dob by the
     * ID-number listener, setView and the date picker callback.
     */
    String sTime = "";
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // findView must run before initData: initData uses actionBar, tv_tips and the row views
        // that findView looks up. GetInfoTask started in findView delivers its result on the main
        // thread only after onCreate returns, so the loaded profile replaces the blank model
        // initData builds.
        findView();
        initData();
    }

    @Override
    public void findView() {
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("完善信息");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose); //国籍/地区
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);  // 国籍/地区

        rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type); //证件类型
        rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);  // 证件类型
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);

        rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
        tv_idcard_no = (ClearEditText) findViewById(R.id.tv_idcard_no);// 证件号
        // Runs when the certificate-number field loses focus. For certificate type "01" it
        // validates the number with IDCard.IDCardValidate, where a non-empty message means the
        // number is invalid. A valid number fills sex and birthday from the number itself. The
        // onClick handler relies on this by clearing focus on the sex or birthday row, which
        // triggers the derivation.
        tv_idcard_no.setOnMyFocusChange(new ClearEditText.OnMyFocusChange() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {//身份证失去焦点时校验并带出性别、生日
                if (!hasFocus) {
                    // userDetailVo and its certificate are created in initData, which finishes
                    // before any focus change can reach this listener.
                    if ("01".equals(userDetailVo.certificate.certificateType)) {
                        String certNo = tv_idcard_no.getText().toString();
                        String msg = IDCard.IDCardValidate(tv_idcard_no.getText().toString());
                        if (!StringUtil.isEmpty(msg)) {
                            Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            tv_sex.setText(IDCard.getSex(certNo));
                            // The sex code is derived from the displayed text: "男" gives "1" and
                            // "女" gives "2". Any other text leaves userDetailVo.sex unchanged.
                            if ("男".equals(tv_sex.getText().toString())) {
                                userDetailVo.sex = "1";
                            } else if ("女".equals(tv_sex.getText().toString())) {
                                userDetailVo.sex = "2";
                            }
                            // The same derived date goes to the label, the model and sTime, so
                            // validateData and SaveInfoTask see a consistent birthday.
                            sTime = IDCard.getBirthDay(certNo);
                            tv_birthday.setText(sTime);
                            userDetailVo.dob = sTime;
                            userDetailVo.certificate.certificateNo=certNo;

                        }

                    }
                }
            }
        });
        rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);

        rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);

        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_phone = (TextView) findViewById(R.id.tv_phone);//电话号码

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);//地址
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);//认证状态

        et_personname = (ClearEditText) findViewById(R.id.et_personname);      // 姓名

        rl_nation = (RelativeLayout) findViewById(R.id.rl_nation);  //民族
        tv_nation = (TextView) findViewById(R.id.tv_nation);  //民族

        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        tv_height = (TextView) findViewById(R.id.tv_height);

        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        rl_bloodtype = (RelativeLayout) findViewById(R.id.rl_bloodtype);
        tv_bloodtype = (TextView) findViewById(R.id.tv_bloodtype);
        rl_marriage = (RelativeLayout) findViewById(R.id.rl_marriage);
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);
        rl_work = (RelativeLayout) findViewById(R.id.rl_work);
        tv_work = (TextView) findViewById(R.id.tv_work);
        rl_habit = (RelativeLayout) findViewById(R.id.rl_habit);
        tv_habit = (TextView) findViewById(R.id.tv_habit);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        // Two separate guards on the name field: a text watcher that filters emoji and digits, and
        // a StringUtils helper that blocks special characters.
        et_personname.addTextChangedListener(new FilterEmojiorNumber(et_personname, MyInfoActivity.this));
        StringUtils.setEditTextInhibitInputSpeChat2(et_personname);
        // The stored profile and the modify count are fetched only for an existing global user
        // with an mpiId. In new-user mode the form starts empty.
        if (AppApplication.userInfoVo != null && !StringUtils.isEmpty(AppApplication.userInfoVo.mpiId)) {
            getInfotask = new GetInfoTask();
            getInfotask.execute();
            getModifyCountTask = new GetModifyCountTask();
            getModifyCountTask.execute();
        }

    }

    private void initData() {

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // userDetailVo is normally still null here, because GetInfoTask has not delivered its
        // result yet.
        if (userDetailVo == null) {
            userDetailVo = new UserInfoVo();
        }
        // The certificate is always replaced with a fresh object, so later code that writes
        // certificate fields never meets null.
        userDetailVo.certificate = new CertificateVo();
        initDateParker();
        tv_tips.setOnClickListener(this);
        // No global user means the form is editable. setClick wires the pickers, the modify tip is
        // hidden, and the action-bar "保存" (save) button runs validateData, then SaveInfoTask with
        // isAudit false.
        if (AppApplication.userInfoVo == null) {
            setClick();
            tv_tips.setVisibility(View.GONE);
            actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {

                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    if (validateData()) {
                        MobclickAgent.onEvent(baseContext, "perfectSelfInfo");
                        saveInfoTask = new SaveInfoTask();
                        saveInfoTask.execute(userDetailVo, false);
                    }
                }
            });
        } else {
            // Existing user: the tip that leads to UpdateInfoActivity is shown, and the action
            // button deletes the person after a confirmation dialog, whose text warns that other
            // patients are removed too.
            tv_tips.setVisibility(View.VISIBLE);
            actionBar.setRefreshTextView("删除就诊人", new BsoftActionBar.Action() {

                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    showDialog("温馨提示", "删除本人将同时删除其他就诊人,是否确认删除", "确定", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            delInfo();
                        }
                    }, null);
                }
            });
        }
        // The privacy text loads in both modes and does not depend on the profile.
        getPrivacyRecordByVersion();
    }

    /**
     * Deletes the current person by mpiId through "deleteMpiInfo". On success the server logout
     * runs on a plain background thread to keep the network call off the main thread, then
     * LoginOutEvent is posted and the screen closes. On error the loading dialog is closed and the
     * server message is shown.
     */
    private void delInfo() {
        showLoadingDialog();
        List<Object> parms = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("mpiId", AppApplication.userInfoVo.mpiId);
        parms.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.person", "deleteMpiInfo", parms, new HttpSubscriber<JsonResultVo<NullModel>>() {
            @Override
            protected void onLoadError(String e) {
                closeLoadingDialog();
                showToast(e);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<NullModel> bean) {
                closeLoadingDialog();
                new Thread() {
                    public void run() {
                        HttpApi.logout(NullModel.class, "logon/logout");
                    }
                }.start();
                EventBus.getDefault().post(new LoginOutEvent());
                finish();
            }
        });
    }

    /**
     * Attaches click handling only to the five editable rows, and only in new-user mode. In
     * read-only mode these rows have no listener, so they stay inert even before setView disables
     * them.
     */
    private void setClick() {
        rl_nationalitychoose.setOnClickListener(this);
        rl_idcard_type.setOnClickListener(this);
        rl_sexchoose.setOnClickListener(this);
        rl_birthday_choose.setOnClickListener(this);
        rl_nation.setOnClickListener(this);
    }

    /**
     * Puts the loaded profile into read-only form: it adopts the model, disables the identity
     * rows, hides the right2–right11 views listed here and greys the texts. It then fills each
     * label only when the matching value is non-empty, so empty fields keep their layout text.
     */
    private void setView(UserInfoVo userDetailVo) {
        this.userDetailVo = userDetailVo;
        rl_nationalitychoose.setEnabled(false);
        rl_idcard_type.setEnabled(false);
        rl_idcard_no.setEnabled(false);
        et_personname.setEnabled(false);
        rl_nation.setEnabled(false);
        rl_sexchoose.setEnabled(false);

        rl_birthday_choose.setEnabled(false);
        findViewById(R.id.right2).setVisibility(View.INVISIBLE);
        findViewById(R.id.right3).setVisibility(View.INVISIBLE);
        findViewById(R.id.right4).setVisibility(View.INVISIBLE);
        findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        findViewById(R.id.right9).setVisibility(View.INVISIBLE);
        findViewById(R.id.right10).setVisibility(View.INVISIBLE);
        findViewById(R.id.right11).setVisibility(View.INVISIBLE);

        tv_sex.setTextColor(getResources().getColor(R.color.gray_text));
        tv_nationality.setTextColor(getResources().getColor(R.color.gray_text));
        tv_idcard_type.setTextColor(getResources().getColor(R.color.gray_text));
        tv_idcard_no.setTextColor(getResources().getColor(R.color.gray_text));
        et_personname.setTextColor(getResources().getColor(R.color.gray_text));
        tv_nation.setTextColor(getResources().getColor(R.color.gray_text));
        tv_birthday.setTextColor(getResources().getColor(R.color.gray_text));
        if (userDetailVo.certificate != null) {
            if (!StringUtil.isEmpty(userDetailVo.certificate.source)) {
                // Nationality and card-type labels come from ModelCache lookups keyed by the
                // stored codes. The certificate number is shown masked by
                // CommonUtil.getCardStrToHide.
                String nationality = ModelCache.getInstance().getNationalityStr(userDetailVo.certificate.source);
                tv_nationality.setText(nationality);
            }
            if (!StringUtil.isEmpty(userDetailVo.certificate.certificateType)) {
                String cardType = ModelCache.getInstance().getMyCardTypeStr1(userDetailVo.certificate.certificateType);
                tv_idcard_type.setText(cardType);
            }
            if (!StringUtil.isEmpty(userDetailVo.certificate.certificateNo)) {
                tv_idcard_no.setText(CommonUtil.getCardStrToHide(userDetailVo.certificate.certificateNo));

            }
        }
        if (!StringUtil.isEmpty(userDetailVo.personName)) {
            // InputFilters also apply to setText, so any filter set on the name field earlier is
            // removed before the formatted name from CommonUtil.getNameStr is shown.
            et_personname.setFilters(new InputFilter[]{});
            et_personname.setText(CommonUtil.getNameStr(userDetailVo.personName));
            et_personname.setSelection(et_personname.getText().toString().length());
        }
        if (!StringUtil.isEmpty(userDetailVo.nationText)) {
            tv_nation.setText(userDetailVo.nationText);
        }
        if (!StringUtils.isEmpty(userDetailVo.sex)) {
            tv_sex.setText(userDetailVo.getSexValue());
        }
        if (!StringUtils.isEmpty(userDetailVo.dob)) {
            String sTime = userDetailVo.dob;
            // Longer values are cut to the first 10 characters, for example "1990-05-01 00:00:00"
            // becomes "1990-05-01". A 10-character date stays as it is.
            if (sTime.length() > 9) {
                userDetailVo.dob = sTime.substring(0, 10);
            }
            tv_birthday.setText(userDetailVo.dob);
            this.sTime = userDetailVo.dob;
        }
    }

    /**
     * Checks the form in a fixed order: name, nationality, card type, number, ID validity for type
     * "01", ethnic group, sex, birthday. The first failing check shows a toast and returns false.
     * Only when every check passes are the name and number copied from the fields into
     * userDetailVo. The other fields were already stored by the pickers.
     */
    private boolean validateData() {

        if (TextUtils.isEmpty(et_personname.getText().toString())) {
            Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(tv_nationality.getText().toString())) {
            Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tv_idcard_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tv_idcard_no.getText().toString())) {
            Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("01".equals(userDetailVo.certificate.certificateType)) {
            String msg = IDCard.IDCardValidate(tv_idcard_no.getText().toString());
            if (!StringUtil.isEmpty(msg)) {
                Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The ethnic group is required unless the nationality label reads "海外". For that label the
        // nationality picker may have hidden the ethnic-group row.
        if (!"海外".equals(tv_nationality.getText().toString())) {
            if (TextUtils.isEmpty(tv_nation.getText().toString())) {
                Toast.makeText(baseContext, "请选择民族", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(tv_sex.getText().toString())) {
            Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }


        if (TextUtils.isEmpty(tv_birthday.getText().toString())) {
            Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
            return false;
        }

        userDetailVo.personName = et_personname.getText().toString();

        userDetailVo.certificate.certificateNo = tv_idcard_no.getText().toString();

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending profile loads and saves are cancelled so their onPostExecute does not touch
        // views of a destroyed activity. The keyboard is hidden using the name field's window
        // token.
        AsyncTaskUtil.cancelTask(getInfotask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        imm.hideSoftInputFromWindow(et_personname.getWindowToken(), 0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The list of certificate types depends on the chosen nationality code. The picker starts on
     * the current type when it is in the list, otherwise on index 0.
     */
    private void showCardType() {
        cardTypeList = DictionariesUtil.getMyCardTypeList(userDetailVo.nationality);
        int selectItem = 0;
        if (userDetailVo.certificate != null && !StringUtils.isEmpty(userDetailVo.certificate.certificateType)) {
            for (int i = 0; i < cardTypeList.size(); i++) {
                if (cardTypeList.get(i).getId().equals(userDetailVo.certificate.certificateType)) {
                    selectItem = i;
                    break;
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // A new type invalidates the number, sex and birthday derived so far, so all three
                // are cleared and their rows re-enabled before type-specific input rules are
                // applied.
                userDetailVo.certificate.certificateType = cardTypeList.get(options1).getId();
                tv_idcard_type.setText(cardTypeList.get(options1).getName());
                tv_idcard_no.setText("");
                if (userDetailVo.certificate != null) {
                    userDetailVo.certificate.certificateNo = "";
                }
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
                tv_idcard_no.setEnabled(true);
                findViewById(R.id.right3).setVisibility(View.VISIBLE);
                findViewById(R.id.right4).setVisibility(View.VISIBLE);
                tv_birthday.setText("");
                tv_sex.setText("");
                // Type "01" accepts only digits and X/x with at most 18 characters, and hides
                // right3/right4 because sex and birthday are then derived from the number. Type
                // "04" allows plain text without special characters. Any other type uses the
                // character set in R.string.filter_vcode.
                if ("01".equals(userDetailVo.certificate.certificateType)) {
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tv_idcard_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                    findViewById(R.id.right3).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right4).setVisibility(View.INVISIBLE);
                } else if ("04".equals(userDetailVo.certificate.certificateType)) {
                    tv_idcard_no.setInputType(InputType.TYPE_CLASS_TEXT);
                    StringUtils.setEditTextInhibitInputSpeChat(tv_idcard_no);
                } else {
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        })
                .setTitleText("选择证件类型")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(selectItem)
                .build();
        pvOptions.setPicker(cardTypeList);
        pvOptions.show();
    }

    /**
     * The sex list is built once with codes "1" and "2". The initial index is the stored code
     * minus one, so "2" preselects index 1; this needs the stored sex to be a numeric string.
     */
    private void showSexType() {
        if (sexTypeList == null) {
            sexTypeList = new ArrayList<>();
            sexTypeList.add(new DialogVo("1", "男性"));
            sexTypeList.add(new DialogVo("2", "女性"));
        }
        int selectItem = 0;
        if (userDetailVo != null && !StringUtils.isEmpty(userDetailVo.sex)) {
            selectItem = Integer.parseInt(userDetailVo.sex) - 1;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                userDetailVo.sex = sexTypeList.get(options1).getId();
                tv_sex.setText(sexTypeList.get(options1).getName());
            }
        })
                .setTitleText("选择性别")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(selectItem)
                .build();
        pvOptions.setPicker(sexTypeList);
        pvOptions.show();
    }

    /**
     * The nationality list is loaded once from DictionariesUtil and reused. The stored nationality
     * code chooses the start index, defaulting to 0.
     */
    private void showNationalityType() {
        if (nationalityTypeList == null) {
            nationalityTypeList = DictionariesUtil.getNationalityList();
        }
        int selectItem = 0;
        if (userDetailVo != null && !StringUtils.isEmpty(userDetailVo.nationality)) {
            for (int i = 0; i < nationalityTypeList.size(); i++) {
                if (nationalityTypeList.get(i).getId().equals(userDetailVo.nationality)) {
                    selectItem = i;
                    break;
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                userDetailVo.nationality = nationalityTypeList.get(options1).getId();
                tv_nationality.setText(nationalityTypeList.get(options1).getName());
                // Changing nationality resets the number, sex and birthday and re-enables their
                // inputs. The ethnic-group row is shown again here, and only nationality "04"
                // hides it below.
                tv_idcard_no.setText("");
                if (userDetailVo.certificate != null) {
                    userDetailVo.certificate.certificateNo = "";
                }
                tv_birthday.setText("");
                tv_sex.setText("");
                rl_nation.setVisibility(View.VISIBLE);
                tv_idcard_no.setEnabled(true);
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
                // The certificate source mirrors the nationality code. Each known nationality then
                // fixes the card type: "01" gives type "01" with the 18-character ID input rules,
                // "02" gives "06", "03" gives "07", and "04" gives "03". Any other code leaves the
                // card type as it was.
                userDetailVo.certificate.source = userDetailVo.nationality;
                if ("01".equals(userDetailVo.nationality)) {
                    tv_idcard_type.setText("居民身份证");
                    userDetailVo.certificate.certificateType = "01";
                    userDetailVo.certificate.certificateTypeText = "居民身份证";
                    findViewById(R.id.right3).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right4).setVisibility(View.INVISIBLE);
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tv_idcard_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

                } else if ("02".equals(userDetailVo.nationality)) {
                    tv_idcard_type.setText("港澳居民来往内地通行证");
                    userDetailVo.certificate.certificateType = "06";
                    userDetailVo.certificate.certificateTypeText = "港澳居民来往内地通行证";
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("03".equals(userDetailVo.nationality)) {
                    tv_idcard_type.setText("台湾居民来往内地通行证");
                    userDetailVo.certificate.certificateTypeText = "台湾居民来往内地通行证";
                    userDetailVo.certificate.certificateType = "07";
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("04".equals(userDetailVo.nationality)) {//护照
                    rl_nation.setVisibility(View.GONE);
                    tv_idcard_type.setText("护照");
                    userDetailVo.certificate.certificateType = "03";
                    userDetailVo.certificate.certificateTypeText = "护照";
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        })
                .setTitleText("选择国籍")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(selectItem)
                .build();
        pvOptions.setPicker(nationalityTypeList);
        pvOptions.show();
    }

    /**
     * Routes row clicks. Card type and ethnic group need a nationality first. Sex and birthday
     * open pickers unless the card type is "01"; in that case clearing the number field's focus
     * runs the derivation listener set up in findView.
     */
    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.rl_idcard_type:
                if (TextUtils.isEmpty(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                showCardType();
                break;
            case R.id.rl_nationalitychoose://国籍
                showNationalityType();
                break;
            case R.id.rl_sexchoose:
                if (!"01".equals(userDetailVo.certificate.certificateType)) {
                    showSexType();
                } else {
                    tv_idcard_no.clearFocus();
                }
                break;
            case R.id.tv_tips:
                //修改个人信息
                if (AppApplication.userInfoVo != null && !StringUtils.isEmpty(AppApplication.userInfoVo.mpiId)) {
                    if (AppApplication.propertiesVo != null && "2".equals(AppApplication.propertiesVo.certified)) {
                        showToast("实名认证审核中,暂时无法修改信息");
                        return;
                    }
                    startActivity(new Intent(baseContext, UpdateInfoActivity.class));
                    finish();
                } else {
                    showToast("请先完善信息");
                    return;
                }
                break;
            case R.id.rl_birthday_choose:
                // 生日
                if (!"01".equals(userDetailVo.certificate.certificateType)) {
                    pvTime.show();
                } else {
                    tv_idcard_no.clearFocus();
                }
                break;
            case R.id.rl_nation://民族
                if (TextUtils.isEmpty(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current nationVo is passed so the ethnic-group screen can show the earlier
                // choice. Request code 38 is matched in onActivityResult.
                Intent intent = new Intent(baseContext, NationActivity.class);
                intent.putExtra("nationVo", nationVo);
                startActivityForResult(intent, 38);
                break;
            default:
                break;
        }
    }

    /**
     * Maps one display label to its code from a single table that mixes marital status, occupation
     * and blood type. An unknown label returns null, and a null name throws NullPointerException
     * because switch on a String calls hashCode.
     */
    private String getValueStirng2Int(String name) {
        String value = "90";//未说明的婚姻状况
        switch (name) {
            case "未婚":
                value = "10";
                break;
            case "已婚":
                value = "20";
                break;
            // "初婚" and "企业管理人员" share code "21", and "未说明的婚姻状况" and "其他" share "90", so
            // getValueInt2String maps these codes back to "初婚" and "未说明的婚姻状况" only.
            case "初婚":
            case "企业管理人员":
                value = "21";
                break;
            case "再婚":
                value = "22";
                break;
            case "复婚":
                value = "23";
                break;
            case "丧偶":
                value = "30";
                break;
            case "离婚":
                value = "40";
                break;
            case "未说明的婚姻状况":
                value = "90";
                break;
            case "其他":
                value = "90";
                break;
            case "国家公务员":
                value = "11";
                break;
            case "专业技术人员":
                value = "13";
                break;
            case "职员":
                value = "17";
                break;
            case "工人":
                value = "24";
                break;
            case "农民":
                value = "27";
                break;
            case "学生":
                value = "31";
                break;
            case "现役军人":
                value = "37";
                break;
            case "自由职业者":
                value = "51";
                break;
            case "个体经营者":
                value = "54";
                break;
            case "无业人员":
                value = "70";
                break;
            case "退(离)休人员":
                value = "80";
                break;
            case "A型":
                value = "1";
                break;
            case "B型":
                value = "2";
                break;
            case "O型":
                value = "3";
                break;
            case "AB型":
                value = "4";
                break;
            case "未知血型":
                value = "5";
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    /**
     * Reverse of getValueStirng2Int: it turns a stored code into its display label and returns
     * null for unknown codes. Example: "31" gives "学生" and "4" gives "AB型". Blood-type codes
     * "1"–"5" do not overlap the two-digit codes.
     */
    private String getValueInt2String(String name) {
        String value;
        switch (name) {
            case "10":
                value = "未婚";
                break;
            case "20":
                value = "已婚";
                break;
            case "21":
                value = "初婚";
                break;
            case "22":
                value = "再婚";
                break;
            case "23":
                value = "复婚";
                break;
            case "30":
                value = "丧偶";
                break;
            case "40":
                value = "离婚";
                break;
            case "90":
                value = "未说明的婚姻状况";
                break;
            case "11":
                value = "国家公务员";
                break;
            case "13":
                value = "专业技术人员";
                break;
            case "17":
                value = "职员";
                break;
            case "24":
                value = "工人";
                break;
            case "27":
                value = "农民";
                break;
            case "31":
                value = "学生";
                break;
            case "37":
                value = "现役军人";
                break;
            case "51":
                value = "自由职业者";
                break;
            case "54":
                value = "个体经营者";
                break;
            case "70":
                value = "无业人员";
                break;
            case "80":
                value = "退(离)休人员";
                break;
            case "1":
                value = "A型";
                break;
            case "2":
                value = "B型";
                break;
            case "3":
                value = "O型";
                break;
            case "4":
                value = "AB型";
                break;
            case "5":
                value = "未知血型";
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    /**
     * Posts the profile on a background thread. params[0] must be the UserInfoVo and params[1] a
     * Boolean that picks the endpoint: "auditSelfInfoForClient" for true, "saveSelfInfoForClient"
     * for false. isAudit is set in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread.
     */
    private class SaveInfoTask extends AsyncTask<Object, Object, ResultModel<UpdateUserInfoVo>> {
        boolean isAudit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(Object... params) {
            UserInfoVo u = (UserInfoVo) params[0];
            isAudit = (boolean) params[1];
            String uri = isAudit ? "auditSelfInfoForClient" : "saveSelfInfoForClient";

            ResultModel<UpdateUserInfoVo> resultModel = HttpApi.parserData(UpdateUserInfoVo.class, "*.jsonRequest", "hcn.person", uri, getParms(u, isAudit));
            return resultModel;
        }

        /**
         * Builds the request as a list whose first element is a map of profile fields. Phone and
         * certificate numbers are encrypted with SM4 ECB before sending. An audit request appends
         * the "auditStatus" preference string as a second list element.
         */
        private ArrayList<Object> getParms(UserInfoVo u, boolean isAudit) {
            ArrayList<Object> parms = new ArrayList<>();
            HashMap<String, Object> parm = new HashMap<>();
            parm.put("personName", u.personName);
            parm.put("mpiId", u.mpiId);//修改需要上送mpiId
            parm.put("sex", u.sex);
            parm.put("dob", u.dob);
            // The phone comes from the model or, when that is empty, from AppApplication.phone. In
            // the second case it is also written back into userDetailVo so the locally stored
            // profile has it. With neither present no phoneNo key is sent.
            if (!StringUtils.isEmpty(u.phoneNo)) {
                parm.put("phoneNo", sm4Utils.encryptData_ECB(u.phoneNo));
            } else if (!StringUtils.isEmpty(AppApplication.phone)) {
                userDetailVo.phoneNo = AppApplication.phone;
                parm.put("phoneNo", sm4Utils.encryptData_ECB(AppApplication.phone));
            }
            parm.put("avatar", u.avatar);
            parm.put("nationality", u.nationality);
            // "nation" is sent only when set, so foreign profiles without an ethnic group omit the
            // key.
            if (!StringUtil.isEmpty(u.nation)) {
                parm.put("nation", u.nation);
            }
            if (u.certificate != null) {
                Map certificate = new HashMap<>();
                certificate.put("certificateNo", sm4Utils.encryptData_ECB(u.certificate.certificateNo));
                certificate.put("certificateType", u.certificate.certificateType);
                certificate.put("source", u.certificate.source);
                parm.put("certificate", certificate);
            }

            parms.add(parm);
            if (isAudit) {
                String auditStatus = TPreferences.getInstance().getStringData("auditStatus");

                parms.add(auditStatus);
            }
            return parms;
        }

        @Override
        protected void onPostExecute(final ResultModel<UpdateUserInfoVo> result) {
            closeLoadingDialog();
            // A null result or a status other than 1 shows the server message, or a generic
            // failure text when the message is empty.
            if (result == null || result.statue != 1) {
                showDialog("温馨提示", result == null || TextUtils.isEmpty(result.message) ? "保存失败,请稍后再试" : result.message, "确定", "", null, null);

            } else {
                // A returned mpiId marks success: it is copied into the model, any returned health
                // card is stored as a one-element card list, and the profile is saved locally.
                // Refresh events are then posted, with the extra RefreshMyInfoEvent only for audit
                // saves, before the screen closes with RESULT_INFO_OK.
                if (!TextUtils.isEmpty(result.data.mpiId)) {
                    userDetailVo.mpiId = result.data.mpiId;
                    if (result.data.healthCard != null) {//完善信息时,获取就诊卡信息
                        CardVo cardVo = result.data.healthCard;
                        List<CardVo> healthCardVos = new ArrayList<>();
                        healthCardVos.add(cardVo);
                        LocalDataUtil.getInstance().setCardVoList(healthCardVos);
                    }
                    LocalDataUtil.getInstance().setUserInfo(userDetailVo);
                    Toast.makeText(baseContext, "保存信息成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RefreshMyInfoEvent2());

                    if (isAudit) {
                        EventBus.getDefault().post(new RefreshMyInfoEvent());
                    }
                    setResult(RESULT_INFO_OK);
                    back();
                } else {//证件已被其他账号使用
                    // An empty mpiId means the certificate is bound to another account. After
                    // confirmation the user goes to IdenlityAuthActivity with the name, the phone
                    // from the response and the certificate. A later "idenlityAuthSussecc" event
                    // brings the flow back into onEventBus for an audit save.
                    showDialog("温馨提示", result.data.msg + "\n\n确认删除原账号个人信息并完善当前账号信息吗", "确定", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, IdenlityAuthActivity.class);
                            intent.putExtra("personName", userDetailVo.personName);
                            intent.putExtra("phone", result.data.phoneNo);
                            intent.putExtra("idCardType", userDetailVo.certificate.certificateType);
                            intent.putExtra("idCardNo", userDetailVo.certificate.certificateNo);
                            startActivity(intent);
                        }
                    }, null);
                }
            }

        }
    }

    /**
     * 获取用户信息
     */
    private class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void... params) {
            // Requests the profile with no parameters, so the server resolves the person from the
            // current session.
            ResultModel<UserInfoVo> resultModel = HttpApi.parserData(UserInfoVo.class, "*.jsonRequest", "hcn.person", "getSelfInfoForClient", null);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> resultModel) {
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        // Certificate and phone numbers arrive SM4-encrypted and are decrypted
                        // before display and before local storage. This step expects a non-null
                        // certificate whenever data is present.
                        resultModel.data.certificate.certificateNo = sm4Utils.decryptData_ECB(resultModel.data.certificate.certificateNo);
                        resultModel.data.phoneNo = sm4Utils.decryptData_ECB(resultModel.data.phoneNo);
                        setView(resultModel.data);
                        LocalDataUtil.getInstance().setUserInfo(resultModel.data);
                    } else {
                        // Every failure path leaves a fresh empty model, so later pickers and
                        // saves still have an object to write into. Its certificate is null,
                        // unlike the one built in initData.
                        userDetailVo = new UserInfoVo();
                    }
                } else {
                    resultModel.showToast(baseContext);
                    userDetailVo = new UserInfoVo();
                }
            } else {
                userDetailVo = new UserInfoVo();
            }
        }
    }

    /**
     * Queries the real-name audit state for the mpiId given as the first execute argument. On
     * status 1 the result goes to setAuthState, otherwise the server message is shown as a toast.
     */
    private class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... params) {
            List<Object> parms = new ArrayList<>();
            Map<String, String> m = new HashMap<>();
            m.put("mpiId", params[0]);
            parms.add(m);
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.faceAuthService", "certificateAuditState", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> resultModel) {
            if (resultModel.statue == 1) {
                setAuthState(resultModel.data);
            } else {
                resultModel.showToast(baseContext);
            }
        }

    }

    /**
     * Fetches how many profile modifications the person has used, with an empty parameter list. A
     * non-zero count greys and disables tv_tips so UpdateInfoActivity can no longer be opened from
     * here. Other status values show the server message.
     */
    private class GetModifyCountTask extends AsyncTask<String, Object, ResultModel<ModifyCountVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ModifyCountVo> doInBackground(String... params) {
            List<Object> parms = new ArrayList<>();
            return HttpApi.parserData(ModifyCountVo.class, "*.jsonRequest", "hcn.person", "getModifyCount", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<ModifyCountVo> resultModel) {
            if (resultModel.statue == 1) {
                if (resultModel.data != null && resultModel.data.getModifyCount() != 0) {
                    tv_tips.setText("信息修改只可修改一次,剩余可修改次数为0");
                    tv_tips.setTextColor(getResources().getColor(R.color.gray_text_6));
                    tv_tips.setEnabled(false);
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }

    }

    /**
     * Builds the birthday picker once, with a range from 1930-01-01 to the current day and today
     * preselected. A chosen date is formatted as yyyy-MM-dd and written to the label,
     * userDetailVo.dob and sTime. For example, picking 5 May 1990 stores "1990-05-05".
     */
    private void initDateParker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is January.
        startDate.set(1930, 0, 1);
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String sTime = DateUtil.dateFormate(date, "yyyy-MM-dd");
                tv_birthday.setText(sTime);
                userDetailVo.dob = sTime;
                MyInfoActivity.this.sTime = tv_birthday.getText().toString();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("出生日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.black_text_3))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text_3))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.themeColor))//确定按钮文字颜色
                .setDate(selectedDate)// 默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "", "", "")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。

                .build();
    }

    /**
     * Shows the authentication row and maps verifyState to a label: a null result or "0" means not
     * authenticated, "1" authenticated, "2" in progress and "3" failed. Any other value leaves the
     * current label text unchanged.
     */
    private void setAuthState(AuthenticationQueryVo authenticationQueryVo) {
        this.authenticationQueryVo = authenticationQueryVo;
        rl_authentication.setVisibility(View.VISIBLE);

        if (authenticationQueryVo == null) {
            tv_auth_status.setText("未认证");
        } else {
            if ("0".equals(authenticationQueryVo.verifyState)) {
                tv_auth_status.setText("未认证");
            } else if ("1".equals(authenticationQueryVo.verifyState)) {
                tv_auth_status.setText("已认证");
            } else if ("2".equals(authenticationQueryVo.verifyState)) {
                tv_auth_status.setText("认证中");
            } else if ("3".equals(authenticationQueryVo.verifyState)) {
                tv_auth_status.setText("认证失败");
            }
        }


    }

    /**
     * 获取隐私记录
     */
    private void getPrivacyRecordByVersion() {
        // Asks for privacy text by a single copywriter code and renders the returned content as
        // HTML in tv_privacy. Errors are ignored, so the view keeps its layout text.
        List<Object> parms = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        List<String> codeList = new ArrayList<>();
        codeList.add("0119-04");
        map.put("copywriterCode", codeList);
        parms.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.privacyRecordService", "getPrivacyRecordByVersion", parms, new HttpSubscriber<JsonResultVo<PrivacyVo>>() {
            @Override
            protected void onLoadError(String e) {
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<PrivacyVo> bean) {
                if (bean != null && bean.getData() != null) {
                    tv_privacy.setText(Html.fromHtml(bean.getData().getContent()));
                }
            }

        });
    }

    @Override
    protected void onResume() {
        // The analytics library pairs this onResume call with onPause to measure time spent on the
        // screen.
        super.onResume();
        //友盟
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Runs on the main thread for every Event posted. Only the "idenlityAuthSussecc" action
     * reacts, and it re-sends the current model as an audit save, which adds the auditStatus
     * parameter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        if ("idenlityAuthSussecc".equals(event.action)) {//实名认证成功
            saveInfoTask = new SaveInfoTask();
            saveInfoTask.execute(userDetailVo, true);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 38 from the ethnic-group click with RESULT_OK. The returned
        // nationVo is kept so the next open preselects it, its text is shown, and its key is
        // stored as userDetailVo.nation for the save request.
        if (resultCode == RESULT_OK && requestCode == 38) {//选择民族
            nationVo = (NationVo) data.getSerializableExtra("nationVo");
            if (nationVo != null) {
                tv_nation.setText(nationVo.getText());
                userDetailVo.nation = nationVo.getKey();
            }
        }
    }

}
