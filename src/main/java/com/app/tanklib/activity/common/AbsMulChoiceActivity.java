/*
 * Base screen for picking several entries from a list passed in through the launching Intent and
 * returning the picks to the caller. onCreate reads the title, the items, any earlier ChoiceResult
 * and the hc and fx extras. It clears every item's isChoice flag, then re-marks the items that
 * match an earlier result. findView then sets up the action bar, and the list gets a
 * MulChoiceAdapter. The Done action rebuilds choiceResult through the adapter and returns it under
 * "data" with RESULT_OK; subclasses supply only the back action.
 */
package com.app.tanklib.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.R;
import com.app.tanklib.activity.BaseActivity;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ChoiceResult;
import com.app.tanklib.model.sf.SFRelationVo;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;

import java.util.ArrayList;

public abstract class AbsMulChoiceActivity extends BaseActivity {
    ListView listView;
    String title;
    ArrayList<ChoiceItem> dataList;
    ChoiceResult choiceResult;
    int index;
    MulChoiceAdapter adapter;
    ArrayList<SFRelationVo> hc;
    ArrayList<String> fx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the launching Intent must carry at least one
        // extra for this screen to open.
        title = intent.getExtras().getString("title");
        dataList = (ArrayList<ChoiceItem>) intent.getSerializableExtra("data");
        if (dataList == null)
            dataList = new ArrayList<ChoiceItem>();
        choiceResult = (ChoiceResult) intent.getSerializableExtra("choiceResult");
        index = intent.getIntExtra("index", -1);
        hc = (ArrayList<SFRelationVo>) intent.getSerializableExtra("hc");
        fx = (ArrayList<String>) intent.getSerializableExtra("fx");
        // 可选择
        for (ChoiceItem item : dataList) {
            // Flags are reset first so any selection state carried on the serialized items is
            // ignored and only the earlier result decides what starts checked.
            item.isChoice = false;
        }
        if (choiceResult != null && choiceResult.results != null && choiceResult.results.size() > 0) {
            for (ChoiceItem item : dataList) {
                for (ChoiceItem aa : choiceResult.results) {
                    // Items match by their index values with equals rather than by identity, since
                    // deserialized copies are distinct objects; an item with index "3" starts
                    // checked if any earlier result also has index "3".
                    if (item.index.equals(aa.index)) {
                        item.isChoice = true;
                        break;
                    }
                }
            }
        }
        // findView must run before setAdapter because it is what assigns listView.
        findView();
        adapter = new MulChoiceAdapter(this, dataList, hc,fx);
        listView.setAdapter(adapter);

    }

    public void findView() {
        listView = (ListView) findViewById(R.id.listView);
        findActionBar();
        actionBar.setTitle(title);
        setActionBarBackAction();
        actionBar.setRefreshTextView("\u5b8c\u6210", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // A missing earlier result, or one whose type is 0, is replaced by a fresh
                // ChoiceResult(2); otherwise the caller's object is reused.
                if (choiceResult == null || choiceResult.type == 0) {
                    choiceResult = new ChoiceResult(2);
                }
                // Clearing before adapter.setValue makes the returned result reflect only the
                // selection on screen now, not the one passed in.
                choiceResult.clear();
                adapter.setValue();
                // An empty getValue() keeps the screen open and shows a short toast instead of
                // returning an empty result.
                if (choiceResult != null && !StringUtil.isEmpty(choiceResult.getValue())) {
                    // The result goes back on the Intent that launched this activity, under
                    // "data", the same key the input list arrived under.
                    getIntent().putExtra("data", choiceResult);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    Toast.makeText(baseContext, "\u8fd8\u672a\u9009\u62e9\uff01", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.scroll_c;
            }
        });

    }

    /**
     * Gives other code read access to the result that the Done action rebuilds; the adapter is
     * built with this activity as its first argument.
     */
    public ChoiceResult getResult() {
        return choiceResult;
    }

    public abstract void setActionBarBackAction();

}
