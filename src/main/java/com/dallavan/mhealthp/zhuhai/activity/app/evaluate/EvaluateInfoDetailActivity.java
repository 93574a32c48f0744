/*
 * Shows one finished satisfaction evaluation in read-only form. onCreate reads the "vo", "appoint"
 * and "doctId" extras, then findView binds the views, hides the editing parts and fills the header
 * from the passed list entry. GetDataTask then fetches the full evaluation by that entry's id in
 * the background. On success, setView adds one star row per scored item, shows the decoded comment
 * texts and may replace the doctor id that the impression button later sends to
 * EvaluateImpressionActivity.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.evaluate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.EvaluateVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateInfoVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateItemVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:满意度评价
 */
public class EvaluateInfoDetailActivity extends BaseActivity {
    RoundImageView iv_header;
    LinearLayout ll_top_appoint, ll_docname;
    TextView tv_impression, tv_docname, tv_deptname, tv_orgname, tv_regtime;
    RelativeLayout rl_top_ask;
    TextView tv_asktime, tv_ask_docname, tv_note;
    private LinearLayout ll_evaluate, ll_evaluate_add;
    LinearLayout lin_content;
    TextView content_num;
    EditText et_content;

    View mainView;
    LinearLayout rl_tv_firstContent;
    TextView tv_firstContent;
    EditText et_addcontent;
    LinearLayout lin_addcontent;
    TextView addcontent_num;
    TextView tv_submit;
    LinearLayout rl_tv_addcontent;
    TextView tv_addcontent;
    String localDoctorId;
    AppointHistoryVo appointHistoryVo;
    LinearLayout ll_add_content;
    ProgressDialog progressDialog;
    EvaluateListVo vo;
    String doctId;
    List<EvaluateItemVo> itemVos;
    String businessType;
    GetDataTask getDataTask;
    int type;
    boolean isEdit;
    private List<EvaluateVo> evaluateVoList;
    public HashMap<Integer, Integer> scoreMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_info);
        // The "vo" extra must be present: setTopView, called from findView, reads its fields
        // without a null check.
        vo = (EvaluateListVo)getIntent().getSerializableExtra("vo");
        appointHistoryVo = (AppointHistoryVo)getIntent().getSerializableExtra("appoint");
        doctId = getIntent().getStringExtra("doctId");
        findView();
        getDataTask = new GetDataTask();
        // The task ignores its varargs, so it is started without arguments.
        getDataTask.execute();
    }

    public void findView() {
        findActionBar();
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
        actionBar.setTitle("满意度评价");
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        ll_top_appoint = (LinearLayout) findViewById(R.id.ll_top_appoint);
        ll_docname = (LinearLayout) findViewById(R.id.ll_docname);
        tv_impression = (TextView) findViewById(R.id.tv_impression);
        tv_docname = (TextView) findViewById(R.id.tv_docname);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_orgname = (TextView) findViewById(R.id.tv_orgname);
        tv_regtime = (TextView) findViewById(R.id.tv_regtime);
        rl_top_ask = (RelativeLayout) findViewById(R.id.rl_top_ask);
        tv_asktime = (TextView) findViewById(R.id.tv_asktime);
        tv_ask_docname = (TextView) findViewById(R.id.tv_ask_docname);
        tv_note = (TextView) findViewById(R.id.tv_note);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_evaluate_add = (LinearLayout) findViewById(R.id.ll_evaluate_add);

        lin_content = (LinearLayout) findViewById(R.id.lin_content);
        content_num = (TextView) findViewById(R.id.content_num);
        et_content = (EditText) findViewById(R.id.et_content);

        mainView = (View) findViewById(R.id.mainView);
        rl_tv_firstContent = (LinearLayout) findViewById(R.id.rl_tv_firstContent);
        tv_firstContent = (TextView) findViewById(R.id.tv_firstContent);
        et_addcontent = (EditText) findViewById(R.id.et_addcontent);
        lin_addcontent = (LinearLayout) findViewById(R.id.lin_addcontent);
        addcontent_num = (TextView) findViewById(R.id.addcontent_num);
        rl_tv_addcontent = (LinearLayout) findViewById(R.id.rl_tv_addcontent);
        tv_addcontent = (TextView) findViewById(R.id.tv_addcontent);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // The comment editor and submit button stay hidden because this screen only displays an
        // existing evaluation.
        lin_content.setVisibility(View.GONE);
        tv_submit.setVisibility(View.GONE);
        // Must follow the findViewById calls, since it writes into the bound TextViews.
        setTopView();
        tv_impression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, EvaluateImpressionActivity.class);
                if (vo!=null){
                    intent.putExtra("businessId",vo.businessId);
                    intent.putExtra("orgId",vo.orgId);
                }
                // doctId is read when the button is clicked, so after a successful load it carries
                // the id from setView rather than the intent extra.
                intent.putExtra("doctId", doctId);
                intent.putExtra("localDoctorId", localDoctorId);
                baseContext.startActivity(intent);
            }
        });
    }

    /**
     * Fills department, organisation and visit date from the list entry as placeholders until the
     * server data arrives; the date is cut from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd".
     */
    private void setTopView() {
        tv_deptname.setText(vo.deptName);
        tv_orgname.setText(vo.orgName);
        tv_regtime.setText(DateUtil.formatDateStr(vo.regDt,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        businessType = "001";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the query to AsyncTaskUtil for cancellation when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Runs the evaluation query off the main thread, with the loading dialog shown for its whole
     * duration.
     */
    class GetDataTask extends AsyncTask<Integer, Void, ResultModel<EvaluateInfoVo>> {
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        protected ResultModel<EvaluateInfoVo> doInBackground(Integer... types) {
            ArrayList<Object> params = new ArrayList<>();
            // The evaluation id is the only query parameter; without a vo the list is sent empty.
            if (vo!=null){
                params.add(vo.id);
            }
            return HttpApi.parserData(EvaluateInfoVo.class, "*.jsonRequest", "hcn.evaluation", "queryById", params);
        }

        protected void onPostExecute(ResultModel<EvaluateInfoVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // There are four outcomes: no result shows a failure toast, statue 1 with data fills
            // the view, statue 1 without data shows a no-data toast, and any other statue shows
            // the result's own message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    } else {
                        Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sets the label's text and colour from the same rating, so a level of 4 shows "不错呦" in
     * satisfied2.
     */
    private void getRateInfo(TextView tv_rate_info, float ratingBar) {
        tv_rate_info.setText(getRateStr(ratingBar));
        tv_rate_info.setTextColor(getResources().getColor(getRateColor(ratingBar)));
    }

    /**
     * Each item row is appended to ll_evaluate, so this is expected to run once per screen.
     */
    private void setView(EvaluateInfoVo data) {
        if (data.itemList != null) {
            List<EvaluateItemVo> itemList = data.itemList;
            for (int i = 0; i < itemList.size(); i++) {
                // This local vo shadows the field of the same name inside the loop.
                EvaluateItemVo vo = itemList.get(i);
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                TextView tv_rate_info = (TextView) view.findViewById(R.id.tv_rate_info);
                getRateInfo(tv_rate_info, vo.level);
                tv_item.setText(itemList.get(i).content);
                ratingBar.setRating(vo.level);
                // Indicator mode stops the user from changing the stored score.
                ratingBar.setIsIndicator(true);
                ll_evaluate.addView(view);
            }
        }
        if (!StringUtil.isEmpty(data.firstContent)) {
            rl_tv_firstContent.setVisibility(View.VISIBLE);
            // Comment texts arrive URL-encoded and are decoded as UTF-8, so "a%20b" or "a+b"
            // becomes "a b". If decoding throws, the section is visible but left empty.
            try {
                tv_firstContent.setText(URLDecoder.decode(data.firstContent, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtil.isEmpty(data.addContent)) {
            rl_tv_addcontent.setVisibility(View.VISIBLE);
            try {
                tv_addcontent.setText(URLDecoder.decode(data.addContent, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The server's department name replaces the placeholder only when it is non-empty.
        if (!StringUtil.isEmpty(data.deptName)) {
            tv_deptname.setText(data.deptName);
        }
        // Name and id are both required. The server id then overwrites doctId, and the avatar is
        // female only for doctSex "2"; any other value, including null, gives the male image.
        if (!StringUtil.isEmpty(data.doctName) && !StringUtil.isEmpty(data.doctId)) {
            doctId = data.doctId;
            tv_docname.setText(data.doctName);
            tv_impression.setVisibility(View.VISIBLE);
            int id = "2".equals(data.doctSex) ? R.drawable.female_doctor : R.drawable.male_doctor;
            iv_header.setImageResource(id);
        }
    }

    /**
     * The rating is cast to int, truncating toward zero, so 4.5 maps to satisfied2. Values outside
     * 1–5 fall back to white.
     */
    int getRateColor(float ratingBar) {
        int id;
        switch ((int) ratingBar) {
            case 5:
                id = R.color.satisfied1;
                break;
            case 4:
                id = R.color.satisfied2;
                break;
            case 3:
                id = R.color.satisfied3;
                break;
            case 2:
                id = R.color.satisfied4;
                break;
            case 1:
                id = R.color.satisfied5;
                break;
            default:
                id = R.color.white;
                break;
        }
        return id;
    }

    /**
     * Uses the same truncation as getRateColor. Unrated or out-of-range values give an empty
     * label, so such rows show no text.
     */
    String getRateStr(float ratingBar) {
        String text;
        switch ((int) ratingBar) {
            case 5:
                text = "很棒的";
                break;
            case 4:
                text = "不错呦";
                break;
            case 3:
                text = "一般般";
                break;
            case 2:
                text = "不满意";
                break;
            case 1:
                text = "小失望";
                break;
            case 0:
            default:
                text = "";
                break;
        }
        return text;
    }

}
