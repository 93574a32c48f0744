/*
 * Runs a two-step screen for adding a family member. Step 0 collects nationality, certificate type
 * and certificate number; step 1 collects name, sex, nation, birthday, phone, relationship and an
 * SMS code. The shared FamilyVo and the int step drive everything: pickers and input fields write
 * into familyVo, validateData(step) checks the visible step, and StepTask then calls
 * checkFamilyMember at step 0 or saveFamilyMemberByIdentityCode at step 1. A successful check
 * fills the step-1 fields through setData and slides the progress marker, whose animation end
 * advances step and swaps layouts; going back reverses the slide and clears the member fields.
 * Phone numbers, and at step 1 certificate numbers, are SM4-encrypted before sending, and a
 * successful save for a child aged 8 or under also requests a vaccine plan.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ChoiceItem;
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
import com.dallavan.mhealthp.zhuhai.activity.my.info.NationActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.CertificateVo;
import com.dallavan.mhealthp.zhuhai.model.DialogVo;
import com.dallavan.mhealthp.zhuhai.model.IdentifyingCodeVo;
import com.dallavan.mhealthp.zhuhai.model.NationVo;
import com.dallavan.mhealthp.zhuhai.model.event.PlanImmunizationAddEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshFamilyEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.planimmuization.ChildListVo;
import com.dallavan.mhealthp.zhuhai.model.privacy.PrivacyVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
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

/**
 * The activity is its own click listener, so the rows, Next, Submit and the get-code button are
 * all dispatched through onClick by view id.
 */
