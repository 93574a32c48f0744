/*
 * Loads the help texts from the help_instructions string-array resource, wraps each one in a
 * HelpInstructionVo, and hands the list to the adapter. Nothing is fetched from the network.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.HelpInstructionAdapter;
import com.dallavan.mhealthp.zhuhai.model.my.HelpInstructionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助说明: the app's help texts (string-array help_instructions), numbered from 1.
 */
public class HelpInstructionActivity extends BaseActivity {
    private ListView listView;
    private HelpInstructionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_instruction);
        findView();
        // The list is built after findView because the adapter is created there. The array's order
        // is the order shown on screen.
        List<HelpInstructionVo> list = new ArrayList<HelpInstructionVo>();
        for (String text : getResources().getStringArray(R.array.help_instructions)) {
            list.add(new HelpInstructionVo(text));
        }
        // An empty array gives an empty list, and no empty view is set for that case.
        adapter.setmList(list);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("帮助说明");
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
        listView = (ListView) findViewById(R.id.listView);
        adapter = new HelpInstructionAdapter(baseContext, R.layout.item_help_instruction);
        listView.setAdapter(adapter);
    }
}
