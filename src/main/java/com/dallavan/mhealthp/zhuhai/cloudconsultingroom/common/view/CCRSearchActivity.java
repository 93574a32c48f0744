/*
 * Searches doctors by name and keeps up to ten recent search terms as tappable tags. The terms are
 * stored in SessionData under CCR_DOCTOR_SEARCH_KEY as one string in which each term is followed
 * by a semicolon, newest first. showHisTags turns that string into tags, and done rewrites it
 * before each search. Both typed text (through the keyboard action) and tapped tags go through
 * done and then doSearch, which starts GetDataTask unless the term equals the last one searched. A
 * successful reply fills the doctor list and hides the history area, and tapping a doctor opens
 * its detail page.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.SearchBarLayout;
import com.ralvomex.xlibs.widget.TagsLineLayout;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CCRSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Session key for the history string, e.g. "a;b;" with the newest term first.
     */
    public static final String CCR_DOCTOR_SEARCH_KEY = "CCR_DOCTOR_SEARCH_KEY";

    int index;
    /**
     * In-memory copy of the stored history string; done splits and rewrites it, and clearing the
     * history resets it to empty.
     */
    private String mSearchKeys;

    private SearchBarLayout mSearchBar;

    private GetDataTask dataTask;


    private ListView listView;
    /**
     * Last term sent to the server; doSearch compares against it to skip repeating an identical
     * query.
     */
    private String searchKeyword;
    private CCRDoctorAdapter adapter;

    private View historyLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrsearch);
        findView();
    }

    @Override
    public void findView() {
        addClickEffect(R.id.search_close, this);
        addClickEffect(R.id.search_txt_clear, this);
        historyLayout = findViewById(R.id.historyLayout);
        listView = (ListView) findViewById(R.id.listView);
        // Starts with no data; GetDataTask fills it through setListData.
        adapter = new CCRDoctorAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CCRDoctorBean item = (CCRDoctorBean) adapter.getItem(position);
                Intent intent = new Intent(mContext, CCRDoctorDetailActivity.class);
                intent.putExtra("doctor_info", item);
                startActivity(intent);
            }
        });
        mSearchBar = (SearchBarLayout) $(R.id.search_bar);
        // The transition name links the bar to a shared-element transition named ccr_search.
        ViewCompat.setTransitionName(mSearchBar, "ccr_search");
        mSearchBar.setCancelVisible(View.GONE);
        mSearchBar.setBackgroundResource(R.drawable.btn_mall_search_bg);
        mSearchBar.getEditText().setBackgroundColor(Color.TRANSPARENT);
        mSearchBar.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Empty input consumes the keyboard action without searching; any action id with
                // non-empty text runs done.
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    return true;
                }
                CCRSearchActivity.this.done(textView.getText().toString());
                return true;
            }
        });
        // Posted to the view's message queue so padding and focus are applied after the current
        // setup in findView has finished.
        mSearchBar.getEditText().post(new Runnable() {
            @Override
            public void run() {
                // Top and bottom padding become 5 dp and right padding 10 dp, while the existing
                // left padding is kept.
                int padding = ViewUtil.dip2px(mContext, 5);
                mSearchBar.getEditText()
                        .setPadding(mSearchBar.getEditText().getPaddingLeft(), padding, 2 * padding,
                                padding);
                mSearchBar.getEditText().setFocusable(true);
                mSearchBar.getEditText().setFocusableInTouchMode(true);
                mSearchBar.getEditText().requestFocus();
            }
        });
        showHisTags();
    }

    //历史记录标签
    public void showHisTags() {
        mSearchKeys = SessionData.getObject(mContext, CCR_DOCTOR_SEARCH_KEY, "").toString();
        TagsLineLayout tagsLineLayout = (TagsLineLayout) $(R.id.search_tags);
        tagsLineLayout.removeAllViews();
        // split drops trailing empty strings, so "a;b;" yields [a, b], while an empty history
        // yields [""], a single empty element.
        String keys[] = mSearchKeys.split(";");
        Logger.i(Arrays.toString(keys));
        // Covers a string made only of separators (length 0) as well as an empty one (one empty
        // element).
        if (keys.length == 0 || keys.length == 1 && TextUtils.isEmpty(keys[0])) {//没有记录的时候
            GONE($(R.id.search_txt));
            GONE(tagsLineLayout);
            GONE($(R.id.search_txt_clear));
        }
        // Each tag uses this activity as its click listener, so a tap reaches onClick under
        // search_item_key.
        for (int i = 0; i < keys.length; i++) {
            View itemView =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_search_items, tagsLineLayout,
                            false);
            TextView keyItem = (TextView) itemView.findViewById(R.id.search_item_key);
            keyItem.setText(keys[i]);
            tagsLineLayout.addView(itemView);
            keyItem.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With the field focused and ApiUtils.isLolinpop() true, back triggers the bar's cancel
        // click, whose callback finishes with the reverse transition; otherwise the default back
        // handling applies.
        if (mSearchBar.getEditText().isFocused() && ApiUtils.isLolinpop()) {
            mSearchBar.setCancelSearchLayout(new SearchBarLayout.OnCancelSearchLayout() {
                @Override
                public void OnCancel() {
                    ActivityCompat.finishAfterTransition(CCRSearchActivity.this);
                }
            });
            mSearchBar.getCancelTextView().performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_close:
                onBackPressed();
                break;
            case R.id.search_item_key://选择的搜索记录
                if (isClick(view)) {
                    TextView textView = (TextView) view;
                    // The tag text goes through done like typed input, so the tapped term also
                    // moves to the front of the history.
                    String searchKey = textView.getText().toString();
                    done(searchKey);
                }
                break;
            case R.id.search_txt_clear://清空历史记录
                // Both the stored string and the in-memory copy are cleared, so the next done
                // starts a fresh history.
                SessionData.setObject(mContext, CCR_DOCTOR_SEARCH_KEY, "");
                mSearchKeys = "";
                GONE($(R.id.search_txt));
                GONE($(R.id.search_txt_clear));
                GONE($(R.id.search_tags));
                break;
        }
    }

    /**
     * 搜索
     */
    public void done(String searchKey) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> arrList = new ArrayList<>();
        // With no history, arrList stays empty and the new term becomes the only entry.
        if (!TextUtils.isEmpty(mSearchKeys)) {
            String[] arrays = mSearchKeys.split(";");
            arrList = new ArrayList<>(Arrays.asList(arrays));

        }
        // Removing an existing copy before inserting at index 0 moves a repeated term to the front
        // instead of duplicating it; e.g. history "a;b;" plus search "b" gives [b, a] and stores
        // "b;a;".
        if (arrList.contains(searchKey)) {
            arrList.remove(searchKey);
        }
        arrList.add(0, searchKey);
        int size = arrList.size();
        // Only the first ten entries are written, so when an eleventh distinct term arrives the
        // oldest one drops off.
        size = size > 10 ? 10 : size;
        for (int i = 0; i < size; i++) {
            stringBuilder.append(arrList.get(i)).append(";");
        }
        Logger.e(stringBuilder.toString());
        mSearchKeys = stringBuilder.toString();
        // History is saved before the query runs, so a term is remembered even when doSearch skips
        // it as a repeat or the request fails.
        SessionData.setObject(mContext, CCR_DOCTOR_SEARCH_KEY, stringBuilder.toString());
        doSearch(searchKey);
    }


    /**
     * 搜索内容
     */
    public void doSearch(String searchKeyword) {
        // The keyboard is hidden even when the search is skipped below.
        hidekybroad();
        // A term equal to the last one sent makes no new request; the first search always runs
        // because the field starts null.
        if (this.searchKeyword != null) {
            if (this.searchKeyword.equals(searchKeyword)) {
                return;
            }
        }
        this.searchKeyword = searchKeyword;
        // dataTask holds only the most recently started task, which is the one onDestroy cancels.
        dataTask = new GetDataTask();
        dataTask.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(dataTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDoctorBean>>> {

        public GetDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CCRDoctorBean>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // Only the first page, with up to 200 doctors, is requested; no further pages are
            // fetched.
            map.put("name", searchKeyword);//姓名
            map.put("pageNo", 1);//页码, 从1开始
            map.put("pageSize", 200);//每页显示条数
            list.add(map);
            return HttpApi2.parserArray(CCRDoctorBean.class, "*.jsonRequest",
                    "pcn.consultDoctorService", "queryDoctorList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDoctorBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 1 with a list shows the results and hides the history; status 1 without a
            // list, or any other status, shows the server message, or a default text when that
            // message is empty.
            if (result.statue == 1) {
                if (result.list != null) {
                    List<CCRDoctorBean> list = result.list;
                    adapter.setListData(list);
                    listView.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                } else {
                    String msg = result.message;
                    msg = TextUtils.isEmpty(msg) ? "搜索医生失败" : msg;
                    showToast(msg);
                }
            } else {
                String msg = result.message;
                msg = TextUtils.isEmpty(msg) ? "搜索医生失败" : msg;
                showToast(msg);
            }
        }
    }
}