public class MyFamilyAddActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_nationalitychoose, rl_idcard_type, rl_personname, rl_sexchoose, rl_nation_choose, rl_idcard_no, rl_birthday_choose, rl_phone_no, rl_relation_choose;
    TextView tv_nationality, tv_idcard_type, tv_sex, tv_nation, tv_birthday, tv_relationship, tv_privacy;
    TextView tv_get_code;
    private ClearEditText tv_phone, et_code;
    private ClearEditText tv_personname, tv_idcard_no;
    /**
     * Birthday string, set by the ID-number focus listener, the date picker or setData. At submit,
     * its age decides whether the vaccine-plan request is sent.
     */
    String sTime = "";//出生日期
    TextView tv_next, tv_submit;
    private TimePickerView pvTime;//日期选择器
    private NationVo nationVo;
    /**
     * Member being built. Pickers and fields write into it, and a successful step-0 check replaces
     * it with the object the server returns whenever that object is non-null.
     */
    FamilyVo familyVo = new FamilyVo();
    private List<DialogVo> nationalityTypeList;
    private List<DialogVo> cardTypeList;
    private List<DialogVo> sexTypeList;
    private List<DialogVo> relationList;
    ChoiceItem relationShipResult;
    LinearLayout layout1;
    LinearLayout layout2;
    View mainView;
    /**
     * Current wizard step, 0 or 1. startAnimation's end handler adds 1 and startAnimationBack's
     * subtracts 1; setView, changeText, changeStatue, validateData, onBackPressed and StepTask all
     * branch on it.
     */
    int step = 0;
    /**
     * p1 and p2 change image per step in changeStatue and the animation handlers, and pp is the
     * view the slide animations move; the right* arrows are toggled by setContent and the pickers.
     */
    ImageView p1, p2, pp, right1, right3, right4, iv_right_nation, right5;

    TextView t1, t2;
    /**
     * Start and end x offsets for the next slide of pp. onClick and onBackPressed compute them
     * from the screen width before an animation reads them.
     */
    float fromx = 0, tox = 0;
    private GetCodeTask getCodeTask;
    SubmitPlanImmunicationTask submitPlanImmunicationTask;
    private CountDownTimer countDownTimer;
    /**
     * SM4 cipher that encrypts the phone number and, at step 1, the certificate number before they
     * go into requests.
     */
    private SM4Utils sm4Utils;
    ProgressDialog progressDialog;
    /**
     * Current step request. Submit cancels it before starting a new one, and onDestroy cancels it.
     */
    StepTask stepTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_add);
        // Order matters here: findView binds every view field that setClick, changeText,
        // changeStatue and initData dereference.
        findView();
        setClick();
        // With step still 0, these calls paint the first step label and indicator as current.
        changeText();
        changeStatue();
        initData();
    }

    void setClick() {
        rl_nationalitychoose.setOnClickListener(this);
        rl_idcard_type.setOnClickListener(this);
        rl_sexchoose.setOnClickListener(this);
        rl_nation_choose.setOnClickListener(this);
        rl_birthday_choose.setOnClickListener(this);
        rl_relation_choose.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }

    public void initData() {
        // Starts the form as nationality code "01" with certificate type "01" ("居民身份证"), matching
        // what showNationalityType sets for "01". The ID-number field therefore begins restricted
        // to digits and X/x, at most 18 characters.
        tv_idcard_type.setText("居民身份证");
        familyVo.certificate = new CertificateVo();
        familyVo.nationality= "01";
        familyVo.certificate.source="01";
        familyVo.certificate.sourceText="中国";
        familyVo.certificate.certificateType="01";
        familyVo.certificate.certificateTypeText= "居民身份证";

        findViewById(R.id.right10).setVisibility(View.VISIBLE);
        tv_nationality.setText("中国");
        rl_idcard_type.setEnabled(true);
        tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        tv_idcard_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // When the ID-number field loses focus holding a type-"01" number that
        // IDCard.IDCardValidate accepts (an empty message), sex and birthday are derived from the
        // number and locked by setContent(..., false). An invalid or empty number leaves both
        // untouched.
        tv_idcard_no.setOnMyFocusChange(new ClearEditText.OnMyFocusChange() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    String idcard = tv_idcard_no.getText().toString();
                    if (("01".equals(familyVo.certificate.certificateType) && !TextUtils
                            .isEmpty(idcard))) {
                        String msg = IDCard.IDCardValidate(tv_idcard_no.getText().toString());
                        if (!StringUtil.isEmpty(msg)) return;
                        setContent(tv_sex,IDCard.getSex(idcard), right3, rl_sexchoose, false);
                        // Maps the derived text back to a sex code: "男" becomes "1" and "女"
                        // becomes "2". Any other text leaves familyVo.sex as it was.
                        if ("男".equals(tv_sex.getText().toString())) {
                            familyVo.sex = "1";
                        } else if ("女".equals(tv_sex.getText().toString())) {
                            familyVo.sex = "2";
                        }
                        sTime = IDCard.getBirthDay(idcard);
                        setContent(tv_birthday,sTime,right4,rl_birthday_choose,false);
                        familyVo.dob = sTime;
                    }
                }
            }
        });
        // A 60-second countdown that ticks every 1 ms. The +15 shifts where integer division
        // rounds down: 59990 ms shows 60005/1000 = 60 seconds, while 984 ms gives 999/1000 = 0.
        // onFinish re-enables the button via resetCheckcard.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
        initDateParker();
        getPrivacyRecordByVersion();
    }

    /**
     * Returns the get-code button to a clickable "重新发送" state. It is called when the countdown
     * ends and when sending fails, and it cancels the timer so a failure mid-count stops the
     * ticks.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tv_get_code.setText("重新发送");
        tv_get_code.setEnabled(true);
        tv_get_code.setBackgroundResource(R.drawable.btn_yellow);
    }

    @Override
    public void onBackPressed() {
        fromx = 0;
        tox = 0;
        // At step 0 the default back closes the screen. At step 1 the marker slides back from the
        // 3/4 to the 1/4 position: a 1080-pixel width and a 40-pixel marker give tox 790 and fromx
        // 250. The animation's end then returns to step 0.
        switch (step) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                fromx = AppApplication.getWidthPixels() / 4 - pp.getWidth() / 2;
                tox = AppApplication.getWidthPixels() * 3 / 4 - pp.getWidth() / 2;
                startAnimationBack();
                break;
        }
    }

    /**
     * Fills the step-1 fields from the checked member. Each non-empty value is shown and locked
     * (gray text, arrow hidden, row disabled), and each empty one is left open. A null argument
     * returns at once, which is what startAnimationBack passes.
     */
    public void setData(FamilyVo familyVo) {
        if (familyVo == null) return;
        if (StringUtils.isEmpty(familyVo.personName)) {
            setContent(tv_personname,"", right1, rl_personname, false);
        } else {
            setContent(tv_personname,familyVo.personName, right1, rl_personname, false);
            // A known name also disables the edit field itself, because setContent only disables
            // the surrounding row.
            tv_personname.setEnabled(false);
        }
        if (StringUtils.isEmpty(familyVo.sex)) {
            setContent(tv_sex,"", right3, rl_sexchoose, true);
        } else {
            setContent(tv_sex,familyVo.getSexValue(), right3, rl_sexchoose, false);
        }
        if (StringUtils.isEmpty(familyVo.dob)) {
            setContent(tv_birthday,"", right4, rl_birthday_choose, true);
        } else {
            String time = familyVo.dob;
            // Keeps only the first 10 characters, so "1990-05-01 00:00:00" becomes "1990-05-01". A
            // 10-character value is kept whole.
            if (time.length() > 9) {
                familyVo.dob = time.substring(0, 10);
            }
            sTime = familyVo.dob;
            setContent(tv_birthday,familyVo.dob, right4, rl_birthday_choose, false);
        }
        // The phone row works the other way from the rest: an existing number is shown through
        // CommonUtil.getPhoneStr with the row enabled. The field itself is locked only when the
        // member is already registered.
        if (StringUtils.isEmpty(familyVo.phoneNo)) {
            tv_phone.setEnabled(true);
            setContent(tv_phone,"", null, rl_phone_no, false);
        } else {
            setContent(tv_phone,CommonUtil.getPhoneStr(familyVo.phoneNo), null, rl_phone_no, true);
            if (familyVo.registered) {
                tv_phone.setEnabled(false);
            }
        }
        // An empty nation leaves the row selectable; a known nation is shown and locked.
        if (StringUtils.isEmpty(familyVo.nationText)) {
            setContent(tv_nation,familyVo.nationText, iv_right_nation, rl_nation_choose, true);
        } else {
            setContent(tv_nation,familyVo.nationText, iv_right_nation, rl_nation_choose, false);
        }

    }

    /**
     * @param iv may be null
     */
    public void setContent(TextView tv, String value, ImageView iv, RelativeLayout rl, Boolean b) {

        tv.setText(value);
        // When b is true the row becomes editable, with arrow shown, black text and the row
        // clickable. When false it shows a read-only value, with arrow hidden, gray text and the
        // row disabled. The phone row passes no arrow.
        if (b) {
            if (iv != null) iv.setVisibility(View.VISIBLE);
            tv.setTextColor(getResources().getColor(R.color.black_text));
            rl.setEnabled(true);
        } else {
            if (iv != null) iv.setVisibility(View.INVISIBLE);
            tv.setTextColor(getResources().getColor(R.color.gray_text));
            rl.setEnabled(false);
        }
    }

    @Override
    public void findView() {
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("家庭成员添加");
        // The action-bar back button goes through onBackPressed, so step 1 animates back instead
        // of closing the screen.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                onBackPressed();
            }

        });
        rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
        tv_idcard_no = (ClearEditText) findViewById(R.id.tv_idcard_no);
        rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);
        tv_personname = (ClearEditText) findViewById(R.id.tv_personname);
        rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_nation_choose = (RelativeLayout) findViewById(R.id.rl_nation_choose);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        iv_right_nation = (ImageView) findViewById(R.id.iv_right_nation);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);
        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_phone = (ClearEditText) findViewById(R.id.tv_phone);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);

        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        mainView = findViewById(R.id.mainView);
        p1 = (ImageView) findViewById(R.id.p1);
        p2 = (ImageView) findViewById(R.id.p2);
        pp = (ImageView) findViewById(R.id.pp);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);

        right1 = (ImageView) findViewById(R.id.right1);
        right3 = (ImageView) findViewById(R.id.right3);
        right4 = (ImageView) findViewById(R.id.right4);
        right5 = (ImageView) findViewById(R.id.right5);

        et_code = (ClearEditText) findViewById(R.id.et_code);
    }

    /**
     * 移动动画
     */
    void startAnimation() {
        // Slides pp from fromx to tox over 600 ms. At the start, the indicator of the step being
        // left gets the pwd_q2 image.
        TranslateAnimation animation = new TranslateAnimation(fromx
                , tox, 0, 0);
        animation.setDuration(600);
        pp.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pp.setVisibility(View.VISIBLE);
                switch (step) {
                    case 0:
                        p1.setImageResource(R.drawable.pwd_q2);
                        break;
                    case 1:
                        p2.setImageResource(R.drawable.pwd_q2);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Step changes only here, after the slide, so a successful step-0 result shows the
                // second layout once the animation finishes. Labels and indicators are then
                // redrawn for the new step.
                step += 1;
                setView();
                pp.setVisibility(View.GONE);
                changeText();
                changeStatue();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Picks the nationality from a dictionary loaded once and cached in nationalityTypeList. It
     * preselects the entry whose id matches familyVo.nationality, or index 0 when none matches.
     */
    private void showNationalityType() {
        int position = 0;
        if (nationalityTypeList == null) nationalityTypeList = DictionariesUtil.getNationalityList();//获取国家字典
        //设置默认国家
        if (familyVo != null && !StringUtils.isEmpty(familyVo.nationality)) {
            for (int i = 0; i < nationalityTypeList.size(); i++) {
                if (nationalityTypeList.get(i).getId().equals(familyVo.nationality)) {
                    position = i;
                    break;
                }
            }
        }

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                familyVo.nationality = nationalityTypeList.get(options1).getId();
                tv_nationality.setText(nationalityTypeList.get(options1).getName());


                // A new nationality invalidates earlier input. The certificate number, birthday
                // and sex are cleared and their rows re-enabled, and the nation row is shown again
                // in case the "04" choice had hidden it.
                tv_idcard_no.setText("");//清空身份证号
                if (familyVo.certificate != null) {
                    familyVo.certificate.certificateNo = "";//清空身份证号
                }
                tv_birthday.setText("");
                tv_sex.setText("");
                rl_nation_choose.setVisibility(View.VISIBLE);
                tv_idcard_no.setEnabled(true);
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
                // The certificate source follows the nationality code, and each known code fixes a
                // certificate type: "01" gives "01", "02" gives "06", "03" gives "07", and "04"
                // gives "03" with the nation row hidden. Any other code keeps the previous type.
                familyVo.certificate.source=familyVo.nationality;
                if ("01".equals(familyVo.nationality)) {
                    tv_idcard_type.setText("居民身份证");
                    familyVo.certificate.certificateType="01";
                    familyVo.certificate.certificateTypeText="居民身份证";
                    // For type "01" the sex and birthday arrows are hidden, because the focus
                    // listener derives those values from the ID number.
                    findViewById(R.id.right3).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right4).setVisibility(View.INVISIBLE);
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tv_idcard_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                } else if ("02".equals(familyVo.nationality)) {
                    tv_idcard_type.setText("港澳居民来往内地通行证");
                    familyVo.certificate.certificateType="06";
                    familyVo.certificate.certificateTypeText="港澳居民来往内地通行证";
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("03".equals(familyVo.nationality)) {
                    tv_idcard_type.setText("台湾居民来往内地通行证");
                    familyVo.certificate.certificateTypeText="台湾居民来往内地通行证";
                    familyVo.certificate.certificateType="07";
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("04".equals(familyVo.nationality)) {
                    rl_nation_choose.setVisibility(View.GONE);
                    tv_idcard_type.setText("护照");
                    familyVo.certificate.certificateType="03";
                    familyVo.certificate.certificateTypeText="护照";
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        }).setTitleText("选择国籍")
                .setTitleColor(getResources().getColor(R.color.black_text_3))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text_3))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.themeColor))//确定按钮文字颜色
                .setSelectOptions(position).build();
        pvOptions.setPicker(nationalityTypeList);//条件选择器
        pvOptions.show();
    }

    private void showCardType() {
        int position = 0;
        // Reloads the certificate-type list for the current nationality on every call, so the
        // choices follow showNationalityType's selection. It preselects the current type, or index
        // 0 when none matches.
        cardTypeList = DictionariesUtil.getMyCardTypeList(familyVo.nationality);

        if (familyVo.certificate != null && !StringUtils.isEmpty(familyVo.certificate.certificateType)) {
            for (int i = 0; i < cardTypeList.size(); i++) {
                if (cardTypeList.get(i).getId().equals(familyVo.certificate.certificateType)) {
                    position = i;
                    break;
                }
            }
        }
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                familyVo.certificate.certificateType = cardTypeList.get(options1).getId();
                tv_idcard_type.setText(cardTypeList.get(options1).getName());
                // Changing the type clears the number, sex and birthday and reopens their rows
                // with arrows shown. Type "01" then hides the arrows again and applies the
                // digits-and-X filter with the 18-character limit.
                tv_idcard_no.setText("");//清空身份证号
                if (familyVo.certificate != null) {
                    familyVo.certificate.certificateNo = "";//清空身份证号
                }
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
                tv_idcard_no.setEnabled(true);
                findViewById(R.id.right3).setVisibility(View.VISIBLE);
                findViewById(R.id.right4).setVisibility(View.VISIBLE);
                tv_birthday.setText("");
                tv_sex.setText("");
                if ("01".equals(familyVo.certificate.certificateType)) {
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tv_idcard_no.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                    findViewById(R.id.right3).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right4).setVisibility(View.INVISIBLE);
                } else if ("04".equals(familyVo.certificate.certificateType)) {
                    // Type "04" switches to free text, with special characters blocked by
                    // StringUtils.setEditTextInhibitInputSpeChat. Every other type uses the
                    // filter_vcode character set.
                    tv_idcard_no.setInputType(InputType.TYPE_CLASS_TEXT);
                    //屏蔽特殊字符
                    StringUtils.setEditTextInhibitInputSpeChat(tv_idcard_no);
                } else {
                    tv_idcard_no.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        }).setTitleText("选择证件类型")
                .setTitleColor(getResources().getColor(R.color.black_text_3))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text_3))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.themeColor))//确定按钮文字颜色
                .setSelectOptions(position).build();
        pvOptions.setPicker(cardTypeList);//条件选择器
        pvOptions.show();
    }

    private void showSexType() {
        // Builds the two-entry list once. The preselected index is the sex code minus 1, so "2"
        // gives 1. Integer.parseInt throws NumberFormatException if familyVo.sex holds a
        // non-numeric code.
        int position = 0;
        if (sexTypeList == null) {
            sexTypeList = new ArrayList<>();
            sexTypeList.add(new DialogVo("1", "男性"));
            sexTypeList.add(new DialogVo("2", "女性"));
        }
        if (familyVo != null && !StringUtils.isEmpty(familyVo.sex)) {
            position = Integer.parseInt(familyVo.sex) - 1;
        }
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                familyVo.sex = sexTypeList.get(options1).getId();
                tv_sex.setText(sexTypeList.get(options1).getName());
            }
        }).setTitleText("选择性别")
                .setTitleColor(getResources().getColor(R.color.black_text_3))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text_3))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.themeColor))//确定按钮文字颜色
                .setSelectOptions(position).build();
        pvOptions.setPicker(sexTypeList);//条件选择器
        pvOptions.show();
    }

    /**
     * Reloads the relation dictionary on each call and preselects the entry matching
     * familyVo.relation. A pick writes both the shown name and the stored id.
     */
    private void showRelation() {
        int position = 0;
        relationList = DictionariesUtil.getFamilyRelationList();

        if (!StringUtils.isEmpty(familyVo.relation)) {
            for (int i = 0; i < relationList.size(); i++) {
                if (relationList.get(i).getId().equals(familyVo.relation)) {
                    position = i;
                    break;
                }
            }
        }
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_relationship.setText(relationList.get(options1).getName());
                familyVo.relation = relationList.get(options1).getId();
            }
        }).setTitleText("选择关系")
                .setTitleColor(getResources().getColor(R.color.black_text_3))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text_3))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.themeColor))//确定按钮文字颜色
                .setSelectOptions(position).build();
        pvOptions.setPicker(relationList);//条件选择器
        pvOptions.show();
    }

    /**
     * 返回动画
     */
    void startAnimationBack() {
        //重置数据
        familyVo.personName = "";
        // Clears the member fields that setData or the step-1 form filled, so the next certificate
        // check starts from empty values. Nationality, certificate and relation are kept.
        familyVo.dob = "";
        familyVo.sex = "";
        familyVo.mpiId = "";
        familyVo.avatar = "";
        familyVo.phoneNo = "";
        familyVo.nation = "";
        // Plays the forward slide in reverse, from tox back to fromx.
        TranslateAnimation animation = new TranslateAnimation(tox
                , fromx, 0, 0);
        animation.setDuration(600);
        pp.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pp.setVisibility(View.VISIBLE);
                switch (step) {
                    case 0:
                        p1.setImageResource(R.drawable.pwd_q1);
                        break;
                    case 1:
                        p2.setImageResource(R.drawable.pwd_q1);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reaching -1 (when started from step 0) closes the screen via back(). Reaching 0
                // hides the marker and redraws the layout, labels and indicators for the first
                // step.
                step -= 1;
                switch (step) {
                    case -1:
                        pp.setVisibility(View.GONE);
                        back();
                        break;
                    case 0:
                        pp.setVisibility(View.GONE);
                        setData(null);
                        setView();
                        changeText();
                        changeStatue();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows layout1 for step 0 and layout2 for step 1. Any other value leaves both as they are.
     */
    void setView() {
        switch (step) {
            case 0:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 1:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Colors the current step's label with pwdtest1 and the other label with pwdtest2.
     */
    void changeText() {
        switch (step) {
            case 0:
                t1.setTextColor(getResources().getColor(R.color.pwdtest1));
                t2.setTextColor(getResources().getColor(R.color.pwdtest2));
                break;
            case 1:
                t1.setTextColor(getResources().getColor(R.color.pwdtest2));
                t2.setTextColor(getResources().getColor(R.color.pwdtest1));
                break;
        }
    }

    /**
     * Indicator images: the current step gets pwd_q3, a finished step pwd_q2 and a pending one
     * pwd_q1, the same images the animation start handlers set when leaving or returning.
     */
    void changeStatue() {
        switch (step) {
            case 0:
                p1.setImageResource(R.drawable.pwd_q3);
                p2.setImageResource(R.drawable.pwd_q1);
                break;
            case 1:
                p1.setImageResource(R.drawable.pwd_q2);
                p2.setImageResource(R.drawable.pwd_q3);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the step and code tasks, pending HttpUtils requests and the countdown when the
        // screen is destroyed. The timer is also nulled after cancel.
        AsyncTaskUtil.cancelTask(stepTask);
        AsyncTaskUtil.cancelTask(getCodeTask);
        HttpUtils.cancelHttpRequest();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Checks the fields of the given step in display order, toasts the first failure and returns
     * false. On success, step 0 also copies the typed number into
     * familyVo.certificate.certificateNo, which StepTask sends.
     */
    private boolean validateData(int temp) {
        switch (temp) {
            case 0: {//步骤1：验证国籍及证件信息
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
                // Only type "01" is validated through IDCard.IDCardValidate; a non-empty returned
                // message is the error shown.
                if ("01".equals(familyVo.certificate.certificateType)) {
                    String msg = IDCard.IDCardValidate(tv_idcard_no.getText().toString());
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                familyVo.certificate.certificateNo = tv_idcard_no.getText().toString();
            }
            break;
            case 1: {//步骤2：验证成员信息、手机号码及关系类型、验证码
                if (TextUtils.isEmpty(tv_personname.getText().toString().trim())) {
                    Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (TextUtils.isEmpty(tv_sex.getText().toString())) {
                    Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Nation is optional only when the nationality text reads "海外".
                if (!"海外".equals(tv_nationality.getText().toString()) && TextUtils.isEmpty(tv_nation.getText().toString())) {
                    Toast.makeText(baseContext, "请选择民族", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (TextUtils.isEmpty(tv_birthday.getText().toString())) {
                    Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (TextUtils.isEmpty(tv_phone.getText().toString())) {
                    Toast.makeText(baseContext, "请填写手机号", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Text containing '*' is treated as the masked number that setData showed, so
                // familyVo.phoneNo keeps its stored value. Otherwise the typed text replaces it
                // before the mobile-number check.
                if (!tv_phone.getText().toString().contains("*")) {
                    familyVo.phoneNo = tv_phone.getText().toString();
                }
                if (!StringUtils.isMobileNO(familyVo.phoneNo)) {
                    Toast.makeText(baseContext, "手机号不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (TextUtils.isEmpty(tv_relationship.getText().toString())) {
                    Toast.makeText(baseContext, "请选择关系类型", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // The code is only checked as non-empty here. Its value is sent with the save
                // request in StepTask.getParms.
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    Toast.makeText(baseContext, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nation_choose: {
                Intent intent = new Intent(baseContext, NationActivity.class);
                intent.putExtra("nationVo", nationVo);
                // 38 equals REQUEST_NATION, which onActivityResult matches to read the chosen
                // NationVo.
                startActivityForResult(intent, 38);
            }
            break;
            case R.id.rl_birthday_choose: {
                // pvTime is built during onCreate by initDateParker, so this check only matters if
                // a click arrives before that.
                if (pvTime != null) {
                    pvTime.show();
                }
            }
            break;
            case R.id.rl_nationalitychoose:
                showNationalityType();
                break;
            case R.id.rl_idcard_type:
                // The type picker depends on a chosen nationality, and "请选择" is treated as no
                // selection.
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                showCardType();
                break;

            case R.id.rl_sexchoose:
                showSexType();
                break;
            case R.id.rl_relation_choose:
                showRelation();
                break;
            case R.id.tv_next: {
                fromx = 0;
                tox = 0;
                // On valid input, a StepTask runs without arguments; at step 0 it reads the
                // familyVo field directly. The marker positions are set after execute(), which
                // still happens before onPostExecute, because that runs on the main thread after
                // this handler returns.
                if (validateData(step)) {
                    stepTask = new StepTask();
                    stepTask.execute();
                    fromx = AppApplication.getWidthPixels() / 4 - pp.getWidth() / 2;
                    tox = AppApplication.getWidthPixels() * 3 / 4 - pp.getWidth() / 2;
                }
            }
            break;
            case R.id.tv_get_code: {
                if (TextUtils.isEmpty(tv_phone.getText().toString())) {
                    ToastSingle.showToast(baseContext, "请填写手机号码");
                    return;
                }

                // Same masked-number rule as in validateData: only unmasked text overwrites
                // familyVo.phoneNo.
                if (!tv_phone.getText().toString().contains("*")) {
                    familyVo.phoneNo = tv_phone.getText().toString();
                }
                if (!StringUtils.isMobileNO(familyVo.phoneNo)) {
                    Toast.makeText(baseContext, "手机号不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                LogUtil.e("hcn_pub_zhuhai","====familyVo.phoneNo=="+familyVo.phoneNo);
                // The number is SM4-encrypted here, so GetCodeTask receives ciphertext.
                String phoneNumber=sm4Utils.encryptData_ECB(familyVo.phoneNo);
                getCodeTask = new GetCodeTask();
                getCodeTask.execute(phoneNumber);
            }
            break;
            case R.id.tv_submit:
                fromx = 0;
                tox = 0;
                if (validateData(step)) {
                    // Any running step task is cancelled before the save starts. familyVo is
                    // passed as the task argument, which getParms reads as params[0].
                    AsyncTaskUtil.cancelTask(stepTask);
                    stepTask = new StepTask();
                    stepTask.execute(familyVo);
                    // Submit positions run from 3/4 to 5/4 of the width, e.g. 790 to 1330 for a
                    // 1080-pixel width and a 40-pixel marker.
                    fromx = AppApplication.getWidthPixels() * 3 / 4 - pp.getWidth() / 2;
                    tox = AppApplication.getWidthPixels() * 5 / 4 - pp.getWidth() / 2;
                }
                break;
        }
    }

    /**
     * 初始化日期选择器
     */
    private void initDateParker() {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        //结束时间
        Calendar endDate = Calendar.getInstance();
        //设置起始时间
        startDate.set(1930, 0, 1);
        // Birthdays are limited to 1 January 1930 (Calendar months start at 0) through the current
        // moment, with today preselected. A chosen date is written as yyyy-MM-dd to the field,
        // sTime and familyVo.dob.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String dateStr = DateUtil.dateFormate(date, "yyyy-MM-dd");
                tv_birthday.setText(dateStr);
                sTime = tv_birthday.getText().toString();
                familyVo.dob = sTime;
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
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
    }

    /**
     * Request code for NationActivity; onClick passes the literal 38, the same value.
     */
    final static int REQUEST_NATION = 38;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful nation pick is applied. The returned text is shown and its key is
        // stored as familyVo.nation, which getParms sends only when it is non-empty.
        if (resultCode == RESULT_OK && requestCode == REQUEST_NATION) {
            nationVo = (NationVo) data.getSerializableExtra("nationVo");
            if (nationVo != null) {
                tv_nation.setText(nationVo.getText());
                familyVo.nation = nationVo.getKey();
            }
        }
    }

    /**
     * Loads the privacy text for copywriter code "0119-05" through HttpUtils.addSubscriptionPost
     * and shows it as HTML in tv_privacy. A null result or an error leaves the view unchanged.
     */
    private void getPrivacyRecordByVersion() {
        ArrayList<Object> params = new ArrayList<>();

        Map<String, Object> params1 = new HashMap();

        List<String> copywriterCode = new ArrayList<>();
        copywriterCode.add("0119-05");
        params1.put("copywriterCode", copywriterCode);

        params.add(params1);
        HttpUtils.addSubscriptionPost(1, "hcn.privacyRecordService", "getPrivacyRecordByVersion", params,
                new HttpSubscriber<JsonResultVo<PrivacyVo>>() {
                    @Override
                    protected void onLoadSuccess(JsonResultVo<PrivacyVo> result) {
                        if (result != null && result.getData() != null) {
                            PrivacyVo prigacy = result.getData();
                            tv_privacy.setText(Html.fromHtml(prigacy.getContent()));
                        }
                    }

                    @Override
                    protected void onLoadError(String e) {

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause, so time on this
        // screen is recorded.
        MobclickAgent.onPageStart("MyFamilyAddActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyAddActivity");
        MobclickAgent.onPause(baseContext);
    }


    /**
     * 发送验证码
     */
    class GetCodeTask extends AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button is disabled while the request runs and stays disabled through the
            // countdown. resetCheckcard re-enables it on failure or when the count ends.
            if (!isFinishing()) showLoadingDialog();
            tv_get_code.setBackgroundResource(R.drawable.yellow_corners_p);
            tv_get_code.setText("获取中...");
            tv_get_code.setEnabled(false);
        }

        @Override
        protected ResultModel<IdentifyingCodeVo> doInBackground(String... phone) {
            ArrayList<Object> params = new ArrayList<>();
            Map<String, Object> params1 = new HashMap();
            // phone[0] is the SM4 ciphertext produced in onClick.
            params1.put("phoneNo", phone[0]);
            params1.put("checkReg", "0");//是否检测重复注册
            params1.put("phoneSecret", "1");//返回值时是否手机号码脱敏
            params.add(params1);
            return HttpApi.parserData(IdentifyingCodeVo.class, "*.jsonRequest", "hcn.smsService", "getPhoneIdentifyingCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<IdentifyingCodeVo> resultModel) {
            closeLoadingDialog();
            if (resultModel != null) {
                // statue 1 means success, and the countdown then starts and keeps the button
                // locked. Any other status shows the server message, and a null result shows a
                // phone-number hint; both of these then reset the button.
                if (resultModel.statue == 1) {
                    countDownTimer.start();
                    ToastSingle.showToast(baseContext, "已成功发送短信");
                } else {
                    resultModel.showToast(baseContext);
                    resetCheckcard();
                }
            } else {
                ToastSingle.showToast(baseContext, "请检查你的手机号");
                resetCheckcard();
            }
        }
    }

    /**
     * 家庭成员添加
     */
    class StepTask extends AsyncTask<FamilyVo, Object, ResultModel<FamilyVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One dialog is reused within a run: it is created lazily here and nulled in
            // onPostExecute, so each run builds a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext);
                progressDialog.message("处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<FamilyVo> doInBackground(FamilyVo... params) {
            ResultModel<FamilyVo> model = null;
            // The request depends on step at run time. Step 0 checks the certificate via
            // checkFamilyMember; step 1 saves the member via saveFamilyMemberByIdentityCode, built
            // from params[0].
            switch (step) {
                case 0:
                    ArrayList<Object> params1 = new ArrayList<>();
                    params1.add(getCheckParams(familyVo));
                    model = HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "checkFamilyMember", params1);
                    break;
                case 1:
                    model = HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "saveFamilyMemberByIdentityCode", getParms(params[0]));
                    break;
            }
            return model;
        }

        /**
         * Builds the save payload. The member map holds the name from the text field rather than
         * from familyVo, the encrypted phone, nationality and the certificate map from
         * getCheckParams. Relation and the SMS code sit beside member in the outer map.
         */
        private ArrayList<Object> getParms(FamilyVo familyVo) {
            ArrayList<Object> params = new ArrayList<>();
            HashMap<String, Object> params1 = new HashMap<>();
            params1.put("personName", tv_personname.getText().toString());
            params1.put("mpiId", familyVo.mpiId);
            params1.put("sex", familyVo.sex);
            if (!StringUtil.isEmpty(familyVo.nation)) {
                params1.put("nation", familyVo.nation);
            }
            params1.put("dob", familyVo.dob);
            params1.put("phoneNo", sm4Utils.encryptData_ECB(familyVo.phoneNo));
            params1.put("avatar", familyVo.avatar);

            // An empty nationality falls back to "01", the same default that initData sets.
            if(TextUtils.isEmpty(familyVo.nationality)){
                params1.put("nationality", "01");
            }else {
                params1.put("nationality", familyVo.nationality);
            }

            if (familyVo.certificate != null) {
                params1.put("certificate", getCheckParams(familyVo));
            }
            HashMap<String, Object> params2 = new HashMap<>();
            params2.put("member", params1);
            params2.put("relation", familyVo.relation);
            params2.put("identifyingCode", et_code.getText().toString());
            params.add(params2);
            return params;
        }

        /**
         * Certificate map with number, type and source. The number is sent plain at step 0 and
         * SM4-encrypted at any other step. A null certificate yields an empty map.
         */
        private HashMap<String, String> getCheckParams(FamilyVo familyVo) {
            HashMap<String, String> map = new HashMap<>();
            if (familyVo.certificate != null) {
                if (step == 0) {
                    map.put("certificateNo", familyVo.certificate.certificateNo);
                } else {
                    map.put("certificateNo", sm4Utils.encryptData_ECB(familyVo.certificate.certificateNo));
                }
                map.put("certificateType", familyVo.certificate.certificateType);
                map.put("source", familyVo.certificate.source);
            }
            return map;
        }

        @Override
        protected void onPostExecute(ResultModel<FamilyVo> resultModel) {
            super.onPostExecute(resultModel);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    switch (step) {
                        case 0:
                            // A non-null check result replaces familyVo. setData then prefills and
                            // locks what the server knows before the slide to step 1.
                            if (resultModel.data != null) {
                                familyVo = resultModel.data;
                            }
                            setData(familyVo);
                            startAnimation();
                            break;
                        case 1:
                            // Age comes from sTime; 8 or under (e.g. a birthday seven years back)
                            // also requests an immunization plan for the saved mpiId. The refresh
                            // event and back() run regardless of that request.
                            if (DateUtil.getAge(sTime) <= 8) {
                                submitPlanImmunicationTask = new SubmitPlanImmunicationTask();
                                submitPlanImmunicationTask.execute(resultModel.data.mpiId);
                            }
                            EventBus.getDefault().post(new RefreshFamilyEvent());
                            back();
                            break;
                    }
                } else {
                    // A non-success status shows the server's message. Step and fields stay as
                    // they are, so the user can retry.
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests an immunization vaccine plan for one member id through HttpApi2.parserArray.
     * Success is judged by statue alone and posts PlanImmunizationAddEvent; other statuses show
     * the server message, and a null result shows nothing.
     */
    class SubmitPlanImmunicationTask extends AsyncTask<String, Object, ResultModel<List<ChildListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<ChildListVo>> doInBackground(String... patientids) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(patientids[0]);
            return HttpApi2.parserArray(ChildListVo.class, "*.jsonRequest", "pcn.immunityAppService", "addImmunityVaccinePlan", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ChildListVo>> resultModel) {
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    EventBus.getDefault().post(new PlanImmunizationAddEvent());
                } else {
                    resultModel.showToast(baseContext);
                }
            }
        }
    }
}
