/*
 * Lists the logged-in user's collected diseases through the shared list screen and keeps that list
 * current. A broadcast receiver reloads it whenever the disease detail screen reports a successful
 * collect or cancel. A tapped entry opens CycloDiseaseDetailActivity with a DiseaseVo built from
 * the entry's id and name.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.AllKindsDiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的疾病（hcn.diseaseLibrary queryCollectDisease，按用户 mpiId）；点一条看疾病详情，在详情里取消收藏后列表刷新。
 */
public class CollectDiseaseActivity extends DiseaseItemListActivity {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, which has already started the first load; onDestroy
        // unregisters this same receiver, so the two calls must stay paired.
        registerReceiver(receiver, new IntentFilter(CycloDiseaseDetailActivity.ACTION_COLLECT_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    String title() {
        return "我的收藏";
    }

    @Override
    String method() {
        return "queryCollectDisease";
    }

    @Override
    List<Object> params() {
        List<Object> list = new ArrayList<>();
        // Positional arguments: the user's mpiId first (null when no user is logged in), then page
        // 1 and 100 entries.
        list.add(AppApplication.userInfoVo == null ? null : AppApplication.userInfoVo.mpiId);
        list.add(1);
        list.add(100);
        return list;
    }

    @Override
    String emptyText() {
        return "暂无收藏的疾病";
    }

    @Override
    void open(AllKindsDiseaseVo.Item item) {
        DiseaseVo vo = new DiseaseVo();
        vo.diseaseEntityId = item.id;
        vo.diseaseEntityName = item.name;
        startActivity(new Intent(baseContext, CycloDiseaseDetailActivity.class).putExtra("vo", vo));
    }
}
