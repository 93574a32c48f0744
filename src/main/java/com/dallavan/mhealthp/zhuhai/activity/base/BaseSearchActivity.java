/*
 * Template for search screens. onCreate sets the shared layout, binds the views with findView,
 * then calls the subclass's initData. The field key follows the text box. The keyboard's search
 * action calls search() when the text is not empty, and emptying the box calls clear(). Subclasses
 * supply initData, search and clear and fill listView.
 */
package com.dallavan.mhealthp.zhuhai.activity.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

/**
 * 基础类---搜索
 */
public abstract class BaseSearchActivity extends BaseActivity implements
        View.OnClickListener {
    public EditText et_search;
    public ImageView iv_back, iv_clear;
    public ListView listView;

    public String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        findView();
        initData();
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.listView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // key is updated on every edit, so it holds the current text even before a search
                // is submitted.
                key = s.toString();
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                }else {
                    iv_clear.setVisibility(View.GONE);
                    // Deleting the last character clears results without a search action.
                    clear();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Submitting an empty box is ignored.
                    if (!et_search.getText().toString().equals("")) {
                        key = et_search.getText().toString();
                        search();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    public abstract void initData();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_clear:
                // setText("") already triggers the watcher's empty branch, which calls clear()
                // once before this explicit call.
                et_search.setText("");
                clear();
                break;
            default:
                break;
        }
    }

    public abstract void search();

    public abstract void clear();

}
