/*
 * Base screen for a multi-select list that follows the same flow as the multi-choice screen but is
 * backed by MultipleOneChoiceAdapter and takes only an "hc" list of strings. onCreate pulls the
 * title, items, earlier ChoiceResult and hc from the Intent. It pre-checks items whose index
 * matches an earlier result and then binds the adapter. Pressing the action-bar text button
 * rebuilds the result through the adapter and finishes with RESULT_OK, or shows a toast if nothing
 * was chosen. Subclasses provide the back action.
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
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;

import java.util.ArrayList;

public abstract class AbsMultipleOneChoiceActivity extends BaseActivity {
    ListView listView;
    String title;
    ArrayList<ChoiceItem> dataList;
    ChoiceResult choiceResult;
    int index;
    MultipleOneChoiceAdapter adapter;
    ArrayList<String> hc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        Intent intent = getIntent();
        // Throws if the Intent was started with no extras at all, because getExtras() then returns
        // null.
        title = intent.getExtras().getString("title");
        dataList = (ArrayList<ChoiceItem>) intent.getSerializableExtra("data");
        if (dataList == null)
            dataList = new ArrayList<ChoiceItem>();
        choiceResult = (ChoiceResult) intent.getSerializableExtra("choiceResult");
        index = intent.getIntExtra("index", -1);
        hc = (ArrayList<String>) intent.getSerializableExtra("hc");
        // 可选择
        for (ChoiceItem item : dataList) {
            // Every item starts unchecked, so checked state comes only from the earlier result and
            // never from the incoming items.
            item.isChoice = false;
        }
        if (choiceResult != null && choiceResult.results != null && choiceResult.results.size() > 0) {
            for (ChoiceItem item : dataList) {
                for (ChoiceItem aa : choiceResult.results) {
                    // Nested scan over items × earlier results, comparing index with equals; break
                    // stops at the first match, so duplicate results check an item only once.
                    if (item.index.equals(aa.index)) {
                        item.isChoice = true;
                        break;
                    }
                }
            }
        }
        // Must come before setAdapter, since listView is assigned inside findView.
        findView();
        adapter = new MultipleOneChoiceAdapter(this, dataList, hc);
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
                // A ChoiceResult(2) is created when none was passed or the passed one has type 0;
                // any other type is kept and reused.
                if (choiceResult == null || choiceResult.type == 0) {
                    choiceResult = new ChoiceResult(2);
                }
                // Earlier picks are wiped before adapter.setValue, so the result holds only what
                // is checked at the moment of pressing.
                choiceResult.clear();
                adapter.setValue();
                // Finishing happens only when getValue() is non-empty; otherwise a toast is shown
                // and the user stays on the list.
                if (choiceResult != null && !StringUtil.isEmpty(choiceResult.getValue())) {
                    // The result is returned under "data" on the original launching Intent with
                    // RESULT_OK.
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

    public ChoiceResult getResult() {
        return choiceResult;
    }

    public abstract void setActionBarBackAction();

}
