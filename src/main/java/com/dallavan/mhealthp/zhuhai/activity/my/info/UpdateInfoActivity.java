/*
 * Runs a two-step screen for editing the signed-in user's personal details. On creation,
 * GetInfoTask loads the profile, decrypts its phone and certificate numbers, and setData fills the
 * form, then starts VerifyInfoQueryTask to show the verification state. In step 0 the user
 * requests an SMS code with CheckTask, which starts the resend countdown, and submits it through
 * ValidatTask; only a successful check moves step to 1. In step 1, the pickers and the ID-number
 * focus listener write straight into the shared userDetailVo. validateData then copies the name
 * and number in, a confirmation dialog runs UpdateInfoTask, and on success a RefreshMyInfoEvent is
 * posted before the screen closes.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.DialogVo;
import com.dallavan.mhealthp.zhuhai.model.NationVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMyInfoEvent;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.ClearEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every picker, click handler and task reads or writes userDetailVo, so most handlers assume
 * GetInfoTask has already assigned it.
 */
public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read by onClick, the action-bar back action and onKeyDown; changeStatue redraws the page for
     * it, and values other than 0 and 1 fall through every switch unchanged.
     */
    private int step = 0;//0 第一步 1 第二步

    private LinearLayout llStep1;
    private LinearLayout llStep2;
    private LinearLayout llNation;

    private ClearEditText tvName;
    private TextView tvNationality;
    private TextView tvNation;
    private TextView tvSex;

    private TextView tvBirthday;
    private ClearEditText tvIdcardNo;
    private TextView tvIdcardType;

    private TextView tvAauthStatu;
    private TextView tvTel;
    private EditText et_code;
    private TextView tvNext;
    private TextView tv_code;

    private ImageView ivP1, ivP3;
    private View view1, view2;
    private TextView tvT1, tvT2;

    /**
     * Drives the 60-second resend countdown on tv_code; it is started only after the server
     * accepts a code request, and it is nulled in onDestroy.
     */
    private CountDownTimer countDownTimer1;

    /**
     * Encrypts the phone and certificate numbers before they are sent and decrypts them when the
     * profile is loaded.
     */
    private SM4Utils sm4Utils;
    /**
     * Current ethnicity choice; it is seeded from the profile in setData, passed to
     * NationActivity, and replaced from that screen's result.
     */
    private NationVo nationVo;//民族
    /**
     * Null until GetInfoTask completes; afterwards it is the working copy that UpdateInfoTask
     * sends.
     */
    private UserInfoVo userDetailVo;

    /**
     * Filled lazily on the first nationality picker and then reused.
     */
    private List<DialogVo> nationalityTypeList;//国籍
    /**
     * Rebuilt on every card-type picker because its contents depend on the chosen nationality.
     */
    private List<DialogVo> cardTypeList;//证件类型
    private List<DialogVo> sexTypeList;

    /**
     * Built once in initDateParker and shown only when the certificate type is not "01".
     */
    private TimePickerView pvTime;

    /**
     * These references are kept so onDestroy can cancel the code-request and code-check tasks.
     */
    private GetInfoTask getInfoTask;
    private ValidatTask validatTask;
    private CheckTask checkTask;
    private UpdateInfoTask updateInfoTask;
    private VerifyInfoQueryTask verifyInfoQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updte_info);
        // findView must run first because initData writes to tv_code, the step views and the
        // action bar context.
        findView();
        initData();
    }

    @Override
    public void findView() {
        // Created before any click can fire, since both the code request and the code check
        // encrypt the phone number with it.
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("修改个人信息");
        // Mirrors onKeyDown: in step 1 it returns to step 0 without finishing, and in step 0 it
        // closes the screen.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                switch (step) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        step = 0;
                        changeStatue();
                        break;
                }

            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        llStep1 = (LinearLayout) findViewById(R.id.ll_step1);
        llStep2 = (LinearLayout) findViewById(R.id.ll_step2);
        llNation = (LinearLayout) findViewById(R.id.ll_nation);

        tvName = (ClearEditText) findViewById(R.id.tv_name);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);
        tvNationality.setOnClickListener(this);
        tvNation = (TextView) findViewById(R.id.tv_nation);
        tvNation.setOnClickListener(this);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(this);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvBirthday.setOnClickListener(this);
        tvIdcardNo = (ClearEditText) findViewById(R.id.tv_idcard_no);
        tvIdcardType = (TextView) findViewById(R.id.tv_idcard_type);
        tvIdcardType.setOnClickListener(this);

        tvAauthStatu = (TextView) findViewById(R.id.tv_auth_statu);

        tvTel = (TextView) findViewById(R.id.tv_tel);
        et_code = (EditText) findViewById(R.id.et_code);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);

        ivP1 = (ImageView) findViewById(R.id.iv_p1);
        ivP3 = (ImageView) findViewById(R.id.iv_p3);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        tvT1 = (TextView) findViewById(R.id.tv_t1);
        tvT2 = (TextView) findViewById(R.id.tv_t2);

        // When the number field loses focus and the type is "01", the number is validated, and on
        // success sex, birth date and number are derived from it. This is why the sex and birthday
        // clicks only clear focus for that type.
        tvIdcardNo.setOnMyFocusChange(new ClearEditText.OnMyFocusChange() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("01".equals(userDetailVo.certificate.certificateType)) {
                        // An invalid number only shows the message returned by IDCardValidate;
                        // sex, birthday and the stored number stay untouched.
                        final String idno = tvIdcardNo.getText().toString();
                        String resultStr = IDCard.IDCardValidate(tvIdcardNo.getText().toString());
                        if (!StringUtil.isEmpty(resultStr)) {
                            Toast.makeText(baseContext, resultStr, Toast.LENGTH_SHORT).show();
                        } else {
                            tvSex.setText(IDCard.getSex(idno));
                            // The text from IDCard.getSex is mapped to the codes used by the sex
                            // picker: "男" becomes "1" and "女" becomes "2". Any other text leaves
                            // userDetailVo.sex unchanged.
                            if ("男".equals(tvSex.getText().toString())) {
                                userDetailVo.sex = "1";
                            } else if ("女".equals(tvSex.getText().toString())) {
                                userDetailVo.sex = "2";
                            }
                            final String dob = IDCard.getBirthDay(idno);
                            tvBirthday.setText(dob);
                            userDetailVo.dob = dob;
                            userDetailVo.certificate.certificateNo = idno;
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        //验证码倒计时
        countDownTimer1 = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 before the integer division rounds near-whole values up. For example,
                // 59990 ms gives 60005/1000 = "60秒", 985 gives "1秒", and 984 gives "0秒".
                tv_code.setText((millisUntilFinished + 15) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                //倒计时结束
                resetCheckcard();
            }
        };
        // Puts the page into step 0 before any data arrives.
        changeStatue();

        initDateParker();
        //获取信息
        getInfoTask = new GetInfoTask();
        // Loading the profile starts the rest of the chain: setData, then the verification-state
        // query.
        getInfoTask.execute();
    }

    private void setData() {
        // Returns early when no profile was loaded, and in that case the verification query is not
        // started either.
        if (userDetailVo == null) {
            return;
        }
        // Shows the decrypted phone number after formatting by CommonUtil; the raw value is kept
        // for the encrypted SMS calls.
        tvTel.setText(CommonUtil.getPhoneStr(userDetailVo.phoneNo));
        tvName.setText(userDetailVo.personName);
        if (!StringUtil.isEmpty(userDetailVo.certificate.source)) {
            // The nationality label is looked up from certificate.source through ModelCache.
            String nationality = ModelCache.getInstance().getNationalityStr(userDetailVo.certificate.source);
            tvNationality.setText(nationality);
        }
        if (!StringUtil.isEmpty(userDetailVo.certificate.certificateType)) {
            String cardStr = ModelCache.getInstance().getMyCardTypeStr1(userDetailVo.certificate.certificateType);
            tvIdcardType.setText(cardStr);
            // For type "01", sex and birthday are locked, because the focus listener derives them.
            // The number field also accepts only digits and X/x, with at most 18 characters.
            if ("01".equals(userDetailVo.certificate.certificateType)) {
                tvSex.setEnabled(false);
                tvBirthday.setEnabled(false);
                tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                tvIdcardNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            }
        }

        if (!StringUtil.isEmpty(userDetailVo.certificate.certificateNo)) {
            tvIdcardNo.setText(userDetailVo.certificate.certificateNo);
        }
        if (!StringUtils.isEmpty(userDetailVo.sex)) {
            tvSex.setText(userDetailVo.getSexValue());
        }
        if (!StringUtils.isEmpty(userDetailVo.dob)) {
            String birth = userDetailVo.dob;
            // Keeps only the first 10 characters, so "1990-01-01 00:00:00" becomes "1990-01-01".
            // Shorter values are shown as they are.
            if (birth.length() > 9) userDetailVo.dob = birth.substring(0, 10);
            tvBirthday.setText(userDetailVo.dob);
        }

        // The ethnicity row is hidden when the displayed nationality is "海外"; validateData skips
        // the ethnicity check on the same text.
        if ("海外".equals(tvNationality.getText().toString())) {
            llNation.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmpty(userDetailVo.nationText)) {
                tvNation.setText(userDetailVo.nationText);
                // Builds nationVo from the stored key and text so NationActivity opens with the
                // current ethnicity.
                nationVo = new NationVo();
                nationVo.setKey(userDetailVo.nation);
                nationVo.setText(userDetailVo.nationText);
            }
        }

        //获取实名认证状态
        verifyInfoQueryTask = new VerifyInfoQueryTask();
        // Runs only after userDetailVo is set, because the request needs its mpiId.
        verifyInfoQueryTask.execute();
    }


    /**
     * Queries the audit state for this person and shows whether it is verified; the result is
     * display only.
     */
    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... strings) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The service takes a single map holding the mpiId.
            map.put("mpiId", userDetailVo.mpiId);
            params.add(map);
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.faceAuthService",
                    "certificateAuditState", params);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> entityResultModel) {
            // A null result is ignored silently, leaving the status text as it was.
            if (entityResultModel == null) {
                return;
            }
            if (entityResultModel.statue == 1 && entityResultModel.data != null) {
                //1已认证
                if ("1".equals(entityResultModel.data.verifyState)) {
                    // verifyState "1" means verified, as the existing comment notes; any other
                    // value, including null, shows "未认证".
                    tvAauthStatu.setText("已认证");
                } else {
                    tvAauthStatu.setText("未认证");
                }
            } else {
                entityResultModel.showToast(baseContext);
            }
        }
    }


    /**
     * The picker covers 1930-01-01 through today and opens on today's date. The type flags show
     * only year, month and day columns.
     */
    private void initDateParker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January.
        startDate.set(1930, 0, 1);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is formatted as yyyy-MM-dd, the same form that setData trims dob
                // down to.
                String birth = DateUtil.dateFormate(date, "yyyy-MM-dd");
                tvBirthday.setText(birth);
                userDetailVo.dob = birth;
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消").setSubmitText("确定")
                .setContentTextSize(16).setTitleSize(18)
                .setTitleText("出生日期")
                .setOutSideCancelable(false).isCyclic(true)
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setDate(selectedDate).setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false).build();
    }

    //国籍选择
    private void showNationalityType() {
        if (nationalityTypeList == null) {
            nationalityTypeList = DictionariesUtil.getNationalityList();
        }
        int initCardTypePosition = 0;
        // The picker starts on the entry whose id equals the stored nationality, or on the first
        // entry when there is no match.
        if (userDetailVo != null && !StringUtils.isEmpty(userDetailVo.nationality)) {
            for (int n = 0; n < nationalityTypeList.size(); n++) {
                if (nationalityTypeList.get(n).getId().equals(userDetailVo.nationality)) {
                    initCardTypePosition = n;
                    break;
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                userDetailVo.nationality = nationalityTypeList.get(options1).getId();
                tvNationality.setText(nationalityTypeList.get(options1).getName());

                // Changing nationality clears the number, birthday and sex, and re-enables those
                // fields. The previous entries may not suit the new certificate type.
                tvIdcardNo.setText("");
                tvIdcardNo.setClearIconVisible(false);
                if (userDetailVo.certificate != null)
                    userDetailVo.certificate.certificateNo = "";

                tvBirthday.setText("");
                tvSex.setText("");

                llNation.setVisibility(View.VISIBLE);

                tvIdcardNo.setEnabled(true);
                tvBirthday.setEnabled(true);
                tvSex.setEnabled(true);
                // The certificate source follows the nationality code, and UpdateInfoTask sends it
                // as certificate.source.
                userDetailVo.certificate.source = userDetailVo.nationality;

                // Each nationality code picks a default certificate type and its display text, and
                // sets the input rules for the number field. Only "01" gets the digits-plus-X
                // filter and the 18-character limit; "02" through "04" use the filter_vcode
                // character set. Any other code leaves the type unchanged.
                if ("01".equals(userDetailVo.nationality)) {
                    tvIdcardType.setText("居民身份证");
                    userDetailVo.certificate.certificateType = "01";
                    userDetailVo.certificate.certificateTypeText = "居民身份证";
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tvIdcardNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                } else if ("02".equals(userDetailVo.nationality)) {
                    tvIdcardType.setText("港澳居民来往内地通行证");
                    userDetailVo.certificate.certificateType = "06";
                    userDetailVo.certificate.certificateTypeText = "港澳居民来往内地通行证";
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("03".equals(userDetailVo.nationality)) {
                    tvIdcardType.setText("台湾居民来往内地通行证");
                    userDetailVo.certificate.certificateTypeText = "台湾居民来往内地通行证";
                    userDetailVo.certificate.certificateType = "07";
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("04".equals(userDetailVo.nationality)) {
                    // For nationality "04" the ethnicity row is hidden again, after being shown
                    // above.
                    llNation.setVisibility(View.GONE);
                    tvIdcardType.setText("护照");
                    userDetailVo.certificate.certificateType = "03";
                    userDetailVo.certificate.certificateTypeText = "护照";
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        }).setTitleText("选择国籍")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(initCardTypePosition)
                .build();
        pvOptions.setPicker(nationalityTypeList);//一级选择器
        pvOptions.show();
    }

    /**
     * 证件类型选择
     */
    private void showCardType() {
        // The card types offered depend on the current nationality, so the list is rebuilt each
        // time.
        cardTypeList = DictionariesUtil.getMyCardTypeList(userDetailVo.nationality);
        int initCardTypePosition = 0;
        // The picker starts on the current certificate type when it is in the list, and otherwise
        // on the first entry.
        if (userDetailVo.certificate != null && !StringUtils.isEmpty(userDetailVo.certificate.certificateType)) {
            for (int n = 0; n < cardTypeList.size(); n++) {
                if (cardTypeList.get(n).getId().equals(userDetailVo.certificate.certificateType)) {
                    initCardTypePosition = n;
                    break;
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A new type clears the number, sex and birthday, and unlocks them. For "01" they
                // are locked again only through setData, and are otherwise derived on focus loss.
                userDetailVo.certificate.certificateType = cardTypeList.get(options1).getId();
                tvIdcardType.setText(cardTypeList.get(options1).getName());
                tvIdcardNo.setText("");
                tvIdcardNo.setClearIconVisible(false);
                if (userDetailVo.certificate != null)
                    userDetailVo.certificate.certificateNo = "";
                tvBirthday.setEnabled(true);
                tvSex.setEnabled(true);
                tvIdcardNo.setEnabled(true);
                tvBirthday.setText("");
                tvSex.setText("");
                // Type "01" limits input to digits and X/x with 18 characters, "04" switches to
                // plain text with special characters blocked, and every other type uses the
                // filter_vcode character set.
                if ("01".equals(userDetailVo.certificate.certificateType)) {
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tvIdcardNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                } else if ("04".equals(userDetailVo.certificate.certificateType)) {
                    tvIdcardNo.setInputType(InputType.TYPE_CLASS_TEXT);
                    StringUtils.setEditTextInhibitInputSpeChat(tvIdcardNo);
                } else {
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        }).setTitleText("选择证件类型")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(initCardTypePosition)
                .build();
        pvOptions.setPicker(cardTypeList);//一级选择器
        pvOptions.show();
    }

    /**
     * The sex list is built once, with ids "1" and "2" matching the codes used by the ID-number
     * listener.
     */
    private void showSexType() {
        if (sexTypeList == null) {
            sexTypeList = new ArrayList<>();
            sexTypeList.add(new DialogVo("1", "男性"));
            sexTypeList.add(new DialogVo("2", "女性"));
        }
        int initPosition = 0;
        if (userDetailVo != null && !StringUtils.isEmpty(userDetailVo.sex)) {
            // Maps the stored code to a list index: "1" gives 0 and "2" gives 1.
            initPosition = Integer.parseInt(userDetailVo.sex) - 1;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                userDetailVo.sex = sexTypeList.get(options1).getId();
                tvSex.setText(sexTypeList.get(options1).getName());
            }
        }).setTitleText("选择性别")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(initPosition)
                .build();
        pvOptions.setPicker(sexTypeList);//一级选择器
        pvOptions.show();
    }

    /**
     * Step 0 shows the verification page and the "下一步" button, while step 1 shows the edit form
     * and the "提交" button; the step indicators and divider colours change with it.
     */
    private void changeStatue() {
        switch (step) {
            case 0:
                ivP1.setImageResource(R.drawable.pwd_q3);
                ivP3.setImageResource(R.drawable.pwd_q1);
                tvT1.setTextColor(getResources().getColor(R.color.pwdtest1));
                tvT2.setTextColor(getResources().getColor(R.color.pwdtest2));

                view1.setBackgroundResource(R.color.pwd_view_1);
                view2.setBackgroundResource(R.color.pwd_view_1);
                llStep1.setVisibility(View.VISIBLE);
                llStep2.setVisibility(View.GONE);
                tvNext.setText("下一步");

                break;
            case 1:
                ivP1.setImageResource(R.drawable.pwd_q2);
                ivP3.setImageResource(R.drawable.pwd_q3);
                tvT1.setTextColor(getResources().getColor(R.color.actionbar_bg));
                tvT2.setTextColor(getResources().getColor(R.color.pwdtest1));

                view1.setBackgroundResource(R.color.pwd_view_2);
                view2.setBackgroundResource(R.color.pwd_view_2);
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.VISIBLE);
                tvNext.setText("提交");
                break;
        }
    }

    //校验数据
    private boolean validateData() {
        // The checks run in screen order and stop at the first failure with a toast.
        if (StringUtils.isEmpty(tvNationality.getText().toString())) {
            showToast("请选择国籍/地区");
            return false;
        }
        if (StringUtils.isEmpty(tvIdcardType.getText().toString())) {
            showToast("请选择证件类型");
            return false;
        }
        if (StringUtils.isEmpty(tvIdcardNo.getText().toString())) {
            showToast("请填写对应证件号");
            return false;
        }

        // Only type "01" runs the ID checksum validation; other types need only a non-empty
        // number.
        if ("01".equals(userDetailVo.certificate.certificateType)) {
            String resultStr = IDCard.IDCardValidate(tvIdcardNo.getText().toString());
            if (!StringUtil.isEmpty(resultStr)) {
                Toast.makeText(baseContext, resultStr, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Ethnicity is required unless the displayed nationality is "海外".
        if (!"海外".equals(tvNationality.getText().toString()))
            if (StringUtils.isEmpty(tvNation.getText().toString())) {
                showToast("请选择民族");
                return false;
            }

        if (StringUtils.isEmpty(tvName.getText().toString())) {
            showToast("请填写姓名");
            return false;
        }
        if (StringUtils.isEmpty(tvName.getText().toString())) {
            showToast("请填写姓名");
            return false;
        }

        if (StringUtils.isEmpty(tvSex.getText().toString())) {
            showToast("请选择性别");
            return false;
        }
        if (StringUtils.isEmpty(tvBirthday.getText().toString())) {
            showToast("请选择生日");
            return false;
        }
        // Only the name and number are copied from the fields here. Sex, birthday, nationality and
        // ethnicity are already in userDetailVo, written by their pickers or listeners.
        userDetailVo.certificate.certificateNo = tvIdcardNo.getText().toString();
        userDetailVo.personName = tvName.getText().toString();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                switch (step) {
                    case 0://下一步
                        // The emptiness check uses the untrimmed text, so the trim below can still
                        // send a blank code.
                        if (StringUtils.isEmpty(et_code.getText().toString())) {
                            showToast("请输入验证码");
                            return;
                        }
                        validatTask = new ValidatTask();
                        // The stored phone number is plaintext after decryption, so it is
                        // encrypted again for the check request.
                        validatTask.execute(sm4Utils.encryptData_ECB(userDetailVo.phoneNo), et_code.getText().toString().trim());
                        break;
                    case 1://提交
                        // In step 1, submitting first validates and copies the fields, then asks
                        // for confirmation before any request is sent.
                        if (validateData()) {
                            showTips();
                        }

                        break;
                }
                break;
            case R.id.tv_nation:
                // Request code 38 must match the one checked in onActivityResult.
                Intent intent = new Intent(baseContext, NationActivity.class);
                intent.putExtra("nationVo", nationVo);
                startActivityForResult(intent, 38);
                break;
            case R.id.tv_birthday:
                // For type "01" the birthday comes from the ID number, so the click only clears
                // focus to trigger the derivation.
                if (!"01".equals(userDetailVo.certificate.certificateType)) {
                    pvTime.show();
                } else {
                    tvIdcardNo.clearFocus();
                }
                break;
            case R.id.tv_idcard_type:
                // A nationality must be chosen first, because the card-type list is looked up from
                // it.
                if (StringUtils.isEmpty(tvNationality.getText().toString())) {
                    showToast("请先选择国籍/地区!");
                    return;
                }
                showCardType();
                break;
            case R.id.tv_nationality:
                showNationalityType();
                break;
            case R.id.tv_sex:
                if (!"01".equals(userDetailVo.certificate.certificateType)) {
                    showSexType();
                } else {
                    tvIdcardNo.clearFocus();
                }
                break;
            case R.id.tv_code:
                checkTask = new CheckTask();
                // Requests an SMS code for the encrypted phone number; CheckTask disables this
                // button until its result or the countdown resets it.
                checkTask.execute(sm4Utils.encryptData_ECB(userDetailVo.phoneNo));
                break;
        }
    }

    public void showTips() {
        // Pressing "是" dismisses the dialog and starts the update; pressing "否" only dismisses it.
        showDialog("温馨提示", "信息只能修改一次，是否修改?", "是", "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateInfoTask = new UpdateInfoTask();
                updateInfoTask.execute();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void... params) {
            return HttpApi.parserData(UserInfoVo.class, "*.jsonRequest", "hcn.person",
                    "getSelfInfoForClient", null);
        }

        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> model) {
            closeLoadingDialog();
            // A null result and a failed status both replace userDetailVo with an empty
            // UserInfoVo, so later handlers do not find it null. A status of 1 with null data
            // leaves it unchanged.
            if (model != null) {
                if (model.statue == 1) {
                    if (model.data != null) {
                        // The server returns these two numbers encrypted; they are decrypted
                        // before being shown or edited, and re-encrypted when sent.
                        model.data.certificate.certificateNo = sm4Utils.decryptData_ECB(model.data.certificate.certificateNo);
                        model.data.phoneNo = sm4Utils.decryptData_ECB(model.data.phoneNo);
                        userDetailVo = model.data;
                        setData();
                    }
                } else {
                    userDetailVo = new UserInfoVo();
                    model.showToast(baseContext);
                }
            } else {
                showToast("网络异常");
                userDetailVo = new UserInfoVo();
            }
        }
    }

    /**
     * Sends the edited profile as one map. On success it posts RefreshMyInfoEvent so other screens
     * can reload, then closes this screen.
     */
    private class UpdateInfoTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> inParam = new ArrayList<>();
            Map<String, Object> dataParam = new HashMap<String, Object>();
            dataParam.put("personName", userDetailVo.personName);
            dataParam.put("mpiId", userDetailVo.mpiId);
            dataParam.put("sex", userDetailVo.sex);//性别
            // Ethnicity is omitted when empty, which is the case when it was never chosen, for
            // example when the nationality is "海外".
            if (!StringUtil.isEmpty(userDetailVo.nation))
                dataParam.put("nation", userDetailVo.nation);//民族
            dataParam.put("nationality", userDetailVo.nationality);//国籍
            dataParam.put("dob", userDetailVo.dob);//出生日期
            if (userDetailVo.certificate != null) {
                Map<String, String> certificate = new HashMap<>();
                // The certificate is sent as a nested map with its number encrypted again.
                certificate.put("certificateNo", sm4Utils.encryptData_ECB(userDetailVo.certificate.certificateNo));
                certificate.put("certificateType", userDetailVo.certificate.certificateType);
                certificate.put("source", userDetailVo.certificate.source);
                dataParam.put("certificate", certificate);
            }
            inParam.add(dataParam);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "updatePersonNew", inParam);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            closeLoadingDialog();
            if (model == null) {
                showToast("网络异常");
                return;
            }
            if (model.statue == 1) {
                showToast("修改成功");
                EventBus.getDefault().post(new RefreshMyInfoEvent());
                finish();
            } else {
                model.showToast(baseContext);
            }
        }
    }


    /**
     * Checks the SMS code against the encrypted phone number; only a status of 1 moves the screen
     * to step 1.
     */
    class ValidatTask extends AsyncTask<String, Object, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(String... params) {
            List<Object> inParam = new ArrayList<>();
            // params[0] is the encrypted phone number and params[1] is the trimmed code, as passed
            // from onClick.
            inParam.add(params[0]);
            inParam.add(params[1]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "validateCode", inParam);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> model) {
            closeLoadingDialog();
            // A null result closes the loading dialog without any message, and the screen stays in
            // step 0.
            if (model != null) {
                if (model.statue == 1) {
                    step = 1;
                    changeStatue();
                } else {
                    model.showToast(baseContext);
                }
            }
        }
    }

    /**
     * 验证码
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
            // The button is disabled here and re-enabled only by resetCheckcard, which runs on
            // failure or when the countdown finishes.
            tv_code.setText("获取中....");
            tv_code.setEnabled(false);
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> inParam = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("phoneNo", params[0]);
            // Two flags, both set to "1", are sent along with the encrypted phone number.
            map.put("checkReg", "1");
            map.put("phoneSecret", "1");
            inParam.add(map);
            return HttpApi.parserData(NullModel.class,
                    "*.jsonRequest",
                    "hcn.smsService",
                    "getPhoneIdentifyingCode",
                    inParam);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            closeLoadingDialog();
            if (model != null) {
                if (model.statue == 1) {
                    // On success the button stays disabled while the countdown runs, and onFinish
                    // re-enables it.
                    countDownTimer1.start();
                    showToast("已成功发送短信");
                } else {
                    model.showToast(UpdateInfoActivity.this);
                    resetCheckcard();
                }
            } else {
                showToast("验证码获取失败");
                resetCheckcard();
            }
        }
    }

    /**
     * Cancels any running countdown and restores the button. It is also called from onFinish,
     * where cancelling a finished timer has no effect.
     */
    private void resetCheckcard() {
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
        tv_code.setText("获取验证码");
        tv_code.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the code-request and code-check tasks, so a late result does not update a
        // destroyed screen.
        AsyncTaskUtil.cancelTask(checkTask);
        AsyncTaskUtil.cancelTask(validatTask);
        if (countDownTimer1 != null) {
            // Setting the timer to null makes any later resetCheckcard skip the cancel.
            countDownTimer1.cancel();
            countDownTimer1 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the action-bar back button: step 1 returns to step 0, and step 0
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (step) {
                case 0:
                    finish();
                    break;
                case 1:
                    step = 0;
                    changeStatue();
                    break;
            }

        }
        // Returns true for every key code, so every key event is reported as handled, not only
        // back.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //民族返回
        if (resultCode == RESULT_OK && requestCode == 38) {
            // Reads the selection returned by NationActivity. A null extra keeps the previous text
            // and key; otherwise both the label and userDetailVo.nation are updated.
            nationVo = (NationVo) data.getSerializableExtra("nationVo");

            if (nationVo != null) {
                tvNation.setText(nationVo.getText());
                userDetailVo.nation = nationVo.getKey();
            }
        }
    }
}
