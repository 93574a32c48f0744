/*
 * Adds a family member found by a health card. initData reads the "card" extra, registers a
 * receiver for the relation-choice action, and starts GetInfoTask. That task asks
 * checkFamilyMemberByHealthCard with the logged-in user's mpiId and the card. If the person is
 * already joined or the lookup fails, the screen closes; otherwise the returned personInfo becomes
 * vo and is displayed. The relation row opens DicActivity with the action string the receiver
 * listens on, and the receiver stores the chosen index in vo.relation. Submit proceeds only once a
 * relation is set. SaveInfoTask then calls saveFamilyMember and, on success, posts
 * RefreshFamilyEvent and closes.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.common.DicActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshFamilyEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.ScanAddFamilyVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫描添加
 */
public class MyFamilyScanAddActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_submit;
    private TextView tv_nationality;
    private TextView tv_idcard_type;
    private TextView tv_idcard_no;
    private TextView tv_personname;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView text7;
    private TextView tv_relationship;
    private RelativeLayout rl_relation_choose;
    /**
     * This is null until the first pick arrives through the broadcast receiver.
     */
    private ChoiceItem relationShipResult;
    /**
     * Holds the health card string from the intent. It is sent as the second argument of the
     * lookup.
     */
    private String card;

    /**
     * Stays null until the lookup returns personInfo. The submit handler and the receiver both
     * check for that.
     */
    private FamilyVo vo;
    private GetInfoTask getInfoTask;
    private SaveInfoTask saveInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_scanadd);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("扫描添加");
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
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        rl_relation_choose.setOnClickListener(this);
    }

    public void initData() {
        card = getIntent().getStringExtra("card");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.family.add.relation");
        // Registered here and unregistered in onDestroy. The same action string is handed to
        // DicActivity so its result comes back to broadcastReceiver.
        registerReceiver(broadcastReceiver, filter);
        getInfoTask = new GetInfoTask();
        getInfoTask.execute();
    }

    /**
     * 加载信息
     */
    public void setView() {

        // setView is called only right after vo is assigned, so vo is non-null here. Source and
        // certificate type codes are translated through ModelCache. The certificate number and
        // phone number are shown as returned, without masking.
        if (vo.certificate != null) {
            if (!StringUtil.isEmpty(vo.certificate.source)) {
                String sourceStr = ModelCache.getInstance().getNationalityStr(vo.certificate.source);
                tv_nationality.setText(sourceStr);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateType)) {
                String type = ModelCache.getInstance().getMyCardTypeStr1(vo.certificate.certificateType);
                tv_idcard_type.setText(type);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateNo))
                tv_idcard_no.setText(vo.certificate.certificateNo);
        }

        if (!StringUtil.isEmpty(vo.personName))
            tv_personname.setText(vo.personName);
        tv_sex.setText(vo.getSexValue());

        if (!StringUtil.isEmpty(vo.dob)) {
            String dob = vo.dob;
            // A date-time longer than 9 characters keeps only its first 10. The trimmed value is
            // stored in vo so the save request sends it.
            if (dob.length() > 9) {
                dob = dob.substring(0, 10);
                vo.dob = dob;
            }
            tv_birthday.setText(vo.dob);
        }

        if (!StringUtil.isEmpty(vo.phoneNo)) {
            tv_phone.setText(vo.phoneNo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfoTask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        // The field is nulled after unregistering, so the receiver is unregistered at most once.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A relation must be non-null and non-empty. If vo is still null, because the
                // lookup has not returned or gave no personInfo, the same prompt is shown.
                if (vo != null && vo.relation != null && !vo.relation.equals("")) {
                    saveInfoTask = new SaveInfoTask();
                    saveInfoTask.execute(vo);
                } else {
                    Toast.makeText(baseContext, "请选择家庭关系", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_relation_choose:
                Intent intent0 = new Intent(baseContext, DicActivity.class);
                intent0.putExtra("title", "关系选择");
                // Passes the current selection, which is null before the first pick, along with
                // the action used for the reply broadcast.
                intent0.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent0.putExtra("result", relationShipResult);
                intent0.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent0);
                break;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context con, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.mhealthp.my.family.add.relation".equals(action)) {
                // If vo is still null, only the label changes. vo.relation stays unset, so submit
                // keeps rejecting.
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_relationship.setText(relationShipResult.itemName);
                if (vo != null) {
                    vo.relation = relationShipResult.index;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page-level analytics start here and are closed by the matching calls in onPause.
        MobclickAgent.onPageStart("MyFamilyScanAddActivity"); // 统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyScanAddActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * 保存家庭成员信息
     */
    class SaveInfoTask extends AsyncTask<FamilyVo, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<String> doInBackground(FamilyVo... params) {
            // The service arguments come from getParms. A non-null result with statue 1 counts as
            // success.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "saveFamilyMember", getParms(params[0]));
        }

        /**
         * 创建服务所需参数
         */
        private ArrayList<Object> getParms(FamilyVo params) {
            // The argument order is the person map first, then the relation code. The certificate
            // sub-map is added only when vo has a certificate.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("personName", params.personName);
            map.put("mpiId", params.mpiId);
            map.put("sex", params.sex);
            map.put("dob", params.dob);
            map.put("phoneNo", params.phoneNo);
            map.put("avatar", params.avatar);
            if (params.certificate != null) {
                Map<String, Object> pp = new HashMap<>();
                pp.put("certificateNo", params.certificate.certificateNo);
                pp.put("certificateType", params.certificate.certificateType);
                pp.put("source", params.certificate.source);
                map.put("certificate", pp);
            }
            list.add(map);
            list.add(params.relation);
            return list;
        }

        @Override
        protected void onPostExecute(ResultModel<String> data) {
            closeLoadingDialog();
            if (data != null) {
                if (data.statue == 1) {
                    Toast.makeText(baseContext, "保存家庭成员信息成功", Toast.LENGTH_SHORT).show();
                    // Lets any subscriber to RefreshFamilyEvent reload after the new member is
                    // saved.
                    EventBus.getDefault().post(new RefreshFamilyEvent());
                    // Hides the soft keyboard only when a focused view with a window token exists,
                    // then leaves the screen.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    back();
                } else {
                    data.showToast(baseContext);
                }
            }
        }
    }

    /**
     * 获取家庭成员信息
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ScanAddFamilyVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ScanAddFamilyVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            // AppApplication.userInfoVo must already be set, because its mpiId is the first lookup
            // argument.
            list.add(AppApplication.userInfoVo.mpiId);
            list.add(card);
            return HttpApi.parserData(ScanAddFamilyVo.class, "*.jsonRequest", "hcn.person", "checkFamilyMemberByHealthCard", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ScanAddFamilyVo> data) {
            closeLoadingDialog();
            if (data != null) {
                if (data.statue == 1) {
                    if (data.data != null) {
                        // A joined flag means the card's owner is already in the family, so the
                        // screen closes instead of offering a duplicate add.
                        if (data.data.joined) {
                            Toast.makeText(baseContext, "已经添加过该成员", Toast.LENGTH_SHORT).show();
                            back();
                        } else {
                            // Without personInfo nothing is displayed and vo stays null, so submit
                            // only ever shows the relation prompt.
                            if (data.data.personInfo != null) {
                                vo = data.data.personInfo;
                                setView();
                            }
                        }
                    } else {
                        Toast.makeText(baseContext, "获取信息失败", Toast.LENGTH_SHORT).show();
                        back();
                    }
                } else {
                    // On a failed status the server message is shown and the screen closes. A null
                    // result leaves the screen open with empty fields.
                    data.showToast(baseContext);
                    back();
                }
            }
        }
    }
}
