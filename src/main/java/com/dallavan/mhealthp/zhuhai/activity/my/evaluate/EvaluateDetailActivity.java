/*
 * Shows one evaluation record: reviewer name, date, text and one rating row per scored item.
 * onCreate reads the record id from the "Key1" extra, then GetTask shows a loading dialog. It asks
 * "pcn.baseEvaluationRecordService" for "queryEvaluationRecordDetail" in the background and, on
 * success, passes the record to setData to fill the layout.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateDetailBean;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateStarBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailActivity extends BaseActivity {

    /**
     * Set in initUI from the "Key1" extra, or 0 when the extra is absent.
     */
    private long id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluate);
        initUI();
        // Must run after initUI, because doInBackground reads id.
        new GetTask().execute();
    }

    @Override
    public void findView() {

    }

    private void initUI(){
        addActionBar("评价结果");
        id = getIntent().getLongExtra("Key1",0l);
    }

    public void setData(EvaluateDetailBean result){
        if(result == null)
            return;
        else {
            setText(R.id.tv_name, result.userName);
            // Longer timestamps are cut to their first 10 characters, e.g. "yyyy-MM-dd HH:mm:ss"
            // becomes "yyyy-MM-dd"; shorter ones are shown as they are.
            if(result.addTime.length()>9)
                setText(R.id.tv_time, result.addTime.substring(0,10));
            else
                setText(R.id.tv_time, result.addTime);
            try {
                // The content arrives URL-encoded and is decoded as UTF-8, so "a+b%21" becomes "a
                // b!". If decoding throws, service_detail is left unset.
                setText(R.id.service_detail, URLDecoder.decode(result.content,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            addStar(result.itemList, (LinearLayout) $(R.id.lin_rat));
        }
    }

    /**
     * Appends one inflated row per item, using content as the label and level as the star rating.
     * A null list adds nothing, and rows are appended without clearing lin_rat first.
     */
    private void addStar(List<EvaluateStarBean> list, ViewGroup layout){
        if(list != null){
            for(int i=0;i<list.size();i++){
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                textView.setText(list.get(i).content);
                ratingBar.setRating(list.get(i).level);
                layout.addView(view);
            }
        }
    }

    private class GetTask extends AsyncTask<Integer, Void, ResultModel<EvaluateDetailBean>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateDetailBean> doInBackground(Integer... params) {
            List param = new ArrayList();
            // The request carries a single parameter, the record id.
            param.add(id);
            return HttpApi2.parserData(EvaluateDetailBean.class,"*.jsonRequest",
                    "pcn.baseEvaluationRecordService","queryEvaluationRecordDetail",
                    param);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluateDetailBean> result) {
            super.onPostExecute(result);
            // Closed before branching, so the dialog goes away on success, on error and on a null
            // result.
            closeLoadingDialog();
            if(result != null) {
                // statue 1 with data is success. Any other status shows the result's own toast
                // message, and a null result shows "请求失败".
                if (result.statue == 1 && result.data != null) {
                    setData(result.data);
                }else
                    result.showToast(baseContext);
            }else
                Toast.makeText(baseContext,"请求失败",Toast.LENGTH_SHORT).show();

        }
    }

}
