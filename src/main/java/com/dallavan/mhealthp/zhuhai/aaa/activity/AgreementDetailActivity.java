/*
 * Shows a family doctor service agreement. onCreate reads the resident, team, signing and entered
 * details from the intent extras, then findView fills the details block, then GetAgreementTask
 * fetches the agreement HTML from pcn.residentSignService getSignProtocol into tvContent. The
 * extras must be read before findView, because findView decides from person whether the details
 * block shows at all. The task is kept in a field so onDestroy can cancel it.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.SignPersonBean;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The family doctor service agreement of a resident (Key1 mpiId) with a team (Key2 teamId), of the
 * signing Key3 once signed. Before signing, Key4 (SignPersonBean) carries the resident's details as
 * entered, shown above the agreement text.
 */
public class AgreementDetailActivity extends BaseActivity {
    private String mpiId;
    private String teamId;
    private String signId;
    private SignPersonBean person;
    private TextView tvContent;
    private GetAgreementTask getAgreementTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mpiId = extras.getString("Key1");
            teamId = extras.getString("Key2");
            signId = extras.getString("Key3");
            // Null when the caller sent no Key4; findView then hides the details block.
            person = (SignPersonBean) extras.getSerializable("Key4");
        }
        // Runs after the extras are read, since it tests person.
        findView();
        getAgreementTask = new GetAgreementTask();
        getAgreementTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending request when the screen goes away.
        AsyncTaskUtil.cancelTask(getAgreementTask);
    }

    @Override
    public void findView() {
        addActionBar("签约协议");
        tvContent = (TextView) findViewById(R.id.tv_content);
        View personView = findViewById(R.id.ll_person);
        if (person == null) {
            personView.setVisibility(View.GONE);
            // Returning here leaves the detail TextViews unset, which is fine because their block
            // is gone.
            return;
        }
        personView.setVisibility(View.VISIBLE);
        setText(R.id.tv_name, "姓名：" + StringUtils.checkEmpty(person.personName));
        // equals is called on the literal, so a null sex is allowed: "1" shows 男, "2" shows 女, and
        // anything else, null included, leaves the value blank.
        setText(R.id.tv_sex, "性别：" + ("1".equals(person.sex) ? "男" : "2".equals(person.sex) ? "女" : ""));
        // This line has no fixed label: the person's own idCardType stands before the colon.
        setText(R.id.tv_card, StringUtils.checkEmpty(person.idCardType) + "：" + CommonUtil.getCardStrToHide(person.idCard));
        setText(R.id.tv_phone, "联系电话：" + CommonUtil.getPhoneStr(person.phoneNo));
        setText(R.id.tv_address, "居住地址：" + StringUtils.checkEmpty(person.address));
        setText(R.id.tv_contact, "紧急联系人：" + StringUtils.checkEmpty(person.contactName) + " " + StringUtils.checkEmpty(person.contactPhone));
    }

    /** The agreement text (HTML) of the resident and team, and of the signing when there is one. */
    private class GetAgreementTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("mpiId", mpiId);
            map.put("teamId", teamId);
            // The signing id is sent only when there is one, so before signing the server gets
            // just the resident and the team.
            if (!StringUtil.isEmpty(signId)) {
                map.put("signId", signId);
            }
            params.add(map);
            // parserData maps the reply's data to a single String, the HTML text.
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.residentSignService", "getSignProtocol", params);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // There are three outcomes. statue 1 with text renders the HTML. statue 1 with an
            // empty text shows the placeholder 暂无协议内容. Any other statue shows the ResultModel's
            // own toast.
            if (result.statue == 1 && !StringUtil.isEmpty(result.data)) {
                tvContent.setText(Html.fromHtml(result.data));
            } else if (result.statue == 1) {
                tvContent.setText("暂无协议内容");
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
