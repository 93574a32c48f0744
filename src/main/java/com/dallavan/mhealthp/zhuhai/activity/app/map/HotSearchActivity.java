/*
 * Search screen for doctors by disease or specialty keyword, built on the shared search base,
 * which supplies the input field, the key and the list. initData sets the hint, binds the history
 * list and loads it. search stores the trimmed keyword in local history, reloads the list, then
 * opens the doctor list with the keyword.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 找医生的搜索：输入疾病或专长关键词，在热门医生页按该关键词列出医生（HotDoctorActivity 的疾病模式）。
 * 搜过的关键词记入历史，列表里显示历史，点一条即按它搜索。"type"（1 热门医生，3 常见疾病）只决定提示文字。
 */
public class HotSearchActivity extends BaseSearchActivity {
    private final List<String> history = new ArrayList<>();
    private ArrayAdapter<String> historyAdapter;

    @Override
    public void initData() {
        int type = getIntent().getIntExtra("type", 1);
        et_search.setHint(type == 3 ? "搜索疾病" : "搜索疾病、专长");
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history row makes it the key, so the same validation and history
                // update apply as for typed input.
                key = history.get(position);
                search();
            }
        });
        showHistory();
    }

    private void showHistory() {
        // Rebuilt from local storage each time; entries that are blank after trimming are skipped.
        history.clear();
        for (String word : LocalDataUtil.getInstance().getSearchKeysList(this, LocalDataUtil.HOT_DOCTOR_SEARCH)) {
            if (word.trim().length() > 0) {
                history.add(word);
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void search() {
        // A null or blank key does nothing, so no empty keyword is stored or searched.
        if (key == null || key.trim().length() == 0) {
            return;
        }
        String word = key.trim();
        LocalDataUtil.getInstance().addToKeyHistory(word, this, LocalDataUtil.HOT_DOCTOR_SEARCH);
        // Reloaded before leaving, so the list already shows the new entry when the user comes
        // back.
        showHistory();
        Intent intent = new Intent(this, HotDoctorActivity.class);
        intent.putExtra("disease", word);
        intent.putExtra("flag", true);
        startActivity(intent);
    }

    @Override
    public void clear() {
        // Only reloads the stored history; nothing here deletes entries.
        showHistory();
    }
}
