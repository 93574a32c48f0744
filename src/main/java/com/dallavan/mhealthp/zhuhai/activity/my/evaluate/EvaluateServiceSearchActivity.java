/*
 * Searches, on the device, the service or online evaluations that EvaluateActivity passes in the
 * "list" extra, matching on objectName only. initData binds the adapter to an initially empty
 * result list. search refills it from the full list and refreshes the adapter. Tapping a result
 * opens EvaluateDetailActivity with that record's id.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.model.EvaluateBean;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateServiceSearchActivity extends BaseSearchActivity {

    /**
     * Replaced in initData by the intent extra, so it is null when no "list" extra was sent.
     */
    private List<EvaluateBean> datas = new ArrayList<>();
    private List<EvaluateBean> showDatas = new ArrayList<>();//用来显示的
    private EvaluateServiceSearchAdapter searchAdapter;

    @Override
    public void initData() {
        datas = (List<EvaluateBean>)getIntent().getSerializableExtra("list");
        searchAdapter = new EvaluateServiceSearchAdapter(baseContext,showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索服务历史评价");
        //点击打开评价详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id is passed as a Long, and EvaluateDetailActivity loads the
                // record with it.
                IntentHelper.openClass(baseContext, EvaluateDetailActivity.class,
                        Long.valueOf(searchAdapter.getItem(position).id));
            }
        });
    }

    @Override
    public void search() {
        showDatas.clear();
        if(datas != null) {
            if (datas != null && datas.size() > 0) {
                for(EvaluateBean evaluateBean:datas){
                    // Records whose objectName is empty by StringUtils.isEmpty never match. The
                    // contains check is case-sensitive, and an empty key matches every remaining
                    // record.
                    if(!StringUtils.isEmpty(evaluateBean.objectName)&&
                            -1 != evaluateBean.objectName.indexOf(key)){
                        showDatas.add(evaluateBean);
                    }
                }
            }

            // After this call the adapter holds showDatas itself, so later changes to showDatas
            // show in the list.
            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        // Shown whenever nothing matched, including when no source list was passed.
        if(showDatas.size() == 0){
            Toast.makeText(baseContext,"搜索不到相关记录",Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        // Once search has run, both calls clear the same list object.
        showDatas.clear();
        searchAdapter.clear();
    }
}
