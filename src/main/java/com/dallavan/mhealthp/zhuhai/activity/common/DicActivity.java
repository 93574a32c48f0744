/*
 * Shows a single-choice list passed in by the caller, with the current choice marked, and reports
 * the picked item by broadcast instead of an activity result. onCreate reads the extras and marks
 * the items before findView builds the adapter, so the first draw already shows the mark. The
 * click handler sends the broadcast and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.activity.common.SingeChoiceAdapter;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 字典单选：列出 "data" 的各项（标题 "title"），"result" 是已选项；选中一项后以 "action" 广播，
 * 选中项放在 "result" 中，然后关闭。
 */
public class DicActivity extends BaseActivity {
    private ArrayList<ChoiceItem> dataList;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        dataList = (ArrayList<ChoiceItem>) intent.getSerializableExtra("data");
        // A missing "data" extra gives the adapter an empty list rather than a null one.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        ChoiceItem result = (ChoiceItem) intent.getSerializableExtra("result");
        for (ChoiceItem item : dataList) {
            // Every item's isChoice is reset, so only items equal to the passed "result" (by
            // ChoiceItem's equals) stay marked.
            item.isChoice = item.equals(result);
        }
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getIntent().getStringExtra("title"));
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
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new SingeChoiceAdapter(this, dataList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller must have a receiver registered for this action to get the choice.
                Intent result = new Intent(action);
                result.putExtra("result", dataList.get(position));
                sendBroadcast(result);
                back();
            }
        });
    }
}
