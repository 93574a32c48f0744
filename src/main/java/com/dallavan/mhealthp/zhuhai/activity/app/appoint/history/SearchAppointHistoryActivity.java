/*
 * Searches the hospital appointment list that AppointHistroyActivityV2 places in
 * AppApplication.appointHistoryVoList, showing matches in a list whose rows open
 * AppointDetailActivity. initData takes the shared list, search filters it into showDatas and
 * refreshes the adapter, clear empties the results, and onDestroy drops the shared reference.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.history;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointHistoryAdapter;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;

import java.util.ArrayList;
import java.util.List;

public class SearchAppointHistoryActivity extends BaseSearchActivity {

    private AppointHistoryAdapter searchAdapter;
    private List<AppointHistoryVo> datas = new ArrayList<>();
    private List<AppointHistoryVo> showDatas = new ArrayList<>();

    @Override
    public void initData() {
        // This holds the shared list object itself and reads it as it stands at each search; it
        // may be null if nothing was handed over.
        datas = AppApplication.appointHistoryVoList;
        searchAdapter = new AppointHistoryAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史预约");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchAppointHistoryActivity.this, AppointDetailActivity.class);
                intent.putExtra("id", searchAdapter.getAppointHistory(i+1).id);
                startActivity(intent);
            }

        });
    }

    @Override
    public void search() {
        // Results are rebuilt on every search. When datas is null the adapter is not refreshed,
        // but the empty-result toast still shows and the keyboard is still hidden.
        showDatas.clear();
        if (datas != null) {
            if (datas != null && datas.size() > 0) {
                for (AppointHistoryVo appointHistoryVo : datas) {
                    // The match is a case-sensitive substring test on organization, department,
                    // registration and doctor names; a null field does not match.
                    if ((appointHistoryVo.organizationName != null && -1 != appointHistoryVo.organizationName.indexOf(key))
                            || (appointHistoryVo.deptRegName != null && -1 != appointHistoryVo.deptRegName.indexOf(key))
                            || (appointHistoryVo.regName != null && -1 != appointHistoryVo.regName.indexOf(key))
                            || (appointHistoryVo.doctorName != null && -1 != appointHistoryVo.doctorName.indexOf(key))
                            ) {
                        showDatas.add(appointHistoryVo);
                    }
                }
            }
            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        if (showDatas.size() == 0) Toast.makeText(baseContext, "搜索不到相关记录", Toast.LENGTH_SHORT).show();
        hidekybroad();
    }

    @Override
    public void clear() {
        showDatas.clear();
        searchAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the shared field to null after the base teardown releases the list held by the
        // application object.
        AppApplication.appointHistoryVoList = null;
    }
}
