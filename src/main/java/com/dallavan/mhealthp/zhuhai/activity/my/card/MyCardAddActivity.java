/*
 * Lets the user add a card to a patient: it builds a CardVo from the chosen card type, source and
 * number and submits it with the addCard request. findView wires the views, defaults the patient
 * to the logged-in user and starts on card type 1. The three type tabs call changCardType, and the
 * hospital picked on another screen comes back through broadcastReceiver, which updates vo.source.
 * For one fixed orgId with type "02", the number is picked from a server list by
 * GetCardByRmOrFyHosTask instead of typed. save validates the input and runs CommmitTask, which
 * posts RefreshCardEvent and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.common.HosByAreaActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshCardEvent;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.view.common.CustomButtomDialog;
import com.dallavan.mhealthp.zhuhai.view.common.DialogVo;
import com.dallavan.mhealthp.zhuhai.view.wheelview.SureOrCancel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加就诊人此卡
 */
public class MyCardAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Patient the card is added for, taken from the intent extra, replaced by result 199 and
     * defaulted in findView; its mpiId is sent by all three tasks.
     */
    private FamilyVo familyVo;
    private TextView tv_card_address, tv_name, tv_card, address, tv_zhuyuan;
    private TextView tv_add, tv_jiuzhen, tv_shebao;
    private LinearLayout ll_tv_card;//选择平台卡号布局
    private LinearLayout ll_card;//普通
    private LinearLayout layout2;
    private ImageView iv_arrow_2;
    private EditText card;
    /**
     * Card being built: cardType and source are set by changCardType and the receiver, and cardNo
     * by save or the card dialog.
     */
    private CardVo vo;
    /**
     * Set only by card type 2 or the city broadcast; save requires it to be non-null for type
     * "01".
     */
    private BaseRegionVo cityResult;
    /**
     * Set only by the hospital broadcast and kept across type switches, so switching back to type
     * 1 or 3 restores it in changCardType.
     */
    private HosVo hosVo;
    private ImageView cardclear;
    /**
     * Task references are kept so that a new run or onDestroy can cancel the previous one.
     */
    private CommmitTask commmitTask;
    private GetCardByHosTask getCardByHosTask;//检索就诊卡
    private GetCardByRmOrFyHosTask getCardByRmOrFyHosTask;//检索就诊卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard_add);
        // May be null; findView then fills in the logged-in user's data.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        findView();
        // Registered after findView, so vo already exists when a broadcast arrives; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.card.add.city");
        filter.addAction("com.dallavan.mhealthp.my.card.add.hos");
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.card.add.city".equals(intent.getAction())) {
                // The city action sets source to the region code and sourceText to the city name.
                cityResult = (BaseRegionVo) intent.getSerializableExtra("vo");
                vo.source = cityResult.regionCode;
                vo.sourceText = cityResult.city;
                address.setText(cityResult.city);
            } else if ("com.dallavan.mhealthp.my.card.add.hos".equals(intent.getAction())) {
                hosVo = (HosVo) intent.getSerializableExtra("result");
                vo.source = hosVo.orgId;
                vo.sourceText = hosVo.fullName;
                address.setText(hosVo.fullName);

                // Both number fields are cleared because a number from the previous hospital does
                // not belong to the new source.
                tv_card.setText("");
                card.setText("");
                // Example: type "02" with this orgId hides the typed input, shows the picker and
                // auto-fills the first card via execute(true); any other hospital, or type "06",
                // shows the typed input.
                if ("02".equals(vo.cardType) && "ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(vo.source)) {
                    ll_card.setVisibility(View.GONE);
                    ll_tv_card.setVisibility(View.VISIBLE);

                    // Cancelling the running lookup first keeps an older result from landing in
                    // tv_card after the newer one.
                    AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                    getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                    getCardByRmOrFyHosTask.execute(true);
                } else {
                    ll_card.setVisibility(View.VISIBLE);
                    ll_tv_card.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Hides the keyboard only when a focused view has a window token, then leaves the
                // screen.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ll_tv_card = (LinearLayout) findViewById(R.id.ll_tv_card);
        ll_tv_card.setOnClickListener(this);

        findViewById(R.id.layout0).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);
        card = (EditText) findViewById(R.id.card);
        // The helper is applied to the card input before the watcher is attached.
        StringUtils.setEditTextInhibitInputSpeChat(card);
        card.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's layout space when the field is
                // empty.
                if (card.getText().toString().length() == 0) {
                    cardclear.setVisibility(View.INVISIBLE);
                } else {
                    cardclear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The watcher reads cardclear only on a text change, and nothing in findView changes the
        // card text before this assignment.
        cardclear = (ImageView) findViewById(R.id.cardclear);
        cardclear.setOnClickListener(this);
        tv_card_address = (TextView) findViewById(R.id.tv_card_address);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_jiuzhen = (TextView) findViewById(R.id.tv_jiuzhen);
        tv_jiuzhen.setOnClickListener(this);
        tv_shebao = (TextView) findViewById(R.id.tv_shebao);
        tv_shebao.setOnClickListener(this);
        tv_zhuyuan = (TextView) findViewById(R.id.tv_zhuyuan);
        tv_zhuyuan.setOnClickListener(this);
        address = (TextView) findViewById(R.id.address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        iv_arrow_2 = (ImageView) findViewById(R.id.iv_arrow_2);

        actionBar.setTitle("新增卡");
        // vo must exist before changCardType(1), which writes its cardType and source.
        vo = new CardVo();
        changCardType(1);
        // Without an intent extra the logged-in user becomes the patient; if userInfoVo is null,
        // familyVo stays empty and its mpiId stays null.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            if (AppApplication.userInfoVo != null) {
                familyVo.mpiId = AppApplication.userInfoVo.mpiId;
                familyVo.personName = AppApplication.userInfoVo.personName;
                familyVo.sex = AppApplication.userInfoVo.sex;
                familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
                familyVo.dob = AppApplication.userInfoVo.dob;
                if (AppApplication.userInfoVo.certificate != null) {
                    familyVo.certificate.certificateType =
                            AppApplication.userInfoVo.certificate.certificateType;
                    familyVo.certificate.certificateNo =
                            AppApplication.userInfoVo.certificate.certificateNo;
                }
            }
        }
        // The name is shown in its encrypted form, both here and after a patient change.
        tv_name.setText(familyVo.getEncryptionPersonName());
    }

    /**
     * 切换就诊卡的类型
     */
    private void changCardType(int ver) {
        // ver 1 is card type "02" tied to a hospital, 2 is "01" tied to a city, 3 is "06" tied to
        // a hospital; each case updates the three tab selections, the hint and the source label.
        switch (ver) {
            case 1:
                //切换就诊卡:选中,社保卡:未选中,住院卡:未选中
                if (hosVo != null && "ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(hosVo.orgId)) {
                    ll_card.setVisibility(View.GONE);
                    ll_tv_card.setVisibility(View.VISIBLE);
                }
                layout2.setEnabled(true);
                card.setHint("请输入诊疗卡");
                iv_arrow_2.setVisibility(View.VISIBLE);
                vo.cardType = "02";
                vo.cardTypeText = "诊疗卡";
                tv_jiuzhen.setSelected(true);
                tv_shebao.setSelected(false);
                tv_zhuyuan.setSelected(false);
                tv_card_address.setText("医院");
                // Reuses a hospital chosen earlier, or clears the source so that save asks for
                // one.
                if (hosVo != null) {
                    address.setText(hosVo.fullName);
                    vo.source = hosVo.orgId;
                } else {
                    address.setText("");
                    vo.source = "";
                }
                break;
            case 2:
                //切换就诊卡:未选中,社保卡:选中,住院卡:未选中
                ll_card.setVisibility(View.VISIBLE);
                ll_tv_card.setVisibility(View.GONE);
                // The source is fixed to a city for this type, so the picker row is disabled and
                // its arrow hidden.
                layout2.setEnabled(false);
                iv_arrow_2.setVisibility(View.INVISIBLE);
                // The city is looked up by name in RegionCache, and its regionCode becomes
                // vo.source.
                cityResult = RegionCache.getInstance().getCityVoByName("珠海市");
                vo.source = cityResult.regionCode;
                vo.sourceText = cityResult.city;
                address.setText(cityResult.city);
                vo.cardType = "01";
                vo.cardTypeText = "社保卡";
                card.setHint("请输入社保卡号");
                tv_jiuzhen.setSelected(false);
                tv_shebao.setSelected(true);
                tv_zhuyuan.setSelected(false);
                tv_card_address.setText("归属地");
                break;
            case 3:
                //切换就诊卡:未选中,社保卡:未选中,住院卡:选中
                ll_card.setVisibility(View.VISIBLE);
                ll_tv_card.setVisibility(View.GONE);
                layout2.setEnabled(true);
                card.setHint("请输入住院号");
                iv_arrow_2.setVisibility(View.VISIBLE);
                vo.cardType = "06";
                vo.cardTypeText = "住院号";
                tv_jiuzhen.setSelected(false);
                tv_shebao.setSelected(false);
                tv_zhuyuan.setSelected(true);
                tv_card_address.setText("医院");
                if (hosVo != null) {
                    address.setText(hosVo.fullName);
                    vo.source = hosVo.orgId;
                } else {
                    address.setText("");
                    vo.source = "";
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the form untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 199 && data != null) {
            familyVo = (FamilyVo) data.getSerializableExtra("data");

            // Numbers entered or fetched for the previous patient are cleared.
            tv_card.setText("");
            card.setText("");

            if (familyVo != null) {
                tv_name.setText(familyVo.getEncryptionPersonName());

                // Uses the same condition as the hospital broadcast, so the auto-filled card is
                // fetched again for the new patient.
                if (hosVo != null && "ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(hosVo.orgId) && "02".equals(vo.cardType)) {
                    AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                    getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                    getCardByRmOrFyHosTask.execute(true);
                }
            }
        } else if (requestCode == 169) {
            // When the create-card screen returns OK, this screen closes as well.
            back();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The running tasks are cancelled here, so their onPostExecute does not run after
        // the activity is gone.
        AsyncTaskUtil.cancelTask(commmitTask);
        AsyncTaskUtil.cancelTask(getCardByHosTask);
        AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
        if (dialog != null) {
            dialog.dismiss();
        }
        // The receiver is nulled after unregistering, so it is not unregistered a second time.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_jiuzhen:
                changCardType(1);
                break;
            case R.id.tv_shebao:
                changCardType(2);
                break;
            case R.id.tv_zhuyuan:
                changCardType(3);
                break;
            case R.id.layout0://就诊人
                // The patient picker's choice comes back in onActivityResult with requestCode 199.
                Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                intent.putExtra("vo", familyVo);
                intent.putExtra("type", 444);
                startActivityForResult(intent, 199);
                break;
            case R.id.layout2:
                // The hospital picker replies by broadcasting the action passed here, so its
                // choice arrives in broadcastReceiver and not in onActivityResult.
                Intent hosByArea = new Intent(baseContext, HosByAreaActivity.class);
                hosByArea.putExtra("cardType", vo.cardType);
                hosByArea.putExtra("action", "com.dallavan.mhealthp.my.card.add.hos");
                startActivity(hosByArea);
                break;
            case R.id.cardclear:
                card.setText("");
                break;
            case R.id.tv_add:
                // Online card creation is allowed only for this fixed orgId, and only when the
                // patient's certificate type is one of "01", "12", "03", "04" or "05"; any other
                // type shows a toast.
                if (hosVo != null && hosVo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {//妇幼保健院
                    String certificateType = familyVo.certificate.certificateType;
                    if ("01".equals(certificateType) || "12".equals(certificateType) || "03".equals(certificateType) || "04".equals(certificateType) ||
                            "05".equals(certificateType)) {
                        //指定的证件类型需要验证平台
                        AsyncTaskUtil.cancelTask(getCardByHosTask);
                        getCardByHosTask = new GetCardByHosTask();
                        getCardByHosTask.execute();
                    } else {
                        ToastSingle.showToast(baseContext, "当前就诊人的证件类型不能建卡");
                    }
                } else {
                    ToastSingle.showToast(baseContext, "请先选择妇幼保健院");
                }
                break;
            case R.id.ll_tv_card://选择卡号
                // The card list is queried per hospital, so a hospital must be chosen first.
                if (hosVo == null) {
                    ToastSingle.showToast(baseContext, "请先选择医院");
                    return;
                }
                AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                // false makes the result open the selection dialog instead of auto-filling the
                // first card.
                getCardByRmOrFyHosTask.execute(false);
                break;
            default:
                break;
        }
    }

    private void save() {
        // Validation depends on the type: "01" needs a city, while "02" and "06" need a hospital.
        if ("01".equals(vo.cardType)) {
            if (cityResult == null) {
                Toast.makeText(baseContext, "归属地为空，请选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if ("02".equals(vo.cardType) || "06".equals(vo.cardType)) {
            if (hosVo == null) {
                Toast.makeText(baseContext, "所属医院为空，请选择", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String cardNo;
        // For type "02" at this orgId the number comes from the picker's tv_card, and for every
        // other case from the typed field.
        if ("02".equals(vo.cardType) && hosVo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
            cardNo = tv_card.getText().toString();
        } else {
            cardNo = card.getText().toString();
        }

        if (StringUtil.isEmpty(cardNo)) {
            Toast.makeText(baseContext, "卡号为空，请输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: "123" shows the range toast, while "1234" passes.
        if (cardNo.length() < 4 || cardNo.length() > 50) {
            Toast.makeText(baseContext, "卡号数范围必须在4到50位之间", Toast.LENGTH_SHORT).show();
            return;
        }
        vo.cardNo = cardNo;
        // The task builds its request from vo; the string argument is not read in doInBackground.
        commmitTask = new CommmitTask();
        commmitTask.execute(card.getText().toString());
    }

    /**
     * 创建平台卡 For 妇幼保健院
     */
    private void createCard() {
        // The result arrives with requestCode 169, and an OK result closes this screen too.
        Intent intent = new Intent(baseContext, CreateCardActivity.class);
        intent.putExtra("orgId", hosVo.orgId);
        intent.putExtra("vo", familyVo);
        startActivityForResult(intent, 169);
    }

    class CommmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The request body is [mpiId, {cardNo, source, cardType, certified=false}].
            ArrayList<Object> list = new ArrayList<>();
            list.add(familyVo.mpiId);
            Map<String, Object> map = new HashMap<>();
            map.put("cardNo", vo.cardNo);
            map.put("source", vo.source);
            map.put("cardType", vo.cardType);
            map.put("certified", false);
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.person", "addCard", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // A null result only closes the loading dialog, with no message.
            if (result != null) {
                // A statue of 1 means success: other screens are told to refresh their cards and
                // this screen closes.
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "保存卡成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RefreshCardEvent());
                    back();
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    private List<DialogVo> cardDialogList;
    private CustomButtomDialog payTypeDialog;

    //检索会员卡
    private class GetCardByHosTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            // The request arguments are [mpiId, orgId], listing the patient's cards at that
            // hospital.
            ArrayList<Object> list = new ArrayList<>();
            list.add(familyVo.mpiId);
            list.add(hosVo.orgId);
            return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCardsByorgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // Only an existing "02" card blocks creation; an empty list or a non-success
                // status both lead to createCard. Example: [01] creates a card, while [01, 02]
                // shows the toast.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        boolean hasHomeCard = false;//是否有就诊卡
                        for (CardVo vo : result.list) {
                            if ("02".equals(vo.cardType)) {
                                hasHomeCard = true;
                                break;
                            }
                        }
                        if (hasHomeCard) {
                            ToastSingle.showToast(baseContext, "已关联诊疗卡，不能在线建卡");
                        } else {
                            //没有就诊卡
                            createCard();
                        }
                    } else {
                        //没有卡
                        createCard();
                    }
                } else {
                    createCard();
                }
            } else {
                ToastSingle.showToast(baseContext, "网络异常，请稍后再试");
            }
        }
    }

    //检索医院平台提供的卡，供选择卡号使用
    private class GetCardByRmOrFyHosTask extends AsyncTask<Boolean, Void, ResultModel<ArrayList<CardVo>>> {
        /**
         * Set in doInBackground from the first parameter and read in onPostExecute to choose
         * between auto-fill and dialog.
         */
        boolean isFrist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Boolean... params) {
            isFrist = params[0];
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The current vo.cardType is sent, so the query matches the selected tab.
            map.put("orgId", hosVo.orgId);
            map.put("mpiId", familyVo.mpiId);
            map.put("cardType", vo.cardType);
            list.add(map);
            return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "queryCardList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // true fills in the first card without asking, and false lets the user
                        // choose from the list.
                        if (isFrist) {//首次查询直接填入第一张卡
                            tv_card.setText(result.list.get(0).cardNo);
                        } else {
                            setPayTypeDialog(result.list);
                        }
                    } else {
                        ToastSingle.showToast(baseContext, "暂无当前的医院诊疗卡，请先办卡");
                    }
                } else {
                    // A non-success status shows the server's message.
                    ToastSingle.showToast(baseContext, result.message);
                }
            } else {
                ToastSingle.showToast(baseContext, "网络异常，请稍后再试");
            }
        }
    }

    private void setPayTypeDialog(List<CardVo> dataList) {
        // Builds one DialogVo per card, with the cardType as id and the cardNo as name.
        cardDialogList = new ArrayList<DialogVo>();
        int selectIndex = 0;
        for (int i = 0; i < dataList.size(); i++) {
            // The entry whose number equals the trimmed tv_card text is marked selected. Example:
            // with tv_card "A2" and the list [A1, A2], selectIndex is 1; with no match it stays 0.
            if (dataList.get(i).cardNo.equals(tv_card.getText().toString().trim())) {
                cardDialogList.add(new DialogVo(true, dataList.get(i).cardType, dataList.get(i).cardNo));
                selectIndex = i;
            } else {
                cardDialogList.add(new DialogVo(false, dataList.get(i).cardType, dataList.get(i).cardNo));
            }
        }
        payTypeDialog = new CustomButtomDialog(baseContext, cardDialogList, "选择就诊卡", selectIndex);
        payTypeDialog.setSureOrCancel(new SureOrCancel() {

            @Override
            public void sure(int selectedIndex) {
                // Copies the chosen number into tv_card and vo.cardNo, and also replaces
                // vo.cardType with that card's type.
                tv_card.setText(cardDialogList.get(selectedIndex).getName());
                vo.cardNo = cardDialogList.get(selectedIndex).getName();
                vo.cardType = cardDialogList.get(selectedIndex).getId();
            }

            @Override
            public void cancel() {

            }
        });
        payTypeDialog.showDialog();
    }
}
