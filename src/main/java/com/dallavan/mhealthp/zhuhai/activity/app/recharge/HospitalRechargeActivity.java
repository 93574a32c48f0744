/*
 * Collects name, ID card, inpatient number and organisation for an inpatient prepayment, and
 * passes them to RechargePayActivity inside an InPatientVo. On start, GetDataTask fetches the
 * family members; when more than one returns, showFamily fills up to three avatars plus a "more
 * members" slot. Tapping a member calls setSelected, which fills the name and, for certificate
 * type "01", the ID number. The organisation comes back from QueueActivity and a member from
 * AppointChangePatientActivity through onActivityResult. A member picked beyond the first three is
 * moved to the front before the row is redrawn. onDestroy passes both tasks to
 * AsyncTaskUtil.cancelTask.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.recharge.InPatientVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HospitalRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by the server list when it has more than one entry; onActivityResult reorders it in
     * place.
     */
    public List<FamilyVo> familyVoList = new ArrayList<>();
    /**
     * The member currently chosen, null until an avatar or the full-list picker sets it. It is
     * also sent to the picker as its current selection.
     */
    public FamilyVo familyVo;
    private EditText et_name, et_idcard, et_hospital;
    private LinearLayout ll_family, ll_org;
    private TextView tv_org;
    private Button btn_submit;
    /**
     * Handed to AsyncTaskUtil.cancelTask in onDestroy together with getDataTask.
     */
    private VerifyTask verifyTask;
    private GetDataTask getDataTask;
    /**
     * Request codes that onActivityResult uses to tell the organisation picker's result from the
     * member picker's.
     */
    public static final int REQUEST_ORG = 1;
    public static final int REQUEST_FAMILY = 2;
    /**
     * Set from the REQUEST_ORG result; its orgId is copied into the InPatientVo on submit.
     */
    private HosVo hosVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_recharge);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴金");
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
        // The "历史" text action opens RechargeHistoryActivity; getDrawable returns 0, so no icon is
        // supplied.
        actionBar.setRefreshTextView("历史", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, RechargeHistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_hospital = (EditText) findViewById(R.id.et_hosptial);
        ll_family = (LinearLayout) findViewById(R.id.ll_family);
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_org = (TextView) findViewById(R.id.tv_org);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Only the submit button and the organisation row go through onClick; family avatars get
        // their own listeners in showFamily.
        btn_submit.setOnClickListener(this);
        ll_org.setOnClickListener(this);
    }

    private void initData() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_org://选择机构
                // Opens QueueActivity with type=1 and expects a "hosVo" extra back under
                // REQUEST_ORG.
                Intent intent = new Intent(baseContext, QueueActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_ORG);
                break;
            case R.id.btn_submit:
                // Fields are checked in order; the first empty one shows its toast and stops, so
                // only one message appears per tap.
                if (StringUtil.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(baseContext, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_idcard.getText().toString())) {
                    Toast.makeText(baseContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_hospital.getText().toString())) {
                    Toast.makeText(baseContext, "请输入住院号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(tv_org.getText().toString())) {
                    Toast.makeText(baseContext, "请选择机构", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds the InPatientVo from the four inputs and opens RechargePayActivity
                // directly; the intent reuses the variable declared in the first case.
                intent = new Intent(baseContext, RechargePayActivity.class);
                InPatientVo vo = new InPatientVo();
                vo.patientName = et_name.getText().toString();
                vo.idCard = et_idcard.getText().toString();
                vo.inpatientSerialVo = et_hospital.getText().toString();
                vo.orgId=hosVo.orgId;
                intent.putExtra("vo", vo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Needs ll_family to hold at least four child views, each with name and header views. For
     * example, two members fill slots 0 and 1. Five members fill slots 0–2 with names and turn
     * slot 3 into the "more" entry.
     */
    private void showFamily(final List<FamilyVo> list) {
        if (list.size() <= 3) {
            //不超过3个，全部显示
            for (int i = 0; i < list.size(); i++) {
                View childAt = ll_family.getChildAt(i);
                TextView name = (TextView) childAt.findViewById(R.id.name);
                ImageView header = (ImageView) childAt.findViewById(R.id.header);
                // The avatar path is appended to the upload base; avatar_none shows while loading
                // and on error.
                Picasso.with(baseContext).load("https://wx.health-portal.example/hcn-web/upload/" + list.get(i).avatar).placeholder(R.drawable.avatar_none)
                        .error(R.drawable.avatar_none).into(header);
                name.setText(list.get(i).personName);
                final int position = i;
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        familyVo = list.get(position);
                        setSelected(position);
                    }
                });
                childAt.setVisibility(View.VISIBLE);
            }
        } else {//大于3
            // With more than three members, slots 0–2 get names and click handlers but no Picasso
            // load, and slot 3 opens the full list.
            for (int i = 0; i < 4; i++) {
                View childAt = ll_family.getChildAt(i);
                TextView name = (TextView) childAt.findViewById(R.id.name);
                ImageView header = (ImageView) childAt.findViewById(R.id.header);
                if (i < 3) {
                    name.setText(list.get(i).personName);
                    final int position = i;
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            familyVo = list.get(position);
                            setSelected(position);
                        }
                    });
                }
                if (i == 3) {
                    header.setImageResource(R.drawable.icon_family_more);
                    name.setText("更多成员");
                    name.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(baseContext, AppointChangePatientActivity.class);
                            intent.putExtra("vo", familyVo);
                            // Sends the whole list and the current selection to the picker, which
                            // answers with "data" and "position" extras.
                            intent.putExtra("familyList", (ArrayList) list);
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, REQUEST_FAMILY);
                        }
                    });
                }
                childAt.setVisibility(View.VISIBLE);
            }
        }
        ll_family.setVisibility(View.VISIBLE);
    }

    /**
     * 选择就诊人,设置数据
     */
    private void setSelected(int position) {
        // Shows the headerImage tick only on the slot equal to position among the first three; a
        // position outside 0–2 hides all three. Then the name is filled, the ID is cleared, and
        // the ID is refilled only when the certificate type is "01".
        for (int i = 0; i < 3; i++) {
            ImageView header = (ImageView) ll_family.getChildAt(i).findViewById(R.id.headerImage);
            if (i != position) {
//首先隐藏其他的选中状态图标
                header.setVisibility(View.GONE);
            } else {
//设置选中
                header.setVisibility(View.VISIBLE);
            }
        }
        et_name.setText(familyVo.personName);
        et_idcard.setText("");
        if (familyVo.certificate.certificateType.equals("01")) {
            et_idcard.setText(familyVo.certificate.certificateNo);
        }
    }

    /**
     * 处理验证结果
     */

    private void dealResult(Boolean result, InPatientVo v) {
        if (result) {
            Intent intent = new Intent(baseContext, RechargePayActivity.class);
            v.patientName = et_name.getText().toString();
            v.idCard = et_idcard.getText().toString();
            intent.putExtra("vo", v);
            startActivity(intent);
        } else {
            showDialog("提示", "您填写的信息有误,验证不通过\n请核对修改后重新提交", "确定", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, null);
        }
    }

    //    获取就诊人
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {


            // Calls hcn.person getFamilyMembers with no arguments and parses the reply as a
            // FamilyVo array.
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMembers", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> arrayListResultModel) {
            super.onPostExecute(arrayListResultModel);
            if (arrayListResultModel != null) {
                if (arrayListResultModel.statue == 1) {
                    if (arrayListResultModel.list != null && arrayListResultModel.list.size() > 0) {
//                            显示列表
                        if (arrayListResultModel.list.size() > 1) {
                            familyVoList = arrayListResultModel.list;
                            showFamily(familyVoList);
                        }
                    }
                } else {
                    // A statue other than 1 shows the model's own toast.
                    arrayListResultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the title refresh started in onPreExecute always ends.
            actionBar.endTitleRefresh();
        }
    }

    class VerifyTask extends AsyncTask<String, Void, ResultModel<InPatientVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected void onPostExecute(ResultModel<InPatientVo> model) {
            super.onPostExecute(model);
            actionBar.endTitleRefresh();
            // A statue of 1 with data whose validFlag equals "1" proceeds to payment. Missing data
            // or any other flag shows the error dialog. Any other statue toasts the server
            // message.
            if (model.statue == 1) {
                if (model.data != null) {
                    InPatientVo v = model.data;
                    if (v.validFlag.equals("1")) {
                        dealResult(true,v);
                    } else {
                        dealResult(false, null);
                    }
                } else {
                    dealResult(false, null);
                }
            } else {
                Toast.makeText(baseContext, model.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ResultModel<InPatientVo> doInBackground(String... params) {
            // Needs at least four string params; they are sent in call order as the argument list
            // of verifyInpatientInfo.
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            list.add(params[3]);
            return HttpApi.parserData(InPatientVo.class, "*.jsonRequest", "hcn.payTrade",
                    "verifyInpatientInfo", list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(verifyTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so backing out of a picker leaves the organisation and
        // member unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ORG:
                    hosVo = (HosVo) data.getSerializableExtra("hosVo");
                    tv_org.setText(hosVo.fullName);
                    break;
                case REQUEST_FAMILY:
                    familyVo = (FamilyVo) data.getSerializableExtra("data");
                    // Defaults to -1 when the picker sends no position. Picking index 5 of six
                    // moves that member to index 0, redraws, and selects 0. Picking index 1 needs
                    // no move and selects 1. A value of -1 reaches setSelected and hides all
                    // ticks.
                    int currentPos = data.getIntExtra("position", -1);
                    if (currentPos >= 3) {
                        familyVoList.add(0, familyVoList.remove(currentPos));
                        showFamily(familyVoList);
                    }
                    // After the move the selected member sits at index 0.
                    setSelected(currentPos >= 3 ? 0 : currentPos);
                    break;
            }
        }
    }
}
