/*
 * Lets a user edit a family member, who arrives through the intent as a serialized FamilyVo, in
 * two steps. Step 0 requests an SMS code for the member's phone and checks it on the server; step
 * 1 shows the editable form. The int field step decides which panel changeStatue shows, and what
 * the next button, the action-bar back button and the hardware back key do. The pickers and the
 * nation screen write each choice straight into the shared familyVo and its label; validateData
 * then copies in the typed name and certificate number, and UpdateInfoTask saves the whole object.
 * A background query fills the authentication status label when the screen opens.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.app.Activity;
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
import com.dallavan.mhealthp.zhuhai.activity.my.info.NationActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.DialogVo;
import com.dallavan.mhealthp.zhuhai.model.NationVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshFamilyEvent;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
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
 * 修改家庭成员信息
 */
public class MyFamilyUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * llStep1 is visible only in step 0 and llStep2 only in step 1, as changeStatue sets them;
     * llNation is the nation row, hidden when the nationality label reads 海外 or a passport
     * nationality is picked.
     */
    private LinearLayout llStep1, llStep2, llNation;
    private ClearEditText tvName;// 姓名
    private TextView tvSex;// 性别
    /**
     * tvNation shows the text chosen in NationActivity or derived in setData; validateData
     * requires it only when the nationality label is not 海外.
     */
    private TextView tvBirthday, tvNation;// 生日
    /**
     * tvTel shows familyVo.phoneNo as formatted by CommonUtil.getPhoneStr; tv_relationship shows
     * the name for familyVo.relation.
     */
    private TextView tvIdcardType, tvTel, tv_relationship;// 证件类型
    private TextView tvNationality;//国籍
    private ClearEditText tvIdcardNo;// 证件号码
    private TextView tvAauthStatu;// 认证状态

    /**
     * tvNext is the one action button, and its text and click action follow step; changeStatue
     * recolors tvT1 and tvT2 as step labels.
     */
    private TextView tvNext, tvT1, tvT2;
    /**
     * Also shows the countdown while countDownTimer1 runs; it stays disabled from the request
     * until resetCheckcard runs.
     */
    private TextView tv_code;// 获取验证码
    private EditText et_code;// 验证码
    /**
     * ivP1, ivP3, view1 and view2 make up the step indicator, whose images and colors changeStatue
     * swaps.
     */
    private ImageView ivP1, ivP3;
    private View view1, view2;

    /**
     * A new instance is created for each confirmed submission in showTips.
     */
    private UpdateInfoTask updateInfoTask;//修改用户的基本信息
    /**
     * Created in findView, before any click, because every request encrypts the phone number with
     * it and the save also encrypts the certificate number.
     */
    private SM4Utils sm4Utils;// 国密
    private VerifyInfoQueryTask verifyInfoQueryTask;//认证信息

    /**
     * Built once in initDateParker; onClick shows it only when it is non-null.
     */
    private TimePickerView pvTime;

    /**
     * The single mutable model being edited: it is read from the intent, changed by the pickers
     * and validateData, and sent by UpdateInfoTask.
     */
    private FamilyVo familyVo;
    /**
     * sexTypeList and nationalityTypeList are built lazily once; cardTypeList and relationList are
     * rebuilt each time their picker opens, and cardTypeList depends on the current nationality.
     * Picker callbacks index these lists by the selected position, so the list shown must be the
     * one indexed.
     */
    private List<DialogVo> sexTypeList,cardTypeList,nationalityTypeList,relationList;
    private CheckTask checkTask;// 获取验证码
    private ValidatTask validatTask;// 验证验证码
    /**
     * The 60-second resend countdown. It starts when a code is sent and is cancelled in
     * resetCheckcard and onDestroy.
     */
    private CountDownTimer countDownTimer1;
    /**
     * The current nation choice. It goes to NationActivity as the preselection and is replaced by
     * that screen's result.
     */
    private NationVo nationVo;
    /**
     * 0 means code verification and 1 means the edit form; only a successful ValidatTask moves to
     * 1, and either back action returns to 0.
     */
    private int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initData, because setData writes into the views and the timer
        // callbacks use tv_code.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family_update);
        findView();
        initData();
    }

    /**
     * Saves the edited member through hcn.person/saveFamilyMember. The argument list is
     * positional: the member map first, then the relation code.
     */
    private class UpdateInfoTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The name and the certificate number are read from familyVo, so validateData must
            // have copied them from the inputs before this task starts.
            map.put("personName", familyVo.personName);
            map.put("mpiId", familyVo.mpiId);
            map.put("sex", familyVo.sex);
            // The nation key is left out of the map when it is empty, so the request then carries
            // no nation entry.
            if (!StringUtil.isEmpty(familyVo.nation)) {
                map.put("nation", familyVo.nation);
            }
            map.put("nationality", familyVo.nationality);
            map.put("dob", familyVo.dob);
            // The phone number and certificate number are encrypted with sm4Utils before sending;
            // every other field goes as plain text.
            map.put("phoneNo", sm4Utils.encryptData_ECB(familyVo.phoneNo));
            // The nested certificate map is added only when familyVo holds a certificate object.
            if (familyVo.certificate != null) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("certificateNo", sm4Utils.encryptData_ECB(familyVo.certificate.certificateNo));
                map2.put("certificateType", familyVo.certificate.certificateType);
                map2.put("source", familyVo.certificate.source);
                map.put("certificate", map2);
            }
            list.add(map);
            list.add(familyVo.relation);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "saveFamilyMember", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            closeLoadingDialog();
            // statue 1 means success. EventBus subscribers of RefreshFamilyEvent are notified
            // before the screen closes; otherwise the server message is shown and the user stays
            // on the form.
            if (model.statue == 1) {
                showToast("修改成功");
                EventBus.getDefault().post(new RefreshFamilyEvent());
                finish();
            } else {
                model.showToast(baseContext);
            }
        }
    }

    /**
     * Asks hcn.faceAuthService/certificateAuditState for the member's mpiId and shows the result
     * in the status label, with no loading dialog.
     */
    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... strings) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("mpiId", familyVo.mpiId);
            list.add(map);
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.faceAuthService", "certificateAuditState", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> model) {
            if (model.statue == 1 && model.data != null) {
                // Only verifyState "1" shows 已认证; any other value, null included, shows 未认证. A
                // failed call or missing data shows the server message and leaves the label as it
                // was.
                if ("1".equals(model.data.verifyState)) {
                    tvAauthStatu.setText("已认证");
                } else {
                    tvAauthStatu.setText("未认证");
                }
            } else {
                model.showToast(baseContext);
            }
        }
    }

    /**
     * Opens the nationality picker on the member's current entry. For example, if
     * familyVo.nationality matches the id at index 2, the wheel starts there; an empty or
     * unmatched value starts at index 0.
     */
    private void showNationalityType() {
        if (nationalityTypeList == null) {
            nationalityTypeList = DictionariesUtil.getNationalityList();
        }
        int checkIndex = 0;
        if (familyVo!=null && !StringUtils.isEmpty(familyVo.nationality)) {
            for (int i = 0; i < nationalityTypeList.size(); i++) {
                if (nationalityTypeList.get(i).getId().equals(familyVo.nationality)) {
                    checkIndex = i;
                    break;
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Changing nationality discards the certificate number, birthday and sex so they
                // are entered again against the new certificate type. The fields are re-enabled
                // because setData disables sex and birthday for a resident ID card.
                familyVo.nationality = nationalityTypeList.get(options1).getId();
                tvNationality.setText(nationalityTypeList.get(options1).getName());

                tvIdcardNo.setText("");
                tvIdcardNo.setClearIconVisible(false);
                if (familyVo.certificate != null) {
                    familyVo.certificate.certificateNo = "";
                }

                tvBirthday.setText("");
                tvSex.setText("");

                llNation.setVisibility(View.VISIBLE);

                tvIdcardNo.setEnabled(true);
                tvBirthday.setEnabled(true);
                tvSex.setEnabled(true);
                // The certificate source follows the nationality, and the branches below pick the
                // certificate type from it: "01" gives type "01", "02" gives "06", "03" gives
                // "07", and "04" gives "03" and hides the nation row. Any other id leaves the type
                // unchanged.
                familyVo.certificate.source = familyVo.nationality;
                if ("01".equals(familyVo.nationality)) {
                    tvIdcardType.setText("居民身份证");
                    familyVo.certificate.certificateType = "01";
                    familyVo.certificate.certificateTypeText = "居民身份证";
                    // The resident ID number accepts only digits and X/x, at most 18 characters.
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tvIdcardNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                } else if ("02".equals(familyVo.nationality)) {
                    tvIdcardType.setText("港澳居民来往内地通行证");
                    familyVo.certificate.certificateType = "06";
                    familyVo.certificate.certificateTypeText = "港澳居民来往内地通行证";
                    // Pass nationalities take their allowed characters from the filter_vcode
                    // string resource.
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("03".equals(familyVo.nationality)) {
                    tvIdcardType.setText("台湾居民来往内地通行证");
                    familyVo.certificate.certificateTypeText = "台湾居民来往内地通行证";
                    familyVo.certificate.certificateType = "07";
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                } else if ("04".equals(familyVo.nationality)) {
                    llNation.setVisibility(View.GONE);
                    tvIdcardType.setText("护照");
                    familyVo.certificate.certificateType = "03";
                    familyVo.certificate.certificateTypeText = "护照";
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        }).setTitleText("选择国籍").setTitleColor(getResources().getColor(R.color.black_text_3)).setCancelColor(getResources().getColor(R.color.black_text_3)).setSubmitColor(getResources().getColor(R.color.themeColor)).setSelectOptions(checkIndex).
                build();
        pvOptions.setPicker(nationalityTypeList);
        pvOptions.show();
    }
    private void showCardType() {
        // The list of types is fetched again for the current nationality on every open, so a
        // nationality change takes effect. The current type is preselected by id, or index 0 if
        // none matches.
        cardTypeList = DictionariesUtil.getMyCardTypeList(familyVo.nationality);
        int checkIndex = 0;
        if (familyVo.certificate != null) {
            if (!StringUtils.isEmpty(familyVo.certificate.certificateType)) {
                for (int i = 0; i < cardTypeList.size(); i++) {
                    if (cardTypeList.get(i).getId().equals(familyVo.certificate.certificateType)) {
                        checkIndex = i;
                        break;
                    }
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A new type clears the certificate number, sex and birthday, and re-enables them,
                // as the nationality picker does.
                familyVo.certificate.certificateType = cardTypeList.get(options1).getId();
                tvIdcardType.setText(cardTypeList.get(options1).getName());
                tvIdcardNo.setText("");
                if (familyVo.certificate != null) {
                    familyVo.certificate.certificateNo = "";
                }
                tvBirthday.setEnabled(true);
                tvSex.setEnabled(true);
                tvIdcardNo.setEnabled(true);
                tvBirthday.setText("");
                tvSex.setText("");
                if ("01".equals(familyVo.certificate.certificateType)) {// 居民身份证
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                    tvIdcardNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                } else if ("04".equals(familyVo.certificate.certificateType)) {//其他
                    // For type "04" the number becomes free text, with emoji and special
                    // characters blocked by StringUtils.
                    tvIdcardNo.setInputType(InputType.TYPE_CLASS_TEXT);//文本输入
                    StringUtils.setEditTextInhibitInputSpeChat(tvIdcardNo);//禁用输入表情、特殊字符等
                } else {
                    tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
                }
            }
        }).setTitleText("选择证件类型").setTitleColor(getResources().getColor(R.color.black_text_3)).setCancelColor(getResources().getColor(R.color.black_text_3)).setSubmitColor(getResources().getColor(R.color.themeColor)).setSelectOptions(checkIndex).
                build();
        pvOptions.setPicker(cardTypeList);
        pvOptions.show();
    }
    /**
     * The two sex entries use ids "1" and "2", in that order, which the index arithmetic below
     * relies on.
     */
    private void showSexType() {
        if (sexTypeList == null) {
            sexTypeList = new ArrayList<>();
            sexTypeList.add(new DialogVo("1", "男性"));
            sexTypeList.add(new DialogVo("2", "女性"));
        }
        int checkIndex = 0;
        if (familyVo!=null && !StringUtils.isEmpty(familyVo.sex)) {
            // The index comes from the code rather than a search: "1" gives 0 and "2" gives 1.
            checkIndex = Integer.parseInt(familyVo.sex) - 1;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                familyVo.sex = sexTypeList.get(options1).getId();
                tvSex.setText(sexTypeList.get(options1).getName());
            }
        }).setTitleText("选择性别").setTitleColor(getResources().getColor(R.color.black_text_3)).setCancelColor(getResources().getColor(R.color.black_text_3)).setSubmitColor(getResources().getColor(R.color.themeColor)).setSelectOptions(checkIndex).
                build();

        pvOptions.setPicker(sexTypeList);
        pvOptions.show();
    }
    private void showRelation() {
        // The relation list is fetched on every open, and the current relation is preselected by
        // id.
        relationList = DictionariesUtil.getFamilyRelationList();
        int checkIndex = 0;
        if (!StringUtils.isEmpty(familyVo.relation)) {
            for (int i = 0; i < relationList.size(); i++) {
                if (relationList.get(i).getId().equals(familyVo.relation)) {
                    checkIndex = i;
                    break;
                }
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Both the label and familyVo.relation are updated; the label is what validateData
                // checks, and the id is what UpdateInfoTask sends.
                tv_relationship.setText(relationList.get(options1).getName());
                familyVo.relation = relationList.get(options1).getId();
            }
        }).setTitleText("选择关系").setTitleColor(getResources().getColor(R.color.black_text_3)).setCancelColor(getResources().getColor(R.color.black_text_3)).setSubmitColor(getResources().getColor(R.color.themeColor)).setSelectOptions(checkIndex).
                build();
        pvOptions.setPicker(relationList);
        pvOptions.show();
    }

    @Override
    public void findView() {
        // sm4Utils is created here so it exists before any click handler or task encrypts with it.
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("修改家庭成员信息");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Back on the action bar acts like the hardware back key: step 0 closes the
                // screen, and step 1 returns to the code panel. Returning keeps the form's entered
                // values, because changeStatue only toggles visibility.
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
        // Only the fields opened as pickers or screens get click listeners; the name, certificate
        // number and code are typed directly.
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
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        tv_relationship.setOnClickListener(this);
    }

    private void initData() {
        // The timer runs for 60000 ms and ticks every 1 ms. The label adds 15 before the integer
        // division, so 59990 ms shows 60秒 and 985 ms shows 1秒; onFinish restores the button.
        countDownTimer1 = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setText((millisUntilFinished + 15) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };

        // setData returns early when this extra is absent.
        familyVo= (FamilyVo) getIntent().getSerializableExtra("familyVo");

        // The order matters: fields are filled from the model, step 0's panel is shown, the date
        // picker is built, and then the status query starts.
        setData();
        changeStatue();
        initDateParker();
        verifyInfoQueryTask = new VerifyInfoQueryTask();
        verifyInfoQueryTask.execute();
    }

     /**
      * Copies familyVo into the form and derives the values the pickers need: nationality from
      * certificate.source, and nationVo from the stored nation.
      */
     private void setData() {
        if (familyVo == null) {
            return;
        }
        tv_relationship.setText(DictionariesUtil.getRelationStr(familyVo.relation));
        tvTel.setText(CommonUtil.getPhoneStr(familyVo.phoneNo));
        tvName.setText(familyVo.personName);
        // familyVo.nationality is overwritten with certificate.source, so the nationality and
        // card-type pickers work from the certificate's source.
        if (!StringUtil.isEmpty(familyVo.certificate.source)) {
            String nationality = ModelCache.getInstance().getNationalityStr(familyVo.certificate.source);
            familyVo.nationality = familyVo.certificate.source;
            tvNationality.setText(nationality);
        }
        if (!StringUtil.isEmpty(familyVo.certificate.certificateType)) {
            String certificateTypeText = ModelCache.getInstance().getMyCardTypeStr1(familyVo.certificate.certificateType);
            tvIdcardType.setText(certificateTypeText);
            // For a resident ID card, sex and birthday are disabled; only a change of nationality
            // or card type in the pickers enables them again.
            if ("01".equals(familyVo.certificate.certificateType)) {
                tvSex.setEnabled(false);
                tvBirthday.setEnabled(false);
                tvIdcardNo.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                tvIdcardNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            }
        }
        if (!StringUtil.isEmpty(familyVo.certificate.certificateNo)) {
            tvIdcardNo.setText(familyVo.certificate.certificateNo);
        }

        if (!StringUtils.isEmpty(familyVo.sex)) {
            tvSex.setText(familyVo.getSexValue());
        }
        // Keeps only the date part, so "1990-05-12 00:00:00" becomes "1990-05-12". A value of 9 or
        // fewer characters is kept whole.
        if (!StringUtils.isEmpty(familyVo.dob)) {
           String dob=familyVo.dob;
           // 只截取日期部分
        if(dob.length()>9) {
            familyVo.dob = dob.substring(0, 10);
        }
            tvBirthday.setText(familyVo.dob);
        }

        // The decision uses the displayed nationality label, not its code, the same test
        // validateData uses.
        if ("海外".equals(tvNationality.getText().toString())) {
            llNation.setVisibility(View.GONE);
        } else {
            llNation.setVisibility(View.VISIBLE);
            // The stored nationText is preferred. Otherwise the code is mapped through
            // getNationStr, so "03" shows 回族; either way nationVo is built as the preselection for
            // NationActivity.
            if (!StringUtils.isEmpty(familyVo.nationText)) {
                tvNation.setText(familyVo.nationText);
                nationVo = new NationVo();
                nationVo.setKey(familyVo.nation);
                nationVo.setText(familyVo.nationText);
            } else if (!StringUtils.isEmpty(familyVo.nation)) {
                tvNation.setText(getNationStr(familyVo.nation));
                nationVo = new NationVo();
                nationVo.setKey(familyVo.nation);
                nationVo.setText(tvNation.getText().toString());
            }
        }
    }

    /**
     * Maps a two-digit nation code to its name. An empty key, "99" or any unlisted key gives 不详,
     * so "11" gives 满族 and "57" gives 不详.
     */
    private String getNationStr(String key) {
        if (StringUtils.isEmpty(key)) {
            return "不详";
        }
        String nation = "不详";
        switch (key) {
            case "01":
                nation = "汉族";
                break;
            case "02":
                nation = "蒙古族";
                break;
            case "03":
                nation = "回族";
                break;
            case "04":
                nation = "藏族";
                break;
            case "05":
                nation = "维吾尔族";
                break;
            case "06":
                nation = "苗族";
                break;
            case "07":
                nation = "彝族";
                break;
            case "08":
                nation = "壮族";
                break;
            case "09":
                nation = "布依族";
                break;
            case "10":
                nation = "朝鲜族";
                break;
            case "11":
                nation = "满族";
                break;
            case "12":
                nation = "侗族";
                break;
            case "13":
                nation = "瑶族";
                break;
            case "14":
                nation = "白族";
                break;
            case "15":
                nation = "土家族";
                break;
            case "16":
                nation = "哈尼族";
                break;
            case "17":
                nation = "哈萨克族";
                break;
            case "18":
                nation = "傣族";
                break;
            case "19":
                nation = "黎族";
                break;
            case "20":
                nation = "傈僳族";
                break;
            case "21":
                nation = "佤族";
                break;
            case "22":
                nation = "畲族";
                break;
            case "23":
                nation = "高山族";
                break;
            case "24":
                nation = "拉祜族";
                break;
            case "25":
                nation = "水族";
                break;
            case "26":
                nation = "东乡族";
                break;
            case "27":
                nation = "纳西族";
                break;
            case "28":
                nation = "景颇族";
                break;
            case "29":
                nation = "柯尔克孜族";
                break;
            case "30":
                nation = "土族";
                break;
            case "31":
                nation = "达斡尔族";
                break;
            case "32":
                nation = "仫佬族";
                break;
            case "33":
                nation = "羌族";
                break;
            case "34":
                nation = "布朗族";
                break;
            case "35":
                nation = "撒拉族";
                break;
            case "36":
                nation = "毛南族";
                break;
            case "37":
                nation = "仡佬族";
                break;
            case "38":
                nation = "锡伯族";
                break;
            case "39":
                nation = "阿昌族";
                break;
            case "40":
                nation = "普米族";
                break;
            case "41":
                nation = "塔吉克族";
                break;
            case "42":
                nation = "怒族";
                break;
            case "43":
                nation = "乌孜别克族";
                break;
            case "44":
                nation = "俄罗斯族";
                break;
            case "45":
                nation = "鄂温克族";
                break;
            case "46":
                nation = "德昂族";
                break;
            case "47":
                nation = "保安族";
                break;
            case "48":
                nation = "裕固族";
                break;
            case "49":
                nation = "京族";
                break;
            case "50":
                nation = "塔塔尔族";
                break;
            case "51":
                nation = "独龙族";
                break;
            case "52":
                nation = "鄂伦春族";
                break;
            case "53":
                nation = "赫哲族";
                break;
            case "54":
                nation = "门巴族";
                break;
            case "55":
                nation = "珞巴族";
                break;
            case "56":
                nation = "基诺族";
                break;
            case "99":
                nation = "不详";
                break;
        }
        return nation;
    }

    private void initDateParker() {
        //设置日期启动当前日期
        Calendar selectedDate = Calendar.getInstance();
        // The selectable range runs from 1930 to the current moment, and the wheel starts on
        // today.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1930, 0, 1) is 1 January 1930.
        startDate.set(1930, 0, 1);
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A pick is written as yyyy-MM-dd to both the label and familyVo.dob, the same
                // form setData trims stored values to.
                String temp = DateUtil.dateFormate(date, "yyyy-MM-dd");
                tvBirthday.setText(temp);
                familyVo.dob = temp;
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
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "", "", "") //设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false) //是否只显示中间选中项的label

                .build();
    }

    private void changeStatue() {
        // Only step values 0 and 1 change the screen: 0 shows the first panel with 下一步, and 1
        // shows the form with 提交. Any other value leaves the views as they are.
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

    // 验证用户输入的信息
    private boolean validateData() {
        // The checks run in a fixed order, and the first failure shows its message and returns
        // false. Most of them read the visible labels, not familyVo, so a picker choice counts as
        // soon as its label is set.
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
        //验证身份证号码
        if ("01".equals(familyVo.certificate.certificateType)){
            String ret = IDCard.IDCardValidate(tvIdcardNo.getText().toString());
            if (!StringUtil.isEmpty(ret)) {
                Toast.makeText(baseContext, ret, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The nation is required unless the nationality label is 海外, the same case in which its
        // row is hidden.
        if (!"海外".equals(tvNationality.getText().toString())) {
            if (StringUtils.isEmpty(tvNation.getText().toString())) {
                showToast("请选择民族");
                return false;
            }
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
        if (StringUtils.isEmpty(tv_relationship.getText().toString())) {
            showToast("请选择家庭关系");
            return false;
        }
        // The typed number and name reach familyVo only after every check passes; the pickers have
        // already written the other fields.
        familyVo.certificate.certificateNo = tvIdcardNo.getText().toString();
        familyVo.personName=tvName.getText().toString();
        return true;
    }

    /**
     * 获取验证码
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
            tv_code.setText("获取中....");
            tv_code.setEnabled(false);
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The phone number arrives already encrypted from onClick; checkReg and phoneSecret
            // are sent as fixed values.
            map.put("phoneNo", params[0]);
            map.put("checkReg", "0");
            map.put("phoneSecret", "1");
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getPhoneIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            closeLoadingDialog();
            // Success starts the countdown, whose onFinish re-enables the button. A server error
            // or a null result resets the button at once.
            if (model != null) {
                if (model.statue == 1) {
                    showToast("已成功发送短信");
                    countDownTimer1.start();
                } else {
                    model.showToast(MyFamilyUpdateActivity.this);
                    resetCheckcard();
                }
            } else {
                showToast("验证码获取失败");
                resetCheckcard();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nationality:
                showNationalityType();
                break;
            case R.id.tv_idcard_type:
                // The card-type list depends on the nationality, so the nationality label must be
                // filled first.
                if (StringUtils.isEmpty(tvNationality.getText().toString())) {
                    showToast("请先选择国籍/地区!");
                    return;
                }
                showCardType();
                break;
            case R.id.tv_next:
                switch (step) {
                    case 0:
                        // Step 0 needs a code. Any running ValidatTask is cancelled before a new
                        // one gets the encrypted phone and the trimmed code, and step 1 is entered
                        // only when that task succeeds.
                        if (StringUtils.isEmpty(et_code.getText().toString())) {
                            showToast("请输入验证码");
                            return;
                        }
                        AsyncTaskUtil.cancelTask(validatTask);
                        validatTask = new ValidatTask();
                        validatTask.execute(sm4Utils.encryptData_ECB(familyVo.phoneNo), et_code.getText().toString().trim());
                        break;
                    case 1:
                        // Step 1 validates the form and then asks for confirmation; the save
                        // starts only from the dialog.
                        if (validateData()) {
                            showTips();
                        }
                        break;
                }
                break;
            case R.id.tv_code:// 获取验证码
                // A new task starts on each press; its onPreExecute disables this button, which
                // limits repeat presses.
                checkTask = new CheckTask();
                checkTask.execute(sm4Utils.encryptData_ECB(familyVo.phoneNo));
                break;
            case R.id.tv_nation: {
                Intent intent = new Intent(baseContext, NationActivity.class);
                intent.putExtra("nationVo", nationVo);
                // 38 is the request code that onActivityResult matches to handle the chosen
                // nation.
                startActivityForResult(intent, 38);
            }
            break;
            case R.id.tv_sex:// 性别
                showSexType();
                break;
            case R.id.tv_birthday:// 生日
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.tv_relationship:
                showRelation();
                break;
        }
    }
    /**
     * Asks for confirmation before saving. 是 dismisses the dialog and starts a new UpdateInfoTask,
     * while 否 only dismisses it and leaves the user on step 1.
     */
    public void showTips() {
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
    /**
     * Sends the encrypted phone and the entered code to hcn.smsService/validateCode as a
     * positional list. Success switches to step 1, a server error shows its message, and a null
     * result only closes the loading dialog.
     */
    class ValidatTask extends AsyncTask<String, Object, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "validateCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> model) {
            closeLoadingDialog();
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
     * Cancels the countdown, if any, and restores the label and the enabled state. It runs from
     * the timer's onFinish and from CheckTask failures.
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
        // The code tasks are cancelled, and the timer is cancelled and set to null, so a late
        // resetCheckcard call skips it.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(checkTask);
        AsyncTaskUtil.cancelTask(validatTask);
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
            countDownTimer1 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the action-bar back button: step 0 closes the screen, and step 1 returns to
        // the code panel.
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
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 38 is handled. The chosen nation updates the label
        // and familyVo.nation, and it stays in nationVo as the preselection for the next launch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 38://民族

                    nationVo = (NationVo) data.getSerializableExtra("nationVo");
                    if (nationVo != null) {
                        tvNation.setText(nationVo.getText());
                        familyVo.nation = nationVo.getKey();
                    }
                    break;
            }
        }
    }
}
