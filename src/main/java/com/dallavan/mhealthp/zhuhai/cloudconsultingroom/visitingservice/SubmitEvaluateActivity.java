/*
 * Lets the user rate a finished service on each evaluation item and write a text review, then
 * saves both remotely. On create, GetEvaluateTask loads the evaluation definition for the detail's
 * business type, and setView inflates one rating row per item; each row writes its star count into
 * countMap under the item's id. submit requires non-empty text and a rating for every item, copies
 * the ratings onto the items, builds an EvaluationRecordVo, and runs SubmitTask. On success it
 * opens CCRRecordTabActivity at a tab chosen from the consult type and closes this screen.
 * onDestroy cancels both tasks.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitSerViceDetailVo;
import com.dallavan.mhealthp.zhuhai.model.EvaluationRecordVo;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateDetailBean;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateStarBean;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.WindowUtil;
import com.dallavan.mhealthp.zhuhai.view.ScrollEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubmitEvaluateActivity extends BaseActivity {
    private RatingBar ratingBar1, ratingBar2;
    /**
     * Maps itemId to the star count set by that item's RatingBar; written by the rating listeners
     * and read by submit. setView does not clear it, so entries survive a rebuild of the rows.
     */
    ArrayMap<Integer, Integer> countMap = new ArrayMap<>();
    private ScrollEditText edt_describe;
    private TextView tv_num;
    private TextView tv_submit;
    LayoutInflater mLayoutInflater;
    private LinearLayout lay_evaluate;
    /**
     * The loaded evaluation definition. It is null until GetEvaluateTask succeeds, and while it is
     * null submit does nothing.
     */
    private EvaluateDetailBean data;
    /**
     * Rebuilt on each submit from data.itemList with levels filled in; sent as the "itemList"
     * argument.
     */
    List<EvaluateStarBean> itemList = new ArrayList<>();
    /**
     * Built on the main thread in submit and read by SubmitTask in the background.
     */
    private EvaluationRecordVo evaluationRecord;
    public static final String PARAM_SERVICE_DETAIL_KEY = "serviceDetail";
    public static final String PARAM_VIST_SERVICE_DETAIL_KEY = "visitserviceDetail";
    /**
     * Supplies consultId for the record and consultType for the label and for the tab chosen after
     * saving; it must be present in the extras.
     */
    private CCRRVisitServiceBean ccrrVisitServiceBean;
    /**
     * Supplies businessType for both requests and nowTime for the record date; it must be present
     * in the extras.
     */
    private VisitSerViceDetailVo visitSerViceDetailVo;
    private GetEvaluateTask getEvaluateTask;
    float ratingBarText1, ratingBarText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_evaluate);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ccrrVisitServiceBean = (CCRRVisitServiceBean) getIntent().getSerializableExtra(PARAM_SERVICE_DETAIL_KEY);
        visitSerViceDetailVo = (VisitSerViceDetailVo) getIntent().getSerializableExtra(PARAM_VIST_SERVICE_DETAIL_KEY);
        findView();
        setClick();
        getEvaluateTask = new GetEvaluateTask();
        getEvaluateTask.execute();

    }

    private void setClick() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("服务评价");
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
        initView();
    }

    private void initView() {
        lay_evaluate = (LinearLayout) findViewById(R.id.lay_evaluate);
        edt_describe = (ScrollEditText) findViewById(R.id.edt_describe);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // Hands the counter view tv_num and the value 200 to the edit box's text change listener.
        edt_describe.setTextChangeListener(mContext, 200, tv_num);
        edt_describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowUtil.showSoftKeyboard(edt_describe, SubmitEvaluateActivity.this);
            }
        });
    }

    private void submit() {
        // The emptiness check trims the text, but the content saved later is the untrimmed text.
        if (TextUtils.isEmpty(edt_describe.getText().toString().trim())) {
            Toast.makeText(this, "说说服务体验感受吧", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no loaded definition or no items, submit returns silently, with no toast and no
        // request.
        if (data != null && data.itemList != null && data.itemList.size() > 0) {
            itemList.clear();
            for (EvaluateStarBean bean : data.itemList) {
                // Every item needs an entry in countMap. The first unrated item stops submission
                // with a toast. Example: items 1 and 2 with only item 1 rated gives the toast and
                // no request.
                if (countMap.get(bean.itemId) != null) {
                    // Writes the level straight onto the bean held in data.itemList, so the loaded
                    // definition itself carries the ratings.
                    bean.level = countMap.get(bean.itemId);
                    itemList.add(bean);
                } else {
                    showToast("还没有评价哦!");
                    return;
                }

            }
            evaluationRecord = new EvaluationRecordVo();
            evaluationRecord.businessId = ccrrVisitServiceBean.consultId;
            // Keeps only the date part of nowTime by reformatting from "yyyy-MM-dd HH:mm:ss" to
            // "yyyy-MM-dd".
            evaluationRecord.businessTime = DateUtil.formatDateStr(visitSerViceDetailVo.nowTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // Business type "4" gets the home-visit time label and an empty labelName; every other
            // type gets the consultation-time label and uses consultType as labelName.
            if (visitSerViceDetailVo.businessType.equals("4")) {//上门服务
                evaluationRecord.businessTimeLabel = "上门服务评价时间";
                evaluationRecord.labelName = "";
            } else {
                evaluationRecord.businessTimeLabel = "问诊时间";
                evaluationRecord.labelName = ccrrVisitServiceBean.consultType;
            }
            evaluationRecord.businessType = visitSerViceDetailVo.businessType;
            evaluationRecord.content = edt_describe.getText().toString();
            evaluationRecord.defineId = data.id + "";
            evaluationRecord.objectName = "";
            evaluationRecord.objectType = "2";
            // Replaces any earlier task reference; onDestroy cancels only the latest one.
            task = new SubmitTask();
            task.execute();
        }

    }

    /**
     * Clears the rows and inflates one row per item, naming it with itemName and wiring its
     * RatingBar to countMap.
     */
    public void setView(final EvaluateDetailBean data) {
        if (data.itemList != null && data.itemList.size() > 0) {
            lay_evaluate.removeAllViews();

            for (final EvaluateStarBean evo : data.itemList) {
                LinearLayout lineLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_vs_evaluate_list, null);
               final RatingBar ratingBar = (RatingBar) lineLayout.findViewById(R.id.ratingBar);
                TextView tv_name = (TextView) lineLayout.findViewById(R.id.tv_name);
                tv_name.setText(evo.itemName);
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        ratingBar.setRating(rating);
                        // The float rating is truncated to int, so 3.5 is stored as 3.
                        countMap.put(evo.itemId, (int) rating);
                    }
                });
                lay_evaluate.addView(lineLayout);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getEvaluateTask);
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<EvaluateDetailBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateDetailBean> doInBackground(Void... params) {
            List<Object> args = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // Queries by business type only, with businessId fixed at 0.
            map.put("businessType", visitSerViceDetailVo.businessType);
            map.put("businessId", 0);
            args.add(map);
            return HttpApi2.parserData(EvaluateDetailBean.class,
                    "*.jsonRequest", "pcn.baseEvaluationDefineService",
                    "queryEvaluationDefineAndItemsByBussinessType", args);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluateDetailBean> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // Success needs status 1 and non-null data; in every other case it shows the server
            // message, or the default text when the message is empty.
            if (model.statue == 1) {
                if (model.data != null) {
                    SubmitEvaluateActivity.this.data = model.data;
                    setView(model.data);
                } else {
                    String msg = model.message;
                    if (TextUtils.isEmpty(msg))
                        msg = "加载推荐数据失败";
                    showToast(msg);
                }

            } else {
                String msg = model.message;
                if (TextUtils.isEmpty(msg))
                    msg = "加载推荐数据失败";
                showToast(msg);
            }

        }
    }

    private SubmitTask task;

    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> args = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // The key is sent spelled as it stands, with the value 1.
            map.put("accasion", 1);
            // fastjson turns the record and the item list into JSON object and array trees before
            // they are placed in the request map.
            map.put("evaluationRecord", (Object) JSONObject.toJSON(evaluationRecord));
            map.put("itemList", (Object) JSONArray.toJSON(itemList));
            args.add(map);
            return HttpApi2.parserData(NullModel.class,
                    "*.jsonRequest", "pcn.baseEvaluationRecordService",
                    "saveEvaluation", args);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            if (model.statue == 1) {
                // Even with NullModel, success also requires model.data to be non-null.
                if (model.data != null) {
                    Intent intent = new Intent(baseContext, CCRRecordTabActivity.class);
                    // Picks the record tab from the consult type: "image" gives 0, "video" 1,
                    // "tel" 2, and anything else, including a home visit, gives 3.
                    if (ccrrVisitServiceBean.consultType.equals("image")) {
                        intent.putExtra("position", 0);
                    } else if (ccrrVisitServiceBean.consultType.equals("video")) {
                        intent.putExtra("position", 1);
                    } else if (ccrrVisitServiceBean.consultType.equals("tel")) {
                        intent.putExtra("position", 2);
                    } else {
                        intent.putExtra("position", 3);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    String msg = model.message;
                    if (TextUtils.isEmpty(msg))
                        msg = "加载推荐数据失败";
                    showToast(msg);
                }

            } else {
                String msg = model.message;
                if (TextUtils.isEmpty(msg))
                    msg = "加载推荐数据失败";
                showToast(msg);
            }

        }
    }
}
