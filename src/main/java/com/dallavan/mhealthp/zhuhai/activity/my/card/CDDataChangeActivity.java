/*
 * Loads the health card in onCreate, fills the form from it, then keeps the editable values in two
 * places. Phone and nation live in fields, updated by the phone broadcast and by the nation
 * picker's result. Profession, education and address are read from the EditTexts at save time. The
 * loaded card supplies the holder's name, the ID number, the health card id and every region code
 * and name. The region codes and names go back unchanged because the form has no region editor.
 * Both network calls run as AsyncTasks, which onDestroy cancels along with unregistering the
 * receiver.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.NationActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.NationVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardInfoReturnVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.ChangeDataRequestVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.ChangeDataReturnVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资料变更 of the user's electronic health card. Loads the card (hcn.ehcService queryEhc for the
 * user's mpiId) and shows its holder; the phone, occupation, nation, education and address can be
 * changed. The phone is changed on CDPhoneChangeActivity, which reports the new number by the
 * broadcast "com.dallavan.mhealthp.my.card.applycard.cardsetting" (index 3, value the number);
 * the nation is picked on NationActivity. Saving sends the fields as a ChangeDataRequestVo to
 * hcn.healthpaycardService changeData; status "1" of the answer means changed.
 */
public class CDDataChangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must match the action the phone-change screen broadcasts with; the receiver is registered
     * for this action alone.
     */
    static final String ACTION_CARD_SETTING = "com.dallavan.mhealthp.my.card.applycard.cardsetting";
    /**
     * Value of the broadcast's "index" extra that marks a phone change; any other index, or a
     * missing one (read as -1), is ignored.
     */
    static final int INDEX_PHONE = 3;
    /**
     * Request code for NationActivity, checked again in onActivityResult.
     */
    static final int REQUEST_NATION = 1;

    private TextView tv_name, tv_idcard_no, tv_phone, tv_nation, tv_region;
    private EditText et_profession, et_education, et_address;
    /**
     * Null until GetCardTask succeeds; the phone row and save both check it before using it.
     */
    private CardInfoReturnVo card;
    /**
     * Current phone and nation to submit; setView seeds them from the card, then the broadcast or
     * the picker replaces them.
     */
    private String phone, nation;
    private GetCardTask getCardTask;
    private SaveTask saveTask;
    /**
     * Used here to decrypt the card's ID number for display.
     */
    private final SM4Utils sm4Utils = new SM4Utils();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with index 3 replaces both the phone sent on save and the number shown.
            if (intent.getIntExtra("index", -1) == INDEX_PHONE) {
                phone = intent.getStringExtra("value");
                tv_phone.setText(phone);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_data_change);
        findView();
        // Registered before the load starts, so a phone change can arrive at any time while the
        // screen lives; onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter(ACTION_CARD_SETTING));
        getCardTask = new GetCardTask();
        getCardTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("资料变更");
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
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        tv_region = (TextView) findViewById(R.id.tv_region);
        et_profession = (EditText) findViewById(R.id.et_profession);
        et_education = (EditText) findViewById(R.id.et_education);
        et_address = (EditText) findViewById(R.id.et_address);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_nation).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    /**
     * Called only after card is set. It copies phone and nation into fields, so later edits
     * replace them without touching card.
     */
    private void setView() {
        tv_name.setText(card.getName());
        // The card holds the ID number encrypted; it is decrypted with SM4Utils in ECB mode and
        // passed through CommonUtil.getCardStrToHide before it is shown.
        tv_idcard_no.setText(CommonUtil.getCardStrToHide(sm4Utils.decryptData_ECB(card.getIdNo())));
        phone = card.phone;
        nation = card.nation;
        tv_phone.setText(phone);
        tv_nation.setText(nation);
        et_profession.setText(card.profession);
        et_education.setText(card.educationLevel);
        // The region is display only: the province, city, county and town names, each run through
        // StringUtils.checkEmpty, joined with no separator.
        tv_region.setText(StringUtils.checkEmpty(card.provname2) + StringUtils.checkEmpty(card.cityname2)
                + StringUtils.checkEmpty(card.countyname2) + StringUtils.checkEmpty(card.townname2));
        et_address.setText(card.address2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone:
                // Opens the phone screen only once the card is loaded, passing the current number
                // as extra "phone"; the new number comes back by broadcast, not as an activity
                // result.
                if (card != null) {
                    Intent intent = new Intent(baseContext, CDPhoneChangeActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
                break;
            case R.id.rl_nation:
                startActivityForResult(new Intent(baseContext, NationActivity.class), REQUEST_NATION);
                break;
            case R.id.tv_submit:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes are ignored, and a missing NationVo extra also leaves
        // the nation as it was.
        if (requestCode == REQUEST_NATION && resultCode == RESULT_OK && data != null) {
            NationVo vo = (NationVo) data.getSerializableExtra("nationVo");
            if (vo != null) {
                // The key is submitted while the text is shown, so the nation field and tv_nation
                // can hold different strings.
                nation = vo.getKey();
                tv_nation.setText(vo.getText());
            }
        }
    }

    void save() {
        if (card == null) {
            ToastSingle.showToast(baseContext, "未获取到电子健康卡信息");
            return;
        }
        // The phone is checked with StringUtils.isMobileNO before any request; if the check fails,
        // nothing is sent.
        if (!StringUtils.isMobileNO(phone)) {
            ToastSingle.showToast(baseContext, "请输入正确的手机号");
            return;
        }
        // Region codes and names come straight from the loaded card. Phone, profession, nation,
        // education level and detailed address come from the form.
        ChangeDataRequestVo vo = new ChangeDataRequestVo();
        vo.healthCardId = card.healthCardId;
        vo.phone = phone;
        vo.profession = et_profession.getText().toString().trim();
        vo.nation = nation;
        vo.educationLevel = et_education.getText().toString().trim();
        vo.provcode2 = card.provcode2;
        vo.provname2 = card.provname2;
        vo.citycode2 = card.citycode2;
        vo.cityname2 = card.cityname2;
        vo.countycode2 = card.countycode2;
        vo.countyname2 = card.countyname2;
        vo.towncode2 = card.towncode2;
        vo.townname2 = card.townname2;
        vo.villagecode2 = card.villagecode2;
        vo.villagename2 = card.villagename2;
        vo.address2 = et_address.getText().toString().trim();
        // Any save still pending is replaced by this one; the request object is passed as the
        // task's single parameter.
        AsyncTaskUtil.cancelTask(saveTask);
        saveTask = new SaveTask();
        saveTask.execute(vo);
    }

    class GetCardTask extends AsyncTask<Void, Void, ResultModel<CardInfoReturnVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardInfoReturnVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The card is looked up by the current user's mpiId, sent as a single map inside the
            // parameter list.
            map.put("mpiId", AppApplication.userInfoVo.mpiId);
            list.add(map);
            return HttpApi.parserData(CardInfoReturnVo.class, "*.jsonRequest", "hcn.ehcService", "queryEhc", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CardInfoReturnVo> result) {
            closeLoadingDialog();
            // There are three outcomes. Success with data fills the form; a statue other than 1
            // shows the server's message through result.showToast; a null result, or success
            // without data, shows the not-found toast and leaves the form empty.
            if (result != null && result.statue == 1 && result.data != null) {
                card = result.data;
                setView();
            } else if (result != null && result.statue != 1) {
                result.showToast(baseContext);
            } else {
                ToastSingle.showToast(baseContext, "未获取到电子健康卡信息");
            }
        }
    }

    class SaveTask extends AsyncTask<ChangeDataRequestVo, Void, ResultModel<ChangeDataReturnVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ChangeDataReturnVo> doInBackground(ChangeDataRequestVo... params) {
            List<Object> list = new ArrayList<Object>();
            // The request object is the only argument of changeData.
            list.add(params[0]);
            return HttpApi.parserData(ChangeDataReturnVo.class, "*.jsonRequest", "hcn.healthpaycardService", "changeData", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ChangeDataReturnVo> result) {
            closeLoadingDialog();
            // Success needs both statue 1 for the call and status "1" in the returned data. A
            // statue of 1 with any other status, or with no data, falls to the generic failure
            // toast and keeps the screen open.
            if (result != null && result.statue == 1 && result.data != null && "1".equals(result.data.status)) {
                ToastSingle.showToast(baseContext, "资料变更成功");
                // The screen closes only after a confirmed change.
                finish();
            } else if (result != null && result.statue != 1) {
                result.showToast(baseContext);
            } else {
                ToastSingle.showToast(baseContext, "资料变更失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(getCardTask);
        AsyncTaskUtil.cancelTask(saveTask);
    }
}
