/*
 * Shows one family member's details read-only and controls access to the edit screen. onCreate
 * takes the FamilyVo passed under "vo" and builds the relation choice from the cached relation
 * names. It then starts two background requests. The first fetches the member record by mpiId,
 * SM4-decrypts its certificate number and phone number, and fills the views through setView. The
 * second asks for the modify count and disables the tips link when that count is non-zero. Tapping
 * the tips link runs a real-name verification query, which opens MyFamilyUpdateActivity and
 * finishes this screen unless the audit state is "2".
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.ModifyCountVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的家庭成员页面
 */
public class MyFamilyInfoActivity extends BaseActivity {

    private TextView tv_nationality;// 国籍
    private TextView tv_idcard_type;// 证件类型
    private TextView tv_idcard_no;// 证件号码
    private TextView tv_personname;// 姓名
    private TextView tv_sex;// 性别
    private TextView tv_nation;// 民族
    private TextView tv_birthday;// 出生日期
    private TextView tv_phone;// 手机号码
    private TextView tv_relationship;// 关系
    private TextView tv_tips;

    private FamilyVo familyVo;
    /**
     * Built once in onCreate from the relation code in the intent. setView writes its index back
     * into familyVo.relation, so the shown relation is the one passed in, not the server's.
     */
    private ChoiceItem relationShipResult;

    private GetInfoTask getInfotask;
    private GetModifyCountTask getModifyCountTask;
    private VerifyInfoQueryTask verifyInfoQueryTask;
    private SM4Utils sm4Utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_info);
        // The "vo" extra must be present. Its relation is read on the next line, and both tasks
        // read its mpiId on background threads.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        relationShipResult = new ChoiceItem(
                familyVo.relation,
                ModelCache.getInstance().getFamilyRelationName(familyVo.relation)
        );

        // findView runs before the tasks start because their callbacks use sm4Utils and the views
        // it looks up.
        findView();
        getInfotask = new GetInfoTask();
        getInfotask.execute();
        getModifyCountTask = new GetModifyCountTask();
        getModifyCountTask.execute();
    }

    /**
     * 加载信息
     */
    void setView(FamilyVo familyVo) {
        // The server copy replaces the passed-in object. The tips handler later reads its mpiId,
        // and the update screen receives it whole.
        this.familyVo = familyVo;
        if (familyVo == null) {
            return;
        }

        if (familyVo.certificate != null) {
            if (!StringUtil.isEmpty(familyVo.certificate.certificateTypeText))
                tv_idcard_type.setText(familyVo.certificate.certificateTypeText);
            if (!StringUtil.isEmpty(familyVo.certificate.certificateNo))
                tv_idcard_no.setText(CommonUtil.getCardStrToHide(familyVo.certificate.certificateNo));
        }

        if (!StringUtils.isEmpty(familyVo.nationalityText))
            tv_nationality.setText(familyVo.nationalityText);

        if (!StringUtil.isEmpty(familyVo.personName))
            tv_personname.setText(familyVo.personName);

        if (!StringUtil.isEmpty(familyVo.nationText))
            tv_nation.setText(familyVo.nationText);

        tv_sex.setText(familyVo.getSexValue());

        if (!StringUtil.isEmpty(familyVo.dob)) {
            String dob = familyVo.dob;
            // Any value longer than 9 characters keeps its first 10. For example, a 19-character
            // date-time string is cut to its 10-character date part. The trimmed value is stored
            // back so the update screen gets it too.
            if (dob.length() > 9) {
                dob = dob.substring(0, 10);
                familyVo.dob = dob;
            }
            tv_birthday.setText(familyVo.dob);
        }

        if (!StringUtil.isEmpty(familyVo.phoneNo)) {
            tv_phone.setText(CommonUtil.getPhoneStr(familyVo.phoneNo));
        }

        tv_relationship.setText(relationShipResult.itemName);
        this.familyVo.relation = relationShipResult.index;
    }

    @Override
    public void findView() {
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("家庭成员信息");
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
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does nothing until a record with an mpiId is loaded.
                if (familyVo == null || StringUtils.isEmpty(familyVo.mpiId)) {
                    return;
                }
                // Any query still running from an earlier tap is cancelled, so only one
                // verification query is in flight.
                AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
                verifyInfoQueryTask = new VerifyInfoQueryTask();
                verifyInfoQueryTask.execute(familyVo.mpiId);
            }
        });
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
    }

    /**
     * 家庭成员修改信息
     */
    private void goUpateInfo() {
        Intent intent = new Intent(baseContext, MyFamilyUpdateActivity.class);
        intent.putExtra("familyVo", familyVo);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the update screen does not
        // return here.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfotask);
        AsyncTaskUtil.cancelTask(getModifyCountTask);
        AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
    }

    /**
     * 实名认证信息查询
     */
    private class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("mpiId", params[0]);
            list.add(map);
            // The single argument is a map holding only mpiId, wrapped in the argument list.
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.faceAuthService", "certificateAuditState", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            closeLoadingDialog();
            // Only a verify state of "2" blocks editing. Any other state, empty data, or a failed
            // request (statue other than 1) still opens the update screen.
            if (result.statue == 1) {
                AuthenticationQueryVo vo = result.data;
                if (vo != null) {
                    if ("2".equals(vo.verifyState)) {
                        showToast("实名认证审核中,暂时无法修改信息");
                        return;
                    } else {
                        goUpateInfo();
                    }
                } else {
                    goUpateInfo();
                }
            } else {
                goUpateInfo();
            }
        }
    }

    /**
     * 家庭成员信息可修改次数
     */
    private class GetModifyCountTask extends AsyncTask<String, Object, ResultModel<ModifyCountVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ModifyCountVo> doInBackground(String... uris) {
            List<Object> list = new ArrayList<>();
            // The member's mpiId is the only argument to getMemberModifyCount.
            list.add(familyVo.mpiId);
            return HttpApi.parserData(ModifyCountVo.class, "*.jsonRequest", "hcn.person", "getMemberModifyCount", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ModifyCountVo> result) {
            if (result.statue == 1) {

                // Any non-zero count locks editing. The text is replaced, greyed out, and the view
                // is disabled so its click listener no longer fires.
                if (result.data != null && result.data.getModifyCount() != 0) {
                    tv_tips.setText("信息修改只可修改一次,剩余可修改次数为0");
                    tv_tips.setTextColor(getResources().getColor(R.color.gray_text_6));
                    tv_tips.setEnabled(false);
                }

            } else {
                // On failure the server message is shown, and the tips link stays enabled.
                result.showToast(baseContext);
            }
        }
    }


    /**
     * 获取家庭成员信息
     */
    private class GetInfoTask extends AsyncTask<Void, Object, ResultModel<FamilyVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<FamilyVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(familyVo.mpiId);
            return HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMember", list);
        }

        @Override
        protected void onPostExecute(ResultModel<FamilyVo> data) {
            closeLoadingDialog();
            // A null result is ignored silently. A failed status, or success without data, shows
            // the result's own message.
            if (data != null) {
                if (data.statue == 1) {
                    if (data.data != null) {
                        if (data.data.certificate != null) {
                            // The certificate number and phone number arrive SM4-encrypted (ECB
                            // mode) and are decrypted in place before setView displays them.
                            data.data.certificate.certificateNo = sm4Utils.decryptData_ECB(data.data.certificate.certificateNo);
                        }
                        data.data.phoneNo = sm4Utils.decryptData_ECB(data.data.phoneNo);
                        setView(data.data);
                    } else {
                        data.showToast(baseContext);
                    }
                } else {
                    data.showToast(baseContext);
                }
            }
        }
    }
}
