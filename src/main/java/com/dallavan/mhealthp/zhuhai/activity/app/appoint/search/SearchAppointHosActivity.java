/*
 * Filters, on the device, the hospitals passed in through the intent by full name and lists the
 * matches. A tap goes one of three ways: to the bed screen when the bornbed extra is set, to an
 * in-app web page for two specific org ids, or to the hospital's department list otherwise. The
 * mpiId extra is only used to build that web page address.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ApponitWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.BedActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointMainHosAdater;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医院搜索
 */
public class SearchAppointHosActivity extends BaseSearchActivity {

    private List<HosVo> datas = new ArrayList<HosVo>();
    private List<HosVo> showDatas = new ArrayList<HosVo>();
    private AppointMainHosAdater searchAdapter;
    private String mpiId;
    /**
     * When true, taps open the bed screen instead of the appointment path.
     */
    private boolean bornbed;

    @Override
    public void initData() {
        datas = (List<HosVo>) getIntent().getSerializableExtra("list");
        mpiId = getIntent().getStringExtra("mpiId");
        bornbed = getIntent().getBooleanExtra("bornbed", false);
        searchAdapter = new AppointMainHosAdater(baseContext, R.layout.item_appoint_main_hos);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (bornbed) {
                    Intent intent = new Intent(baseContext, BedActivity.class);
                    intent.putExtra("vo", (Serializable) showDatas.get(position));
                    startActivity(intent);
                } else {
                    HosVo vo = showDatas.get(position);
                    String orgId = vo.orgId;
                    String level = vo.level;
                    String address = vo.address;
                    String fullName = vo.fullName;
                    String avatarField = vo.avatarField;
                    // These two org ids are routed to an in-app web page instead of the native
                    // department list.
                    if (orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1") || orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
                        String token = LocalDataUtil.getInstance().getAccessToken();
                        // The address carries the access token, the hospital's org id, full name,
                        // address, level and avatar field, and the mpiId from the intent, appended
                        // as plain query values.
                        String url = "https://wx.health.example/wechat/wx_hcn-v2.html#/depart-select?orgid=" + orgId + "&token=" + token + "&fullName=" + fullName + "&address=" + address + "&level=" + level + "&avatarField=" + avatarField + "&mpiId=" + mpiId;
                        Intent intent = new Intent(baseContext, ApponitWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("orgId", orgId);
                        startActivity(intent);
                    } else {
                        Intent it = new Intent(baseContext, DeptInHosActivity.class);
                        it.putExtra("hosVo", vo);
                        startActivity(it);
                    }
                }
            }
        });
        et_search.setHint("搜索医院");
    }

    @Override
    public void search() {
        showDatas.clear();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                HosVo t = datas.get(i);
                // Case-sensitive substring match on the full name only; an empty key matches every
                // hospital.
                if (t.fullName.contains(key)) {
                    showDatas.add(t);
                }
            }
            // The adapter is given the showDatas list itself, and the search box loses focus.
            searchAdapter.setmList(showDatas);
            et_search.clearFocus();
        }
        // The toast also shows when no list was passed in, since showDatas then stays empty.
        if (showDatas.size() == 0) {
            Toast.makeText(baseContext, "搜索不到该医院", Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        showDatas.clear();
        // Handing the emptied list to the adapter clears the rows.
        searchAdapter.setmList(showDatas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchAppointHosActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchAppointHosActivity");
        MobclickAgent.onPause(baseContext);
    }
}
