/*
 * Lets a resident whose community hospital offers 1+1+1 signing pick a district hospital and a
 * city hospital for an existing sign application. The application id, community hospital name, its
 * orgId and the doctor name arrive as extras "Key1" to "Key4". Each pick opens
 * OnePPPHospitalListActivity for a result. After every result, setCommitBg recomputes whether both
 * picks are present. Committing sends both orgIds with the application id. Both a successful
 * commit and the 跳过 action post RefreshSignStatuEvent, open SignResultActivity and finish this
 * screen.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.CommitResultBean;
import com.dallavan.mhealthp.zhuhai.model.OrganizationBean;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnePPPChooseHospitalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request codes actually used are these values minus one: 125 for the district hospital
     * and 126 for the city hospital. The same number is also sent as "Key2" to the list screen.
     */
    public static final int CHOOSE_DISTINCT_HOS = 126;
    public static final int CHOOSE_CITY_HOS = 127;

    private String communityHos;
    private String communityOrgid;
    private String doctorname;
    OrganizationBean distinctHos ;
    OrganizationBean cityHos ;
    Button btCommit;
    /**
     * Written only by setCommitBg; the commit click starts the task only while this is true.
     */
    private boolean canCommit;

    @Override
    public void findView() {
    }
    /**
     * The sign application id from "Key1"; it is the first argument of the commit request.
     */
    private long applyId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_plus_plus_plus);
        setData();
        setCommitBg();

    }

    private void setData() {
        // The back button is hidden, and the right-side 跳过 text is wired to this activity's
        // onClick.
        addActionBar("选择签约医院").setBackGone().getRight("跳过").setOnClickListener(this
        );
        applyId = getIntent().getExtras().getLong("Key1");
        communityHos = getIntent().getExtras().getString("Key2");
        communityOrgid = getIntent().getExtras().getString("Key3");
        doctorname = getIntent().getExtras().getString("Key4");
        setText(R.id.tip, (communityHos+"已开通1+1+1签约模式，请继续完善资料；如果需要咨询家庭医生，可先跳过此步骤"));

        setText(R.id.community_hos, communityHos);
        btCommit = (Button) $(R.id.bt_commit);
        addClickEffect(R.id.district_hos, this);
        addClickEffect(R.id.city_hos, this);
        addClickEffect(R.id.info, this);
        addClickEffect(R.id.bt_commit, this);


    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The right title-bar text (跳过) leaves without sending hospitals. It still posts the
        // refresh event and opens SignResultActivity with the doctor name, then finishes.
        if (R.id.title_bar_right_txt == id) {

            EventBus.getDefault().post(new RefreshSignStatuEvent());
            Intent i = new Intent(baseContext, SignResultActivity.class);
            i.putExtra("doctorname",doctorname);
            startActivity(i);
            finish();

        }
        if (R.id.info == id) {
            IntentHelper.openClass(this,OnePPPIntroduceActivity.class);
        }
        if (R.id.district_hos == id) {
            //选择区级医院
            Bundle b = new Bundle();
            b.putString("Key1",communityOrgid);
            b.putInt("Key2",CHOOSE_DISTINCT_HOS-1);
            // The community orgId is passed as "Key1" together with the level code, and the reply
            // is read in onActivityResult under the same code.
            IntentHelper.openClassResult(mContext, OnePPPHospitalListActivity.class,CHOOSE_DISTINCT_HOS-1,b);
        }
        if (R.id.city_hos == id) {
            //选择市级医院
            Bundle b = new Bundle();
            b.putString("Key1",communityOrgid);
            b.putInt("Key2",CHOOSE_CITY_HOS-1);
            IntentHelper.openClassResult(mContext, OnePPPHospitalListActivity.class,CHOOSE_CITY_HOS-1,b);
        }

        if (R.id.bt_commit == id) {
            //完成签约
            if (canCommit) {
                CommitTask commitTask = new CommitTask();
                commitTask.execute();
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the returned hospital is null, the label is reset to 请选择, which disables commit again
        // in setCommitBg.
        if (requestCode == CHOOSE_DISTINCT_HOS-1&& resultCode == RESULT_OK && data != null) {
            distinctHos = ((OrganizationBean) data.getExtras().getSerializable(
                    "Key1"));
            if (distinctHos != null) {
                setText(R.id.district_hos, distinctHos.fullName);
            } else {
                setText(R.id.district_hos, "请选择");
            }
        }
        if (requestCode == CHOOSE_CITY_HOS-1&& resultCode == RESULT_OK && data != null) {
            cityHos = ((OrganizationBean) data.getExtras().getSerializable(
                    "Key1"));
            if (cityHos != null) {
                setText(R.id.city_hos, cityHos.fullName);
            } else {
                setText(R.id.city_hos, "请选择");
            }
        }

        // This runs after every result, cancelled ones included, so the button state always
        // follows the two labels.
        setCommitBg();

    }

    /**
     * Commit is allowed only when neither label reads 请选择. For example, a chosen district hospital
     * with the city label still on 请选择 gives the gray background and canCommit false.
     */
    private void setCommitBg() {
        if (getTextString(R.id.district_hos).equals("请选择") || getTextString(R.id.city_hos).equals("请选择")) {
            btCommit.setBackgroundResource(R.drawable.gray_corners);
            canCommit = false;
        } else {
            canCommit = true;
            btCommit.setBackgroundResource(R.drawable.green_corners_n);
        }
    }



    private class CommitTask extends AsyncTask<Void, Void, ResultModel<CommitResultBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<CommitResultBean> doInBackground(Void... params) {
            if(distinctHos==null||cityHos==null){
                showToast("天呐，你找到bug啦啦啦");
            }
            List<Object> list = new ArrayList<Object>();
            // The arguments go in the order applyId, city orgId, then district orgId.
            list.add(applyId);
            list.add(cityHos.orgId);
            list.add(distinctHos.orgId);

            return HttpApi2.parserData(CommitResultBean.class, "*.jsonRequest",
                    "pcn.residentSignService", "updateSignApplyOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CommitResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On statue 1 the flow matches the skip action. Otherwise result.showToast is called
            // and the screen stays open for another try.
            if (result.statue == 1) {
                //刷新签约
                EventBus.getDefault().post(new RefreshSignStatuEvent());
                Intent i = new Intent(baseContext, SignResultActivity.class);
                i.putExtra("doctorname",doctorname);
                startActivity(i);
                finish();

            } else {
                result.showToast(baseContext);
            }
        }
    }
}
