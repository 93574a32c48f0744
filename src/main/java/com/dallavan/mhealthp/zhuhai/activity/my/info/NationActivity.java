/*
 * Shows a searchable list of nations loaded from a dictionary service and returns the tapped entry
 * to the screen that started it. findView reads the earlier choice from the intent, links the
 * search box to the adapter's filter and makes a tapped item the RESULT_OK result under
 * "nationVo", then calls getNation. getNation fetches and parses the list on a worker thread and
 * signals the handler with message 3 on success or 4 on failure. The handler closes the loading
 * dialog for any message and, on 3 only, marks the earlier choice and gives nationList to the
 * adapter.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.NationAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.NationVo;
import com.dallavan.mhealthp.zhuhai.view.ClearEditText;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择民族
 */
public class NationActivity extends BaseActivity {

    private ListView listView;
    private NationAdapter nationAdapter;
    private List<NationVo> nationList; // 民族集合
    private ClearEditText et_search; // 查询关键字
    private NationVo nationVo;
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may update the adapter that the worker thread cannot touch.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if (msg.what == 3) { // 成功获取所有民族列表
                // Compares by getKey and stops at the first match; when no earlier choice was
                // passed in, nothing is marked.
                for (int i = 0; i < nationList.size(); i++) { // 这个循环是为了 默认选中用户已选择过的民族
                    if (nationVo != null && nationVo.getKey().equals(nationList.get(i).getKey())) {
                        nationList.get(i).setChoice(true);
                        break;
                    }
                }
                nationAdapter.setmList(nationList);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceStatet) {
        super.onCreate(savedInstanceStatet);
        setContentView(R.layout.activity_nation);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        findActionBar();
        actionBar.setTitle("选择民族");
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
        // The earlier choice is read before getNation starts, and stays null when the caller
        // passes no "nationVo" extra; the handler checks for that null.
        nationVo = (NationVo) getIntent().getSerializableExtra("nationVo");
        listView = (ListView) findViewById(R.id.listview);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        et_search.setOnTextWatcher(new ClearEditText.OnTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every text change with the box's full current text, not only the
                // changed part.
                nationAdapter.getFilter().filter(et_search.getText().toString());
            }

            @Override
            public void afterTextChanged(CharSequence s) {

            }
        });
        nationAdapter = new NationAdapter(baseContext, R.layout.item_nation);
        listView.setAdapter(nationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the starting intent, so the caller gets its own extras back with
                // "nationVo" replaced by the tapped entry.
                Intent intent = getIntent();
                intent.putExtra("nationVo", (Serializable) nationAdapter.getmList().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getNation();
    }

    /**
     * 获取所有民族信息
     */
    private void getNation() {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread because this is a network call; a null or empty
                    // body counts as failure and sends message 4.
                    String responseJson = HttpApi.get("pcn.core.dictionary.nation.dic", "", "").responseJson;
                    if (responseJson == null || responseJson.equals("")) {
                        hander.sendEmptyMessage(4);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // Parses the "items" array with fastjson; a missing key or bad JSON throws,
                    // and the catch below turns that into message 4.
                    nationList = JSON.parseArray(jsonObject.getString("items"), NationVo.class);
                    if (nationList == null || nationList.size() <= 0) {
                        hander.sendEmptyMessage(4);
                        return;
                    }
                    // Message 3 is sent only once nationList holds at least one entry, so the
                    // handler can assume a non-empty list.
                    hander.sendEmptyMessage(3);
                } catch (Exception e) {
                    hander.sendEmptyMessage(4);
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
