/*
 * Base screen for choosing one entry: it shows the list from the "data" extra, pre-checks the item
 * equal to an earlier single result, and returns as soon as a row is tapped. The tapped item is
 * added to a ChoiceResult and sent back under "data" with RESULT_OK. There is no confirm button;
 * subclasses supply the back action.
 */
package com.app.tanklib.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.R;
import com.app.tanklib.activity.BaseActivity;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ChoiceResult;

import java.util.ArrayList;

/**
 * 单选跳转页面
 *  
 */
public abstract class AbsSingeChoiceActivity extends BaseActivity {
    ListView listView;
    String title;
    ArrayList<ChoiceItem> dataList;
    ChoiceResult choiceResult;
    SingeChoiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        Intent intent = getIntent();
        title = intent.getExtras().getString("title");
        dataList = (ArrayList<ChoiceItem>) intent.getSerializableExtra("data");
        if (dataList == null)
            dataList = new ArrayList<ChoiceItem>();
        choiceResult = (ChoiceResult) intent.getSerializableExtra("choiceResult");
        // 可选择
        for (ChoiceItem item : dataList) {
            item.isChoice = false;
        }
        if (choiceResult != null && choiceResult.result != null) {
            // indexOf relies on ChoiceItem.equals; when nothing matches it returns -1 and every
            // item stays unchecked.
            int index = dataList.indexOf(choiceResult.result);
            if (index != -1)
                dataList.get(index).isChoice = true;
        }
        findView();
        adapter = new SingeChoiceAdapter(this, dataList);
        listView.setAdapter(adapter);
        // Selection is finished by this click listener alone, with no separate confirm step.
        listView.setOnItemClickListener(listener);

    }

    public void findView() {
        listView = (ListView) findViewById(R.id.listView);
        findActionBar();
        actionBar.setTitle(title);
        setActionBarBackAction();
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // An absent result, or one of type 0, is replaced with a new ChoiceResult(1);
            // otherwise the caller's object is reused and addResult is applied to it.
            if (choiceResult == null || choiceResult.type == 0) {
                choiceResult = new ChoiceResult(1);
            }
            // position indexes dataList directly, which holds because the adapter was built on
            // this same list.
            choiceResult.addResult(dataList.get(position));
            getIntent().putExtra("data", choiceResult);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    };

    public abstract void setActionBarBackAction();

}
