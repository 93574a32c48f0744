/*
 * Filters, on the device, the doctor entries passed in through the intent by the doctor's name and
 * lists the matches. search() rebuilds showDatas from the stored entries and refreshes the adapter
 * with it; tapping a match opens the doctor screen with that entry and the area passed in, but
 * only when its signSoure is above zero.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity1;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生搜索
 */
public class SearchAppointDoctorActivity extends BaseSearchActivity {

    private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
    private List<DeptModelVo> showDatas = new ArrayList<DeptModelVo>();
    /**
     * Area passed in alongside the list and forwarded unchanged to the doctor screen.
     */
    private BaseRegionVo currentCity;
    public AppointDoctorAdapter searchAdapter;

    @Override
    public void initData() {
        datas = (List<DeptModelVo>) getIntent().getSerializableExtra("list");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        searchAdapter = new AppointDoctorAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows whose signSoure is 0 or less do nothing when tapped.
                if (showDatas.get(position).signSoure > 0) {
                    Intent it = new Intent(baseContext, DoctorActivity1.class);
                    it.putExtra("data", (Serializable) showDatas.get(position));
                    it.putExtra("area", currentCity);
                    startActivity(it);
                }
            }
        });
        et_search.setHint("搜索医生");
    }

    @Override
    public void search() {
        showDatas.clear();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                DeptModelVo t = datas.get(i);
                // Substring match on the doctor's name; entries without a doctor are skipped, and
                // an empty key matches every entry that has one.
                if (t.doctor != null && -1 != t.doctor.name.indexOf(key)) {
                    showDatas.add(t);
                }
            }
            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        // The toast also shows when no list was passed in at all, since showDatas then stays
        // empty.
        if (showDatas.size() == 0) {
            Toast.makeText(baseContext, "搜索不到该医生", Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        showDatas.clear();
        searchAdapter.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchAppointDoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchAppointDoctorActivity");
        // Ends the analytics page opened in onResume under the same name.
        MobclickAgent.onPause(baseContext);
    }
}
