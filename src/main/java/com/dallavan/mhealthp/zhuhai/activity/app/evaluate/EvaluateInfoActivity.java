/*
 * Lets a patient rate a visit against a list of rating items supplied by the server and leave a
 * comment, in one of two modes that onCreate picks by which intent extra is present. With an
 * "appoint" extra it is a first evaluation. Otherwise it is a follow-up on an existing evaluation
 * passed as "vo", and the earlier ratings and comments are fetched and shown read-only.
 * GetEvaluateTask loads the items, and showContent inflates one RatingBar per item whose changes
 * are recorded in scoreMap by item id. The submit button checks scoreMap, submit() copies it and
 * the comment text into fields, and SubmitTask posts them to the hcn.evaluation service. type is
 * shared by all these steps and is read on the background threads, so it must be set before any
 * task starts.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.EvaluateVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateInfoVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateItemVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.FilterEmoji2;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateInfoActivity extends BaseActivity {
    GetDataTask getDataTask;
    ProgressDialog progressDialog;
    SubmitTask submitTask;
    GetEvaluateTask getEvaluteTask;
    List<EvaluateItemVo> itemVos;
    /**
     * Recomputed on every submit click. It is true when the whole-number average of the item
     * levels is below 4, and a successful first evaluation then opens the outpatient satisfaction
     * web page.
     */
    private Boolean averageScore;

    public static final int TYPE_APPOINT_FIRST = 0;
    public static final int TYPE_APPOINT_SECOND = 1;
    /**
     * Either TYPE_APPOINT_FIRST or TYPE_APPOINT_SECOND. It decides the mode flag sent when
     * fetching items, which container receives the items, which comment box is read and which
     * parameters are submitted.
     */
    int type;


    RatingBar ratingBars[];
    TextView rateInfos[];
    EvaluateListVo vo;//追评时从列表传入
    String doctId;
    String localDoctorId;

    RoundImageView iv_header;
    LinearLayout ll_docname;
    TextView tv_impression;
    TextView tv_docname, tv_deptname, tv_orgname, tv_regtime;
    RelativeLayout rl_top_ask;
    TextView tv_asktime;
    TextView tv_ask_docname, tv_note;
    private LinearLayout ll_evaluate;
    private LinearLayout ll_evaluate_add;
    LinearLayout lin_content;
    TextView content_num;
    EditText et_content;
    View mainView;
    LinearLayout rl_tv_firstContent;
    TextView tv_firstContent;
    LinearLayout lin_addcontent;
    TextView addcontent_num;
    EditText et_addcontent;
    LinearLayout rl_tv_addcontent;
    TextView tv_addcontent;
    TextView tv_submit;
    AppointHistoryVo appointHistoryVo;//从预约跳转
    String businessType;

    LinearLayout ll_top_appoint;
    String first_comment, second_comment;//评价内容

    /**
     * Rating items from the last successful GetEvaluateTask. Their order drives both the rows
     * shown and the order of itemList on submit, and each id must parse as an int because ids are
     * parsed with Integer.parseInt wherever they are used.
     */
    private List<EvaluateVo> evaluateVoList = new ArrayList<>();
    /**
     * Maps each item id to its whole-star rating. An item with no entry has never been touched by
     * the user.
     */
    public HashMap<Integer, Integer> scoreMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_info);
        vo = (EvaluateListVo) getIntent().getSerializableExtra("vo");
        appointHistoryVo = (AppointHistoryVo) getIntent().getSerializableExtra("appoint");
        doctId = getIntent().getStringExtra("doctId");
        findView();
        setClick();
        // The "appoint" extra wins. Only when it is absent does the screen act as a follow-up,
        // which then needs "vo" because setTopView reads its fields.
        if (appointHistoryVo != null) {
            type = TYPE_APPOINT_FIRST;
            firstforAppoint(appointHistoryVo);
            getEvaluteTask = new GetEvaluateTask();
            getEvaluteTask.execute();
        } else {
            // setTopView does not read type, so calling it before type is assigned is harmless.
            // Both tasks below do read type, so they start only after it is set.
            setTopView();
            type = TYPE_APPOINT_SECOND;
            // In a follow-up only the additional-comment box is editable, and the first comment is
            // shown later by setView as text.
            lin_content.setVisibility(View.GONE);
            lin_addcontent.setVisibility(View.VISIBLE);
            // Both requests run at once. GetDataTask fills ll_evaluate with the earlier read-only
            // ratings, and GetEvaluateTask fills ll_evaluate_add with new rating rows.
            getDataTask = new GetDataTask();
            getDataTask.execute();
            getEvaluteTask = new GetEvaluateTask();
            getEvaluteTask.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        // The back action closes the keyboard, using et_content's window token, before calling
        // back().
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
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
        // Each comment field gets its own FilterEmoji2 watcher, paired with the counter view shown
        // next to it.
        et_content.addTextChangedListener(new FilterEmoji2(content_num, et_content, this));
        mainView = findViewById(R.id.mainView);
        rl_tv_firstContent = (LinearLayout) findViewById(R.id.rl_tv_firstContent);
        tv_firstContent = (TextView) findViewById(R.id.tv_firstContent);
        lin_addcontent = (LinearLayout) findViewById(R.id.lin_addcontent);
        addcontent_num = (TextView) findViewById(R.id.addcontent_num);
        et_addcontent = (EditText) findViewById(R.id.et_addcontent);
        et_addcontent.addTextChangedListener(new FilterEmoji2(addcontent_num, et_addcontent, this));
        rl_tv_addcontent = (LinearLayout) findViewById(R.id.rl_tv_addcontent);
        tv_addcontent = (TextView) findViewById(R.id.tv_addcontent);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void setTopView() {//追评
        tv_deptname.setText(vo.deptName);
        tv_orgname.setText(vo.orgName);
        // Keeps only the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss timestamp.
        tv_regtime.setText(DateUtil.formatDateStr(vo.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        businessType = "001";
    }

    private void firstforAppoint(AppointHistoryVo historyVo) {
        tv_deptname.setText(historyVo.deptRegName);
        tv_orgname.setText(historyVo.organizationName);
        tv_regtime.setText(DateUtil.formatDateStr(historyVo.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // A registered doctorId is preferred and is the only branch that overwrites doctId. The
        // clinic branch shows the name but leaves doctId as it came from the intent.
        if (!StringUtil.isEmpty(historyVo.doctorId)) {
            doctId = historyVo.doctorId;
            tv_docname.setText(historyVo.doctorName);
            tv_impression.setVisibility(View.VISIBLE);
        } else if (!StringUtil.isEmpty(historyVo.clinicDoctorId)) {
            tv_docname.setText(historyVo.clinicDoctorName);
            tv_impression.setVisibility(View.VISIBLE);
        }
        businessType = "001";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the detail and submit tasks to AsyncTaskUtil.cancelTask when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(submitTask);
    }

    void setClick() {
        // Returning false lets the touch continue to the views below, so tapping anywhere only
        // closes the keyboard.
        mainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                return false;
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isTrue drops to false if any item has a level of 0 or less. The flag named
                // highScore is set if any item scored below 3. score sums all the levels for the
                // average.
                Boolean isTrue = true;
                Boolean highScore =false;
                int score = 0;
                averageScore=false;
                if (evaluateVoList.size() > 0) {
                    for (int i = 0; i < evaluateVoList.size(); i++) {
                        EvaluateItemVo evaluateItemVo = new EvaluateItemVo();
                        evaluateItemVo.itemId = Integer.parseInt(evaluateVoList.get(i).id);
                        // A missing map entry leaves level at whatever value a new EvaluateItemVo
                        // starts with.
                        if(scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id))!=null){
                            evaluateItemVo.level = scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id));
                        }

                        if (evaluateItemVo.level <= 0) {
                            isTrue = false;
                        }
                        if(evaluateItemVo.level<3){
                            highScore=true;
                        }
                        score+=evaluateItemVo.level;
                    }
                    // Integer division truncates, but for positive sums the comparison still
                    // matches the real average. For levels 4, 4 and 3, 11/3 is 3, so averageScore
                    // becomes true. For 5, 5 and 3, 13/3 is 4, so it stays false.
                    if(score/evaluateVoList.size()<4){
                        averageScore=true;//平均分小于4
                    }
                }
                // All items rated and none below 3 submits at once. Any item below 3 asks for
                // confirmation first. An unrated item only shows a toast. With an empty item list
                // every check passes, and an empty itemList is submitted.
                if (isTrue) {
                    if (!highScore) {
                        submit();
                    }else {
                        // Only the confirm button has a listener, which dismisses the dialog and
                        // submits. The second button gets null.
                        showDialog("", "确定提交3星以下评分吗？", "确定", "重新打分", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                submit();
                            }
                        }, null);
                    }
                } else {
                    Toast.makeText(baseContext, "您还有未评分的项目哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_impression.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, EvaluateImpressionActivity.class);
                // A follow-up "vo" takes precedence over the appointment when both are present.
                if (vo != null) {
                    intent.putExtra("businessId", vo.businessId);
                    intent.putExtra("orgId", vo.orgId);
                } else if (appointHistoryVo != null) {
                    intent.putExtra("businessId", appointHistoryVo.id);
                    intent.putExtra("orgId", appointHistoryVo.orgId);
                }
                intent.putExtra("doctId", doctId);
                intent.putExtra("localDoctorId", localDoctorId);
                baseContext.startActivity(intent);
            }
        });
    }

    private void submit() {
        // itemVos is reused and cleared each time, so submitting again after a failed request does
        // not duplicate items.
        if (itemVos == null) {
            itemVos = new ArrayList<>();
        }
        itemVos.clear();
        for (int i = 0; i < evaluateVoList.size(); i++) {
            EvaluateItemVo evaluateItemVo = new EvaluateItemVo();
            evaluateItemVo.itemId = Integer.parseInt(evaluateVoList.get(i).id);
            if(scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id))!=null){
                evaluateItemVo.level = scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id));
            }else{
                evaluateItemVo.level=0;
            }
            itemVos.add(evaluateItemVo);
        }
        // The comment text is copied into a field on the UI thread because SubmitTask reads it
        // later on its background thread.
        switch (type) {
            case TYPE_APPOINT_FIRST: {
                first_comment = et_content.getText().toString();
                break;
            }
            case TYPE_APPOINT_SECOND: {
                second_comment = et_addcontent.getText().toString();
                break;
            }
        }
        submitTask = new SubmitTask();
        submitTask.execute();
    }

    /**
     * Sets both the label and its color from the same star count.
     */
    private void getRateInfo(TextView tv_rate_info, float rating) {
        tv_rate_info.setText(getRateStr(rating));
        tv_rate_info.setTextColor(getResources().getColor(getRateColor(rating)));
    }

    /**
     * 前往满意度调查h5
     */
    private void goStaisficing()
    {
       // Builds the survey address from the stored access token, the user's mpiId, a fixed model
       // of "1" and the appointment's orgId. It is reached only from the first-evaluation success
       // path, where appointHistoryVo is set.
       String url="https://wx.health-portal.example/wechat/wx_hcn-v2.html#/outpatientSatisfaction?token="
               +LocalDataUtil.getInstance().getAccessToken()+"&mpiId="+AppApplication.userInfoVo.mpiId
               +"&model="+"1"+"&orgId="+this.appointHistoryVo.orgId;
        Intent intent=new Intent(baseContext, WebActivity.class);
        intent.putExtra("title","门诊满意度调查");
        intent.putExtra("url",url);
        startActivity(intent);

    }

    /**
     * Inflates one row per item into the container chosen by type. Calling it twice would add a
     * second set of rows, because nothing is removed first.
     */
    public void showContent() {
        for (int i = 0; i < evaluateVoList.size(); i++) {
            View itemView = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);//加载评分项目
            TextView tv_item = (TextView) (itemView.findViewById(R.id.tv_item));
            RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            final TextView tv_rate_info = (TextView) itemView.findViewById(R.id.tv_rate_info);
            tv_item.setText(evaluateVoList.get(i).content);
            // Each listener captures its own index so that it writes to its own item's id in
            // scoreMap.
            final int index = i;
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    getRateInfo(tv_rate_info, rating);
                    // The cast drops any fraction, so a rating of 3.5 would be stored as 3.
                    scoreMap.put(Integer.parseInt(evaluateVoList.get(index).id), (int)rating);
                }
            });
            switch (type) {
                case TYPE_APPOINT_FIRST: {
                    ll_evaluate.addView(itemView);
                    break;
                }
                case TYPE_APPOINT_SECOND: {
                    ll_evaluate_add.addView(itemView);
                    break;
                }
            }
        }
    }

    /**
     * Shows an earlier evaluation. Its item ratings are added to ll_evaluate as fixed rows next to
     * the header fields.
     */
    private void setView(EvaluateInfoVo vo) {
        //评分项目加载
        if (vo.itemList != null) {
            List<EvaluateItemVo> itemVoList = vo.itemList;
            for(int i=0;i<itemVoList.size();i++){
                EvaluateItemVo evaluateItemVo=itemVoList.get(i);
                View itemView = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);//加载评分项目
                TextView tv_item = (TextView) (itemView.findViewById(R.id.tv_item));
                RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                TextView tv_rate_info = (TextView) itemView.findViewById(R.id.tv_rate_info);
                tv_item.setText(itemVoList.get(i).content);
                getRateInfo(tv_rate_info, evaluateItemVo.level);
                ratingBar.setRating(evaluateItemVo.level);
                // Indicator mode makes the RatingBar display-only, so these earlier scores cannot
                // be changed and never reach scoreMap.
                ratingBar.setIsIndicator(true);
                ll_evaluate.addView(itemView);

            }
        }
        //回显首次评论
        if (!StringUtil.isEmpty(vo.firstContent)) {
            rl_tv_firstContent.setVisibility(View.VISIBLE);
            try {
                // Reverses the URL encoding that SubmitTask applies to comments before sending
                // them.
                tv_firstContent.setText(URLDecoder.decode(vo.firstContent, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //回显追加评论
        if (!StringUtil.isEmpty(vo.addContent)) {
            try {
                tv_addcontent.setText(URLDecoder.decode(vo.addContent, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //回显科室
        if (!StringUtil.isEmpty(vo.deptName)) {
            tv_deptname.setText(vo.deptName);
        }
        //回显医生
        if (!StringUtil.isEmpty(vo.doctName) && !StringUtil.isEmpty(vo.doctId)) {
            doctId = vo.doctId;
            tv_docname.setText(vo.doctName);
            tv_impression.setVisibility(View.VISIBLE);
            int header;
            if ("2".equals(vo.doctSex)) {
                header = R.drawable.female_doctor;
            } else {
                header = R.drawable.male_doctor;
            }
            iv_header.setImageResource(header);
        }

    }

    /**
     * The mapping is reversed: one star gets satisfied5 and five stars get satisfied1. The rating
     * is truncated first, so 4.5 gives satisfied2, and 0 or any value outside 1 to 5 keeps white.
     */
    public int getRateColor(float rating) {
        int color = R.color.white;
        switch ((int) rating) {
            case 1:
                color = R.color.satisfied5;
                break;
            case 2:
                color = R.color.satisfied4;
                break;
            case 3:
                color = R.color.satisfied3;
                break;
            case 4:
                color = R.color.satisfied2;
                break;
            case 5:
                color = R.color.satisfied1;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Returns one label per whole star count from 1 to 5, and an empty string for 0 or any other
     * value.
     */
    public String getRateStr(float rating) {
        String rateStr = "";
        switch ((int) rating) {
            case 1:
                rateStr = "小失望";
                break;
            case 2:
                rateStr = "不满意";
                break;
            case 3:
                rateStr = "一般般";
                break;
            case 4:
                rateStr = "不错呦";
                break;
            case 5:
                rateStr = "很棒的";
                break;
            default:
                break;
        }
        return rateStr;
    }


    //获取项目列表
    class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<List<EvaluateVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<List<EvaluateVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only statue 1 with a non-null list replaces evaluateVoList and draws rows. Any other
            // statue lets the result show its own toast.
            if (result.statue == 1) {
                if (result.list != null) {
                    evaluateVoList = result.list;
                    showContent();
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<List<EvaluateVo>> doInBackground(Void... params) {
            // Sends "001", then a mode flag taken from type ("1" for a first evaluation, "2" for a
            // follow-up), then a fixed "1".
            List<Object> send = new ArrayList<>();
            send.add("001");
            if (type == TYPE_APPOINT_FIRST) {
                send.add("1");//1评价，2为追评
            } else if (type == TYPE_APPOINT_SECOND) {
                send.add("2");
            }
            send.add("1");
            return HttpApi.parserArray(EvaluateVo.class, "*.jsonRequest",
                    "hcn.evaluation", "queryItemsByBusinessType", send);
        }
    }

    //获取评论详细内容
    class GetDataTask extends AsyncTask<Integer, Void, ResultModel<EvaluateInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateInfoVo> doInBackground(Integer... params) {
            ArrayList<Object> send = new ArrayList<>();
            // Without a follow-up vo the request goes out with no arguments.
            if (vo != null) {
                send.add(vo.id);//评论id
            }
            ResultModel<EvaluateInfoVo> result = HttpApi.parserData(EvaluateInfoVo.class, "*.jsonRequest",
                    "hcn.evaluation", "queryById", send);
            return result;
        }


        @Override
        protected void onPostExecute(ResultModel<EvaluateInfoVo> result) {
            super.onPostExecute(result);
            if (null != result) {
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
            // The loading dialog is closed after every branch, including a null result.
            closeLoadingDialog();
        }

    }

    //提交评论内容
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily and set back to null on completion, so each submission
            // builds a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext);
                progressDialog.message("提交中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            List<Object> send = new ArrayList<>();
            Map<Object, Object> param = new HashMap<>();
            // A first evaluation identifies the appointment by orgId, businessType and businessId.
            // A follow-up identifies the existing evaluation only by its id.
            switch (type) {
                case TYPE_APPOINT_FIRST: {
                    if (AppApplication.userInfoVo != null) {
                        param.put("mpiId", AppApplication.userInfoVo.mpiId);
                    }
                    if (appointHistoryVo != null) {
                        param.put("orgId", appointHistoryVo.orgId);
                        param.put("businessType", "001");
                        // Long.parseLong throws on an id that is not numeric, which would end the
                        // background work.
                        param.put("businessId", Long.parseLong(appointHistoryVo.id));
                        if (!StringUtil.isEmpty(appointHistoryVo.doctorId)) {
                            param.put("doctorId",appointHistoryVo.doctorId);
                        }
                    }
                    param.put("accasion", "1");// 评论场景 1：首次评价 2：追加评论
                    try {
                        // Newlines become a literal backslash-n before URL encoding, so "a\nb" is
                        // sent as "a%5Cnb".
                        param.put("firstContent", URLEncoder.encode(first_comment.replace("\n", "\\n"), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TYPE_APPOINT_SECOND: {
                    param.put("accasion", "2");
                    // The follow-up targets the evaluation record from the list, so vo must be
                    // present in this mode.
                    param.put("id", Long.parseLong(vo.id));
                    try {
                        param.put("addContent", URLEncoder.encode(second_comment.replace("\n", "\\n"), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Both modes send the items prepared by submit(), including unrated items at level 0.
            param.put("itemList", itemVos);
            if (AppApplication.loginUserVo != null) {
                param.put("userId", AppApplication.loginUserVo.userId);
            }
            send.add(param);
            ResultModel<NullModel> result = HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.evaluation", "evaluateDoct", send);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Dismissing and then nulling lets onPreExecute create a new dialog on the next
                // submit.
                progressDialog = null;
            }
            if (result != null) {
                if (result.statue == 1) {
                    // The success path is chosen by whether an appointment was passed in, not by
                    // type.
                    if (appointHistoryVo != null) {
                        Toast.makeText(baseContext, "评价成功", Toast.LENGTH_SHORT).show();
                        // Broadcasts the "reloadData" action for any receiver registered for it,
                        // so it can refresh after a first evaluation.
                        sendBroadcast(new Intent("reloadData"));
                        if(averageScore)
                        {
                            // The survey activity is started before finish(), so it opens in place
                            // of this screen.
                            goStaisficing();
                        }
                        finish();
                    } else {
                        showDialog("", "追评成功！", "", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The follow-up result is reported as RESULT_OK only after the
                                // user closes the success dialog.
                                setResult(Activity.RESULT_OK);
                                dialog.dismiss();
                                finish();
                            }
                        }, null);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
