/*
 * Lets the user pick a feedback question type and returns it to the calling activity. findView
 * sets up the action bar and starts GetTask. GetTask fetches a dictionary JSON with HttpApi.get,
 * parses it with fastjson into QuestionTypeVo, and on the UI thread either binds the items to
 * QuestionTypeAdapter or shows a toast when none came back. A row tap puts the matching
 * QuestionTypeItemsVo in the result intent under "vo", sets the result code and closes the screen.
 * onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.my.QuestionTypeAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.model.my.QuestionTypeItemsVo;
import com.dallavan.mhealthp.zhuhai.model.my.QuestionTypeVo;

import java.io.IOException;
import java.util.List;

public class QuestionTypeActivity extends BaseActivity {

    private ListView lv_listview;

    /**
     * Set only when the server returns a non-empty list. It is the same list given to the adapter,
     * so a tapped row's position indexes into it directly.
     */
    private List<QuestionTypeItemsVo> items;

    private GetTask task;

    /**
     * The result code sent back with the chosen item. Its value 0 equals Activity.RESULT_CANCELED,
     * so the caller has to match on 0.
     */
    private int RESUT_CODE = 0;

    private QuestionTypeAdapter questionTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questiontype);
        findView();
        initID();
        initListener();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("问题类型");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The task starts before initID looks up the list view. This works because onPostExecute
        // is posted to the main thread and cannot run until onCreate has returned.
        task = new GetTask();
        // The empty-string argument is never read by doInBackground.
        task.execute("");
    }

    private void initID(){
        lv_listview = (ListView) findViewById(R.id.lv_listview);
    }

    private void initListener(){
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(items != null & items.size() > 0){
                    Intent intent = new Intent();
                    // The item is passed through putExtra, so QuestionTypeItemsVo has to fit one
                    // of its Serializable or Parcelable overloads.
                    intent.putExtra("vo",items.get(position));
                    setResult(RESUT_CODE,intent);
                    back();
                }
            }
        });
    }

    class GetTask extends AsyncTask<String,Object,QuestionTypeVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected QuestionTypeVo doInBackground(String... params) {
            ResultModel resultJson = null;
            try {
                // An IOException is caught and printed. resultJson then stays null, the task
                // returns null, and the user sees the toast.
                resultJson = HttpApi.get("https://app.example/hcn-web/hcn.base.dictionary.HCN_feedbackClassify.dic","","");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the raw responseJson text is parsed. A missing result or a missing body yields
            // null.
            if(resultJson != null && resultJson.responseJson != null){
                return paseDate(resultJson.responseJson);
            }
            return null;
        }

        @Override
        protected void onPostExecute(QuestionTypeVo result) {
            closeLoadingDialog();
            // A null result, a null item list and an empty item list all end in the same toast,
            // and the list view stays without an adapter.
            if(result != null && result.items != null && result.items.size() > 0){
                items = result.items;
                questionTypeAdapter = new QuestionTypeAdapter(QuestionTypeActivity.this,result.items);
                lv_listview.setAdapter(questionTypeAdapter);
            }else {
                Toast.makeText(QuestionTypeActivity.this,"暂无问题类型可以选择",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * fastjson fills QuestionTypeVo by matching JSON keys to its property names.
     */
    private QuestionTypeVo paseDate(String result){
        return JSON.parseObject(result,QuestionTypeVo.class);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the loaded list from being bound after the activity is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }
}
