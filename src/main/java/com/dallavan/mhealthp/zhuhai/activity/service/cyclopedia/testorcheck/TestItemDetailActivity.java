/*
 * Shows the detail text of one test or check item. onCreate reads the item (a TestOrCheckItemVo
 * under "data") and the type, and findView sets the title from the item's examine or inspection
 * name. GetDataTask then fetches the detail by the item's code from the examine or inspection RPC
 * service. setView reveals only the sections that have text: reference for tests; indication,
 * contraindication, effect and notes for checks; clinical value for both. Each section's text goes
 * through MyTextSpan, whose click callback parses a JSON string and opens a drug, disease, test or
 * check detail screen; the last two are this same activity.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DrugVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.TestItemDetailVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.TestOrCheckItemVo;
import com.dallavan.mhealthp.zhuhai.view.MyTextSpan;

import java.util.ArrayList;
import java.util.List;

public class TestItemDetailActivity extends BaseActivity {

    /**
     * Section containers and their text views. setView only ever makes them visible and never
     * hides them.
     */
    LinearLayout ll_ref;
    LinearLayout ll_indication;
    LinearLayout ll_contraindication;
    LinearLayout ll_effect;
    LinearLayout ll_notes;
    LinearLayout ll_clinicalValue;

    TextView tv_ref;
    TextView tv_indication;
    TextView tv_contraindication;
    TextView tv_effect;
    TextView tv_notes;
    TextView tv_clinicalValue;

    /**
     * The item passed by the caller. When it is null, the title stays empty and no request is
     * sent.
     */
    TestOrCheckItemVo testItemVo;

    int type;

    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_testitem_detail);
        testItemVo = (TestOrCheckItemVo) getIntent().getSerializableExtra("data");
        // Type defaults to TEST_CYCLOPEDIA when the extra is absent.
        type = getIntent().getIntExtra("type", CycloTestOrCheckActivity.TEST_CYCLOPEDIA);
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void findView() {
        findActionBar();
        // The name stays empty when there is no item. Links followed from detail text also pass an
        // empty name, so those screens open with a blank title.
        String name = "";
        if (testItemVo != null)
            if (type == CycloTestOrCheckActivity.TEST_CYCLOPEDIA)
                name = testItemVo.examineName;
            else
                name = testItemVo.inspectionName;
        actionBar.setTitle(name);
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

        ll_ref = (LinearLayout) findViewById(R.id.ll_ref);
        ll_indication = (LinearLayout) findViewById(R.id.ll_indication);
        ll_contraindication = (LinearLayout) findViewById(R.id.ll_contraindication);
        ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
        ll_notes = (LinearLayout) findViewById(R.id.ll_notes);
        ll_clinicalValue = (LinearLayout) findViewById(R.id.ll_clinicalValue);

        tv_ref = (TextView) findViewById(R.id.tv_ref);
        tv_indication = (TextView) findViewById(R.id.tv_indication);
        tv_contraindication = (TextView) findViewById(R.id.tv_contraindication);
        tv_effect = (TextView) findViewById(R.id.tv_effect);
        tv_notes = (TextView) findViewById(R.id.tv_notes);
        tv_clinicalValue = (TextView) findViewById(R.id.tv_clinicalValue);
    }

    /***
     * @param vo
     * @explain 加载数据
     */
    private void setView(TestItemDetailVo vo) {
        // Only the test branch shows the reference, and the check branch shows four fields.
        // Clinical value is checked for both types. A field that StringUtil.isEmpty rejects leaves
        // its section as the layout had it.
        if (type == CycloTestOrCheckActivity.TEST_CYCLOPEDIA) {
            //检验
            if (!StringUtil.isEmpty(vo.ref)) {
                //参考率
                ll_ref.setVisibility(View.VISIBLE);
                tv_ref.setVisibility(View.VISIBLE);
                loadData(tv_ref, vo.ref);
            }
        } else {
            //检查

            if (!StringUtil.isEmpty(vo.indication)) {
                //适应症
                ll_indication.setVisibility(View.VISIBLE);
                tv_indication.setVisibility(View.VISIBLE);
                loadData(tv_indication, vo.indication);
            }
            if (!StringUtil.isEmpty(vo.contraindication)) {
                //禁忌症
                ll_contraindication.setVisibility(View.VISIBLE);
                tv_contraindication.setVisibility(View.VISIBLE);
                loadData(tv_contraindication, vo.contraindication);
            }

            if (!StringUtil.isEmpty(vo.effect)) {
                //检查作用
                ll_effect.setVisibility(View.VISIBLE);
                tv_effect.setVisibility(View.VISIBLE);
                loadData(tv_effect, vo.effect);
            }

            if (!StringUtil.isEmpty(vo.notes)) {
                //注意事项
                ll_notes.setVisibility(View.VISIBLE);
                tv_notes.setVisibility(View.VISIBLE);
                loadData(tv_notes, vo.notes);
            }

        }
        if (!StringUtil.isEmpty(vo.clinicalValue)) {
            //临床意义
            ll_clinicalValue.setVisibility(View.VISIBLE);
            tv_clinicalValue.setVisibility(View.VISIBLE);
            loadData(tv_clinicalValue, vo.clinicalValue);
        }
    }

    /**
     * Creates a MyTextSpan for the view and text without keeping a reference to it, so anything
     * shown in tv is handled by MyTextSpan.
     */
    private void loadData(TextView tv, String string) {
        new MyTextSpan(tv, string) {
            @Override
            public void click(String json) {
                // The clicked link's payload is JSON with an integer "type" that chooses the
                // target and an "id" that becomes the target's key; names are left empty because
                // only the id is known. An unmatched type does nothing, and so does a missing one,
                // since getIntValue gives 0.
                JSONObject jsonObject = JSON.parseObject(json);
                // This local type shadows the activity's type field inside click.
                int type = jsonObject.getIntValue("type");
                //前往的页面
                switch (type) {
                    case 1:
                        //药品详情
                        Intent intent = new Intent(baseContext, CycloDrugDetailActivity.class);
                        DrugVo vo = new DrugVo();
                        vo.medicationId = jsonObject.getString("id");
                        vo.medicationName = "";
                        intent.putExtra("vo", vo);
                        baseContext.startActivity(intent);
                        break;
                    case 2:
                        // Disease details, keyed by diseaseEntityId.
                        Intent intent1 = new Intent(baseContext, CycloDiseaseDetailActivity.class);
                        DiseaseVo vo1 = new DiseaseVo();
                        vo1.diseaseEntityId = jsonObject.getString("id");
                        vo1.diseaseEntityName = "";
                        intent1.putExtra("vo", vo1);
                        baseContext.startActivity(intent1);
                        break;
                    case 3:
                        //检验详情
                        Intent intent2 = new Intent(baseContext, TestItemDetailActivity.class);
                        // Reopens this activity for a test item. The id goes into examineCode,
                        // which doInBackground sends as the request parameter.
                        TestOrCheckItemVo vo2 = new TestOrCheckItemVo();
                        vo2.examineName = "";
                        vo2.examineCode = jsonObject.getString("id");
                        intent2.putExtra("data", vo2);
                        intent2.putExtra("type", CycloTestOrCheckActivity.TEST_CYCLOPEDIA);
                        baseContext.startActivity(intent2);
                        break;
                    case 5:
                        //检查详情
                        Intent intent3 = new Intent(baseContext, TestItemDetailActivity.class);
                        // Same for a check item: the id goes into inspectionCode and the type is
                        // CHECK_CYCLOPEDIA.
                        TestOrCheckItemVo vo3 = new TestOrCheckItemVo();
                        vo3.inspectionName = "";
                        vo3.inspectionCode = jsonObject.getString("id");
                        intent3.putExtra("data", vo3);
                        intent3.putExtra("type", CycloTestOrCheckActivity.CHECK_CYCLOPEDIA);
                        baseContext.startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<TestItemDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed at the end of onPostExecute on every path.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<TestItemDetailVo> doInBackground(Void... params) {
            // Sends a one-element parameter list holding the item's code: examineCode to
            // queryReportItemDetail for tests, inspectionCode to queryItemDetail for checks.
            // Without an item nothing is sent and null is returned, which onPostExecute reports as
            // a failed request.
            ResultModel<TestItemDetailVo> result = null;
            List<Object> postData = new ArrayList<>();
            if (testItemVo != null) {
                if (type == CycloTestOrCheckActivity.TEST_CYCLOPEDIA) {
                    postData.add(testItemVo.examineCode);
                    result = HttpApi.parserData(TestItemDetailVo.class, "*.jsonRequest", "ckb.examineRpcServer",
                            "queryReportItemDetail", postData);
                } else {
                    postData.add(testItemVo.inspectionCode);
                    result = HttpApi.parserData(TestItemDetailVo.class, "*.jsonRequest", "ckb.inspectionRpcServer",
                            "queryItemDetail", postData);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<TestItemDetailVo> result) {
            super.onPostExecute(result);
            // A null result shows the local "request failed" toast. A statue other than 1 lets the
            // result show its own toast. Statue 1 with data fills the sections, while statue 1
            // with null data leaves the page blank.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }
}
