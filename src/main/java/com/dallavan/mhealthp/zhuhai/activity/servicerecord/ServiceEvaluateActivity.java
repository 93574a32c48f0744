/*
 * Lets the user rate the evaluation items defined for one service record, add an optional comment,
 * and save. onCreate reads the record and its id from the extras, hides the input sections, and
 * starts GetTask to fetch the evaluation definition. showEvaluate then adds one rating row per
 * item, and each rating change is stored in scoreMap under that item's id. Tapping submit checks
 * that every item is rated and, when needed, that a comment is given. It then builds
 * evaluationRecord and itemList and runs AddEvaluateTask. A successful save broadcasts the refresh
 * action that closes the detail screen, and this screen then finishes. The submit button stays
 * hidden until showEvaluate runs, so onClick only runs once firstDefineVo and firstItemList are
 * loaded.
 */
package com.dallavan.mhealthp.zhuhai.activity.servicerecord;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.EvaluationRecordVo;
import com.dallavan.mhealthp.zhuhai.model.FirstDefineVo;
import com.dallavan.mhealthp.zhuhai.model.FirstItemList;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateItemVo;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordExeList;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.CustomRatingBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：服务评价界面
 */
public class ServiceEvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container that showEvaluate fills with one inflated rating row per definition item.
     */
    LinearLayout lin_rat;
    String exeId;
    /**
     * Record passed from the detail screen; it supplies serviceId for the definition query and the
     * time, name and provider fields of the saved record.
     */
    ServiceRecordExeList bean;

    GetTask getTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_evaluate);
        // Must come before GetTask starts, because doInBackground reads bean.serviceId and exeId.
        getIntentData();
        findView();
        getTask = new GetTask();
        getTask.execute();
    }

    private void getIntentData() {
        // Keys match those ServiceDetailActivity puts: "Key1" holds the record and "Key2" holds
        // its id.
        Bundle bundle = getIntent().getExtras();
        bean = (ServiceRecordExeList) bundle.getSerializable("Key1");
        exeId = bundle.getString("Key2");
    }

    CustomRatingBar ratingBar_fwtd;
    CustomRatingBar ratingBar_fwxl;
    CustomRatingBar ratingBar_zycd;

    EditText etMsg;
    TextView tvMsgNum;
    /**
     * Maps item id to whole-star rating. An id with no entry means that item has not been rated,
     * which blocks submit.
     */
    public HashMap<Integer, Integer> scoreMap = new HashMap<>();
    /**
     * Set during submit when any item scores below 2 stars.
     */
    private boolean isInput;
    String msg;
    /**
     * Built in onClick and read by AddEvaluateTask on its background thread.
     */
    EvaluationRecordVo evaluationRecord;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价");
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
        // The layout is shared with ServiceEvaluateResultActivity. Its info and content sections
        // are hidden here, and lin_pj becomes visible only when the definition asks for a text
        // comment.
        getView(R.id.info).setVisibility(View.GONE);
        getView(R.id.lin_pjnr).setVisibility(View.GONE);
        getView(R.id.submit).setVisibility(View.GONE);
        getView(R.id.lin_pj).setVisibility(View.GONE);
        lin_rat = (LinearLayout) findViewById(R.id.lin_rat);
        getView(R.id.submit).setOnClickListener(this);
        etMsg = (EditText) findViewById(R.id.msg);
        tvMsgNum = (TextView) findViewById(R.id.msg_num);
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                msg = s.toString();
                // Shows the current length against 200, for example "37/200" after 37 characters.
                tvMsgNum.setText(number + "/200");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                //提交服务
                isInput = false;
                MobclickAgent.onEvent(mContext, "kMyServiceRecordDetailEvaluateJMKey");
                // The list is cleared on every tap so that repeated submits do not pile up
                // duplicate items.
                if (itemList == null) {
                    itemList = new ArrayList<>();
                }
                itemList.clear();
                for (int j = 0; j < firstItemList.size(); j++) {
                    EvaluateItemVo vo = new EvaluateItemVo();
                    // Item ids arrive as strings and are parsed here; a non-numeric id throws
                    // NumberFormatException.
                    vo.itemId = Integer.parseInt(firstItemList.get(j).itemId);
                    // The first unrated item stops the submit with a toast, before any request is
                    // sent.
                    if (scoreMap.get(Integer.parseInt(firstItemList.get(j).itemId)) == null) {
                        showToast("还没有评价哦!");
                        return;
                    }
                    vo.level = scoreMap.get(Integer.parseInt(firstItemList.get(j).itemId));
                    // A rating below 2 stars makes the text comment required when the comment
                    // area is shown (contentFlag "1").
                    if (vo.level < 2) {
                        isInput = true;
                    }
                    itemList.add(vo);
                }
                // Example: ratings 1 and 4 with contentFlag "1" and an empty box are blocked. The
                // same ratings pass when contentFlag is anything else, or when every rating is 2
                // or more.
                if (isInput && "1".equals(firstDefineVo.contentFlag) && StringUtils.isEmpty(etMsg.getText().toString())) {
                    showToast("评价内容不能为空");
                    return;
                }
                //提交服务
                evaluationRecord = new EvaluationRecordVo();
                evaluationRecord.businessId = exeId;
                // Uses the same 10-character cut as the detail screen's service time.
                if (bean.exeDt != null && bean.exeDt.length() > 9) {
                    evaluationRecord.businessTime = bean.exeDt.substring(0, 10);
                } else {
                    evaluationRecord.businessTime = bean.exeDt;
                }

                evaluationRecord.businessTimeLabel = "服务时间";
                evaluationRecord.businessType = firstDefineVo.businessType;


                evaluationRecord.content = etMsg.getText().toString();
                // Links the saved record to the definition fetched by GetTask.
                evaluationRecord.defineId = firstDefineVo.id;

                evaluationRecord.labelName = bean.serviceName;
                // The rated object is the provider who carried out the service.
                evaluationRecord.objectId = bean.exeUserId;
                evaluationRecord.objectName = bean.exeUserName;
                evaluationRecord.objectType = bean.exeUserType;

                new AddEvaluateTask().execute();
                break;
        }
    }

    List<EvaluateItemVo> itemList;
    FirstDefineVo firstDefineVo;
    private List<FirstItemList> firstItemList = new ArrayList<>();

    /**
     * Fetches the evaluation definition and its items for this record, sending businessId and
     * serviceId in a single map argument.
     */
    private class GetTask extends AsyncTask<Integer, Void, ResultModel<FirstDefineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<FirstDefineVo> doInBackground(Integer... params) {
            ArrayList<Object> voParams = new ArrayList<>();

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("businessId", exeId);
            paramMap.put("serviceId", bean.serviceId);
            voParams.add(paramMap);
            return HttpApi2.parserData(FirstDefineVo.class, "*.jsonRequest", "pcn.baseEvaluationDefineService", "queryEvaluationDefineAndItemsByBussinessType", voParams);
        }


        @Override
        protected void onPostExecute(ResultModel<FirstDefineVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The result is stored before the null check, and onClick later reads it for
                    // contentFlag, businessType and id.
                    firstDefineVo = result.data;
                    if (firstDefineVo != null) {
                        showEvaluate(firstDefineVo);
                    } else {
                        Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void showEvaluate(final FirstDefineVo vo) {
        getView(R.id.submit).setVisibility(View.VISIBLE);
        //开始动态添加评价
        firstItemList = vo.itemList != null ? vo.itemList : new ArrayList<FirstItemList>();
        if ("1".equals(vo.contentFlag)) {
            getView(R.id.lin_pj).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.lin_pj).setVisibility(View.GONE);
        }
        if (firstItemList != null) {
            for (int i = 0; i < firstItemList.size(); i++) {
                View itemView = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView tvItem = (TextView) itemView.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                TextView tvRateInfo = (TextView) itemView.findViewById(R.id.tv_rate_info);
                tvItem.setText(firstItemList.get(i).itemName);


                // The index is copied to a final local so each listener updates its own item.
                final int index = i;
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // The float rating is cut to an int, for example 3.5 becomes 3. A later
                        // change overwrites the earlier score.
                        scoreMap.put(Integer.parseInt(firstItemList.get(index).itemId), (int) rating);
                    }
                });

                lin_rat.addView(itemView);
            }
        }
    }

    private class AddEvaluateTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> voParams = new ArrayList<>();
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("accasion", 1);
            // fastjson turns the record and the item list into JSON trees, and both go to
            // saveEvaluation inside one map argument.
            paramMap.put("evaluationRecord", JSONObject.toJSON(evaluationRecord));
            paramMap.put("itemList", JSONArray.toJSON(itemList));
            voParams.add(paramMap);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "saveEvaluation", voParams);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    showToast("评价成功");
                    Intent intent = new Intent();
                    intent.putExtra("exeId", exeId);
                    // ServiceDetailActivity's receiver checks only this action and finishes
                    // itself.
                    intent.setAction("com.dallavan.mhealthp.zhuhai.activity.servicerecord.refresh");
                    sendBroadcast(intent);
                    setResult(RESULT_OK, null);
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "评价失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
