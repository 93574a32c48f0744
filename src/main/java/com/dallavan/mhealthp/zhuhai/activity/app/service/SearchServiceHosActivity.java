/*
 * Filters the hospital list handed in by the caller as the user searches, and returns the tapped
 * hospital to the caller. initData reads the full list once into datas, and search fills showDatas
 * from it. The adapter, the click handler and clear all read that one showDatas list, so a tapped
 * position indexes the current result.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.service;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMSelectHospitalAdapter;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索开通某项服务的医院：在调用方给的医院列表（"list"）里按名称查找，选中的医院以 "vo" 返回（RESULT_OK）。
 */
public class SearchServiceHosActivity extends BaseSearchActivity {
    private List<PMSelectHospitalVo> datas;
    private final List<PMSelectHospitalVo> showDatas = new ArrayList<>();
    private PMSelectHospitalAdapter adapter;

    @Override
    public void initData() {
        // A missing "list" extra becomes an empty list, so search finds nothing instead of
        // failing.
        datas = (List<PMSelectHospitalVo>) getIntent().getSerializableExtra("list");
        if (datas == null) {
            datas = new ArrayList<>();
        }
        adapter = new PMSelectHospitalAdapter(baseContext, showDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("vo", showDatas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        et_search.setHint("搜索医院");
    }

    @Override
    public void search() {
        showDatas.clear();
        for (PMSelectHospitalVo vo : datas) {
            // This is a plain substring match on fullName. Hospitals without a name never match,
            // and if key is empty, String.contains matches every named hospital.
            if (vo.fullName != null && vo.fullName.contains(key)) {
                showDatas.add(vo);
            }
        }
        adapter.notifyDataSetChanged();
        if (showDatas.isEmpty()) {
            Toast.makeText(baseContext, "搜索不到该医院", Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        showDatas.clear();
        adapter.notifyDataSetChanged();
    }
}
