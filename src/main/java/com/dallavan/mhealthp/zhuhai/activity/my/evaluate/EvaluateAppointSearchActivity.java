/*
 * Searches, on the device, the appointment evaluations that EvaluateActivity passes in the "list"
 * extra. initData keeps that list as the full set and binds the adapter to an initially empty
 * result list. search refills the result list with records whose doctor, department or
 * organisation name contains key, and clear empties both the results and the adapter.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约评价历史查询界面
 */

public class EvaluateAppointSearchActivity extends BaseSearchActivity {

    /**
     * Replaced in initData by the intent extra, so it becomes null when no "list" extra was sent.
     */
    private List<EvaluateListVo> datas = new ArrayList<>();
    /**
     * Result list; after search calls refresh, the adapter holds this same list object.
     */
    private List<EvaluateListVo> showDatas = new ArrayList<>();//用来显示的
    private EvaluateAppointSearchAdapter searchAdapter;

    @Override
    public void initData() {
        datas = (List<EvaluateListVo>)getIntent().getSerializableExtra("list");
        searchAdapter = new EvaluateAppointSearchAdapter(baseContext,showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史评价");
        //没有点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Row taps are handled by the adapter's own row listener, so this one is left empty.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void search() {
        // Matches a record when doctor, department or organisation name contains the key; null
        // fields are treated as not matching.
        showDatas.clear();
        // When the extra was missing, the adapter is not refreshed, but the empty-result toast
        // below still shows.
        if(datas != null) {
            if (datas != null && datas.size() > 0) {
                for(EvaluateListVo evaluateListVo:datas){
                    // indexOf is case-sensitive. An empty key matches every record with at least
                    // one non-null name field, and a key such as "内" matches a deptName of "内科".
                    if((evaluateListVo.doctName != null && -1 != evaluateListVo.doctName.indexOf(key))||
                            (evaluateListVo.deptName != null && -1 != evaluateListVo.deptName.indexOf(key))||
                            (evaluateListVo.orgName != null && -1 != evaluateListVo.orgName.indexOf(key))){
                        showDatas.add(evaluateListVo);
                    }
                }
            }

            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        // Shown whenever nothing matched, including when no source list exists.
        if(showDatas.size() == 0){
            Toast.makeText(baseContext,"搜索不到相关记录",Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        // Once search has run, the adapter holds showDatas itself, so both calls empty the same
        // list.
        showDatas.clear();
        searchAdapter.clear();
    }
}
