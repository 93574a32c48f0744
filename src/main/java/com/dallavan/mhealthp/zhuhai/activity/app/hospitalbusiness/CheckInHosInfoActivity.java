/*
 * Collects the inpatient registration form for a family member at a hospital and submits it to the
 * "hcn.inpatientQueue" service; both are passed in as intent extras. Fixed personal details are
 * shown from the member. Addresses come back through onActivityResult from AddressActivity, and
 * native place comes from a province/city picker. Marriage, occupation, contact name, phone and
 * relation come back as broadcasts from other screens, received by a runtime receiver that
 * initData registers and onDestroy unregisters. commit checks every field, turns the marriage and
 * occupation labels back into codes, posts the form, and on success publishes the reply on
 * EventBus and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.common.DicActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.AddressActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoMarriageConditionActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoSettingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoWorkActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.CardDictionaryCache;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.privacy.PrivacyVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 入院信息登记
 */
public class CheckInHosInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member whose details are shown and submitted. It is read from the "familyVo" extra, and
     * setData assumes it is non-null; its certificate is shown only when present.
     */
    private FamilyVo familyVo;

    /**
     * Hospital picked before this screen, read from the "hosVo" extra. Its fullName is shown and
     * its orgId is sent on submit, so it must be non-null.
     */
    private HosVo hosVo;
    private ImageView iv_agree;
    /**
     * Consent flag flipped by the ll_argee row; each flip also enables or disables tv_commit, so
     * submitting needs an odd number of taps.
     */
    private boolean isAgree;
    private TextView tv_birth_place, tv_address, tv_native_place,
            tv_residence_address, tv_marriage, tv_work_address,
            tv_work, tv_contact, tv_contacts_phone,
            tv_contacts_relation, tv_card_type, tv_card,
            tv_tel, tv_sex, tv_age, tv_hos, tv_nation, tv_nationality, tv_name, tv_privacy, tv_commit;
    /**
     * Request codes for the four AddressActivity launches. onActivityResult uses them to choose
     * which text view and which pair of slots in strings receive the result.
     */
    private static final int REQUEST_ADDRESS_CODE = 153;
    private static final int REQUEST_BRITH_ADDRESS_CODE = 150;
    private static final int REQUEST_RES_ADDRESS_CODE = 151;
    private static final int REQUEST_WORK_ADDRESS_CODE = 152;
    /**
     * nativePlace holds the province and city region codes joined together and is what gets
     * submitted, while tv_native_place shows the names. contactsPhone holds the raw number, while
     * tv_contacts_phone shows the getPhoneStr form.
     */
    private String nativePlace, contactsPhone;
    /**
     * Built once in setShengshi (called from setData), so it exists before the native place row
     * can be clicked.
     */
    private OptionsPickerView pvOptions;
    /**
     * Relation chosen in DicActivity and delivered by broadcast. Its index is submitted as
     * guardRelation and it is passed back to DicActivity as the current choice; it stays null
     * until the first pick.
     */
    private ChoiceItem relationShipResult;
    /**
     * Pairs of region part and detail part per address: 0-1 current address, 2-3 work address, 4-5
     * residence address, 6-7 birth place. Slots stay null until an address is chosen, and they are
     * sent back to AddressActivity to prefill it.
     */
    private String[] strings = new String[10];

    /**
     * findView must run before initData, because setData writes into the views that findView looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_hos_info);

        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("入院信息登记");
        // The back action calls the base class's back() instead of finishing directly.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_work_address = (TextView) findViewById(R.id.tv_work_address);
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);
        tv_work = (TextView) findViewById(R.id.tv_work);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        tv_residence_address = (TextView) findViewById(R.id.tv_residence_address);
        tv_birth_place = (TextView) findViewById(R.id.tv_birth_place);
        tv_native_place = (TextView) findViewById(R.id.tv_native_place);
        tv_contacts_phone = (TextView) findViewById(R.id.tv_contacts_phone);
        tv_contacts_relation = (TextView) findViewById(R.id.tv_contacts_relation);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        // The submit button and every editable row route to onClick, which switches on the view
        // id.
        tv_commit.setOnClickListener(this);
        findViewById(R.id.ll_work_address).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_argee).setOnClickListener(this);
        findViewById(R.id.ll_marriage).setOnClickListener(this);
        findViewById(R.id.ll_contact).setOnClickListener(this);
        findViewById(R.id.ll_work).setOnClickListener(this);
        findViewById(R.id.ll_native_place).setOnClickListener(this);
        findViewById(R.id.ll_birth_place).setOnClickListener(this);
        findViewById(R.id.ll_residence_address).setOnClickListener(this);
        findViewById(R.id.ll_contacts_phone).setOnClickListener(this);
        findViewById(R.id.ll_tv_contacts_relation).setOnClickListener(this);
    }

    /**
     * Reads both extras, registers the receiver for the two actions the child screens broadcast,
     * then fills the views and starts the privacy text request.
     */
    private void initData() {
        Intent intent = getIntent();
        familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");
        hosVo = (HosVo) intent.getSerializableExtra("hosVo");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.zhuhai.info.setting.action");
        intentFilter.addAction("com.dallavan.mhealthp.my.family.add.relation");
        // From Android 13 a receiver registered at runtime must declare whether it is exported.
        // NOT_EXPORTED limits it to broadcasts sent from within the app; before 13 the app's own
        // signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter, "com.dallavan.mhealthp.zhuhai.permission.BROADCAST", null);
        }
        // setData runs after the extras are read; a missing "familyVo" or "hosVo" extra throws
        // here.
        setData();
        getPrivacyRecordByVersion();
    }

    /**
     * Fills the read-only fields. The age is DateUtil.getAge of the birth date with "岁" appended,
     * so an age of 35 shows as "35岁". The ID number and phone are shown in the forms returned by
     * CommonUtil rather than raw.
     */
    private void setData() {
        tv_name.setText(familyVo.personName);
        tv_sex.setText(getSexValue(familyVo.sex));
        tv_age.setText(DateUtil.getAge(familyVo.dob) + "岁");
        tv_nation.setText(CardDictionaryCache.getInstance().getNationStr(familyVo.nation));
        tv_nationality.setText(ModelCache.getInstance().getNationalityStr(familyVo.nationality));
        if (familyVo.certificate != null) {
            tv_card_type.setText(familyVo.certificate.certificateTypeText);
            tv_card.setText(CommonUtil.getCardStrToHide(familyVo.certificate.certificateNo));
        }
        tv_tel.setText(CommonUtil.getPhoneStr(familyVo.phoneNo));
        tv_hos.setText(hosVo.fullName);
        setShengshi();
    }

    /**
     * Decides by the last character only: "1" or "01" gives 男, "2" gives 女, and any other value
     * gives an empty string. sex must be non-null, since endsWith is called on it.
     */
    public String getSexValue(String sex) {
        return sex.endsWith("1") ? "男" : sex.endsWith("2") ? "女" : "";
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_commit:
                commit();
                break;
            case R.id.ll_address:
                intent = new Intent(baseContext, AddressActivity.class);
                // Passes the previously chosen pair so AddressActivity can prefill it; on the
                // first visit both extras are null.
                intent.putExtra("shengshiqu", strings[0]);
                intent.putExtra("address", strings[1]);
                startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                break;
            case R.id.ll_work_address:
                intent = new Intent(baseContext, AddressActivity.class);
                intent.putExtra("shengshiqu", strings[2]);
                intent.putExtra("address", strings[3]);
                startActivityForResult(intent, REQUEST_WORK_ADDRESS_CODE);
                break;
            case R.id.ll_argee:
                // Toggle state and button state are changed together here and nowhere else, so
                // they always agree.
                isAgree = !isAgree;
                if (isAgree) {
                    iv_agree.setBackgroundResource(R.drawable.check_common_sel);
                    tv_commit.setEnabled(true);
                } else {
                    iv_agree.setBackgroundResource(R.drawable.check_common_nor);
                    tv_commit.setEnabled(false);
                }
                break;

            case R.id.ll_marriage:
                intent = new Intent(baseContext, MyInfoMarriageConditionActivity.class);
                // Converts the shown label back to its code so the selection screen can preselect
                // it. The extra is left out when the label is empty or not in the table, because
                // getValueStirng2Int then returns null.
                String value = tv_marriage.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(value))) {
                    intent.putExtra("marrytype", getValueStirng2Int(value));
                }
                startActivity(intent);
                break;
            case R.id.ll_contact:
                intent = new Intent(baseContext, MyInfoSettingActivity.class);
                // Index 1 identifies the contact-name field. The receiver's case 1 expects the
                // same index when the value comes back.
                intent.putExtra("index", 1);
                if (!StringUtil.isEmpty(tv_contact.getText().toString())) {
                    intent.putExtra("value", tv_contact.getText().toString());
                }
                startActivity(intent);
                break;
            case R.id.ll_work:
                intent = new Intent(baseContext, MyInfoWorkActivity.class);
                String value2 = tv_work.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(value2))) {
                    intent.putExtra("worktype", getValueStirng2Int(value2));
                }
                startActivity(intent);
                break;
            case R.id.ll_native_place:
                // The picker's selection callback, not onActivityResult, fills the native place.
                pvOptions.show();
                break;
            case R.id.ll_birth_place:
                intent = new Intent(baseContext, AddressActivity.class);
                intent.putExtra("shengshiqu", strings[6]);
                intent.putExtra("address", strings[7]);
                startActivityForResult(intent, REQUEST_BRITH_ADDRESS_CODE);
                break;
            case R.id.ll_residence_address:
                intent = new Intent(baseContext, AddressActivity.class);
                intent.putExtra("shengshiqu", strings[4]);
                intent.putExtra("address", strings[5]);
                startActivityForResult(intent, REQUEST_RES_ADDRESS_CODE);
                break;
            case R.id.ll_contacts_phone:
                intent = new Intent(baseContext, MyInfoSettingActivity.class);
                // Index 5 matches the receiver's phone case. The raw contactsPhone is sent rather
                // than the formatted text shown in the view.
                intent.putExtra("index", 5);
                if (!StringUtil.isEmpty(tv_contacts_phone.getText().toString())) {
                    intent.putExtra("value", contactsPhone);
                }
                startActivity(intent);
                break;

            case R.id.ll_tv_contacts_relation:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relationShipResult);
                // DicActivity answers by broadcasting this action, which the receiver registered
                // in initData handles.
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shared lookup from a displayed label to its code, covering blood type, marriage and
     * occupation labels. "丧偶" gives "30", "农民" gives "27", and both "其他" and "未说明的婚姻状况" give "90".
     * Any label not listed, including an empty string, gives null, because the default branch
     * overwrites the initial "90".
     */
    private String getValueStirng2Int(String value) {
        String result = "90";
        switch (value) {
            //血型
            case "A型":
                result = "1";
                break;
            case "B型":
                result = "2";
                break;
            case "O型":
                result = "3";
                break;
            case "AB型":
                result = "4";
                break;
            case "未知血型":
                result = "5";
                break;
            //婚姻
            case "未婚":
                result = "10";
                break;
            case "已婚":
                result = "20";
                break;
            case "初婚":
            case "企业管理人员":
                result = "21";
                break;
            case "再婚":
                result = "22";
                break;
            case "复婚":
                result = "23";
                break;
            case "丧偶":
                result = "30";
                break;
            case "离婚":
                result = "40";
                break;
            case "未说明的婚姻状况":
            case "其他":
                result = "90";
                break;
            case "国家公务员":
                result = "11";
                break;
            case "专业技术人员":
                result = "13";
                break;
            case "职员":
                result = "17";
                break;
            case "工人":
                result = "24";
                break;
            case "农民":
                result = "27";
                break;
            case "学生":
                result = "31";
                break;
            case "现役军人":
                result = "37";
                break;
            case "自由职业者":
                result = "51";
                break;
            case "个体经营者":
                result = "54";
                break;
            case "无业人员":
                result = "70";
                break;
            case "退(离)休人员":
                result = "80";
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are used, so cancelling the address screen leaves both the text
        // and the stored pair unchanged.
        if (resultCode == RESULT_OK) {
            String shengshiqu = intent.getStringExtra("shengshiqu");
            String address = intent.getStringExtra("address");
            switch (requestCode) {
                case REQUEST_ADDRESS_CODE:
                    // The view shows region and detail joined with no separator, while the two
                    // parts are kept apart in strings for reopening. The shown joined text is what
                    // commit submits.
                    tv_address.setText(shengshiqu + address);
                    strings[0] = shengshiqu;
                    strings[1] = address;
                    break;
                case REQUEST_WORK_ADDRESS_CODE:
                    tv_work_address.setText(shengshiqu + address);
                    strings[2] = shengshiqu;
                    strings[3] = address;
                    break;
                case REQUEST_RES_ADDRESS_CODE:
                    tv_residence_address.setText(shengshiqu + address);
                    strings[4] = shengshiqu;
                    strings[5] = address;
                    break;
                case REQUEST_BRITH_ADDRESS_CODE:
                    tv_birth_place.setText(shengshiqu + address);
                    strings[6] = shengshiqu;
                    strings[7] = address;
                    break;

            }
        }
    }

    /**
     * Builds a two-level province/city picker backed by RegionCache. The third option index from
     * the callback is ignored.
     */
    private void setShengshi() {
        pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //省、市两级的选中位置
                BaseRegionVo baseRegionVo = RegionCache.getInstance().provinceList.get(options1);
                String shengName = baseRegionVo.getPickerViewText();
                // options2Items is indexed by province position first, so options1 selects the
                // city list of the chosen province and options2 picks within it.
                BaseRegionVo baseRegionVo1 = RegionCache.getInstance().options2Items.get(options1).get(options2);
                String shiName = baseRegionVo1.getPickerViewText();
                // Codes are joined without a separator; a province code "11" and city code "1101"
                // give "111101".
                nativePlace = baseRegionVo.regionCode + baseRegionVo1.regionCode;
                tv_native_place.setText(shengName + shiName);
            }
        })
                .setTitleText("选择省市")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.black_text_3))
                .build();
        // The two lists passed here must be aligned by province position, or the lookups in the
        // callback pick the wrong city.
        pvOptions.setPicker(RegionCache.getInstance().provinceList, RegionCache.getInstance().options2Items);
    }

    /**
     * Validates that every editable field shows text, in screen order; the first empty one shows
     * its toast and stops the submit. Only then does it build the single-map parameter list and
     * post it.
     */
    private void commit() {
        if (StringUtils.isEmpty(tv_address.getText().toString())) {
            showToast("请选择现住址");
            return;
        }
        if (StringUtils.isEmpty(tv_native_place.getText().toString())) {
            showToast("请选择籍贯");
            return;
        }
        if (StringUtils.isEmpty(tv_birth_place.getText().toString())) {
            showToast("请选择出生地");
            return;
        }
        if (StringUtils.isEmpty(tv_residence_address.getText().toString())) {
            showToast("请选择户口住址");
            return;
        }
        if (StringUtils.isEmpty(tv_marriage.getText().toString())) {
            showToast("请选择婚姻状况");
            return;
        }

        if (StringUtils.isEmpty(tv_work.getText().toString())) {
            showToast("请选择职业");
            return;
        }
        if (StringUtils.isEmpty(tv_work_address.getText().toString())) {
            showToast("请选择工作住址");
            return;
        }
        if (StringUtils.isEmpty(tv_contact.getText().toString())) {
            showToast("请填写联系人");
            return;
        }
        if (StringUtils.isEmpty(tv_contacts_phone.getText().toString())) {
            showToast("请填写联系人电话");
            return;
        }
        if (StringUtils.isEmpty(tv_contacts_relation.getText().toString())) {
            showToast("请选择联系人关系");
            return;
        }
        // The loading dialog is closed in both the error and success callbacks.
        showLoadingDialog();
        List<Object> paramList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgId", hosVo.orgId);
        map.put("certificateType", familyVo.certificate.certificateType);
        map.put("certificateNo", familyVo.certificate.certificateNo);
        // An empty nationality is sent as "01" instead of blank.
        map.put("nationality", StringUtils.isEmpty(familyVo.nationality) ? "01" : familyVo.nationality);//国籍
        map.put("currentAddress", tv_address.getText().toString());//现住地址
        map.put("nativePlace", nativePlace);//籍贯
        map.put("birthPlace", tv_birth_place.getText().toString());//出生地点
        map.put("residenceAddress", tv_residence_address.getText().toString());//户口住址
        // Marriage and occupation are sent as codes derived from their labels; a label missing
        // from the table is sent as null.
        map.put("maritalStatus", getValueStirng2Int(tv_marriage.getText().toString().trim()));//婚姻状况
        map.put("workCode", getValueStirng2Int(tv_work.getText().toString().trim()));//职业类别编码
        map.put("workAddress", tv_work_address.getText().toString());//工作单位/住址
        map.put("guardName", tv_contact.getText().toString());//联系人
        // The raw number from the broadcast is sent, not the formatted text in tv_contacts_phone.
        map.put("guardMobile", contactsPhone);//联系人电话
        map.put("guardRelation", relationShipResult.index);//关系index
        paramList.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "inHospitalRegister", paramList, new HttpSubscriber<JsonResultVo<InHospitalRegisterVo>>() {
            @Override
            protected void onLoadError(String str) {
                closeLoadingDialog();
                showToast(str);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<InHospitalRegisterVo> result) {
                closeLoadingDialog();
                // Success needs a non-null reply whose data result equals "1". The data is then
                // posted on EventBus for any subscriber and the screen finishes. Any other reply
                // keeps the form open with a failure toast so it can be resubmitted.
                if (result != null && result.getData() != null && "1".equals(result.getData().getResult())) {
                    showToast("入院成功");
                    InHospitalRegisterVo inHospitalRegisterVo = result.getData();
                    EventBus.getDefault().post(inHospitalRegisterVo);
                    finish();
                } else {
                    showToast("入院失败");
                }
            }
        });
    }

    /**
     * Fetches the privacy notice for the fixed copywriter code and renders its HTML content into
     * tv_privacy. Errors are ignored, leaving the text view as it was.
     */
    private void getPrivacyRecordByVersion() {
        List<Object> paramList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("0120-01");
        map.put("copywriterCode", stringList);
        paramList.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.privacyRecordService", "getPrivacyRecordByVersion", paramList, new HttpSubscriber<JsonResultVo<PrivacyVo>>() {
            @Override
            protected void onLoadError(String str) {

            }

            @Override
            protected void onLoadSuccess(JsonResultVo<PrivacyVo> result) {
                if (result != null && result.getData() != null) {
                    PrivacyVo vo = result.getData();
                    tv_privacy.setText(Html.fromHtml(vo.getContent()));
                }

            }
        });

    }

    /**
     * Handles results from the child screens. The settings action carries an index naming the
     * field plus a value, and the relation action carries a ChoiceItem.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.zhuhai.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                // A missing index defaults to 0, which falls into the default branch and is
                // ignored.
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    default:
                        break;
                    case 1:
                        if (!StringUtils.isEmpty(value)) {
                            tv_contact.setText(value);
                        }
                        break;

                    case 5:
                        if (!StringUtils.isEmpty(value)) {
                            // Only the part before the first comma is kept, so "a,b" stores "a".
                            // Empty values are ignored so an earlier choice is kept.
                            contactsPhone = value.split(",")[0];
                            tv_contacts_phone.setText(CommonUtil.getPhoneStr(contactsPhone));
                        }
                        break;

                    case 8:
                        if (!StringUtils.isEmpty(value)) {
                            // The kept label is later mapped back to a code by getValueStirng2Int,
                            // so it must match one of that table's labels to be submitted as a
                            // code.
                            tv_marriage.setText(value.split(",")[0]);
                        }
                        break;

                    case 9:
                        if (!StringUtils.isEmpty(value)) {
                            tv_work.setText(value.split(",")[0]);
                        }
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())) {
                // The ChoiceItem is stored for submitting its index and for preselecting the
                // relation on the next visit.
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_contacts_relation.setText(relationShipResult.itemName);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null guard and reset mean unregisterReceiver is called at most once.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // Pending requests are cancelled when the screen is destroyed.
        HttpUtils.cancelHttpRequest();
    }
}
