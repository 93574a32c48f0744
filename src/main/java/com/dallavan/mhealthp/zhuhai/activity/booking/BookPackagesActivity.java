/*
 * Shows the examination packages for one hospital and package level, and returns the row the user
 * taps to the screen that opened it. initData reads orgId and levelId from the launching intent,
 * attaches an empty adapter, then posts a queryPackagesList request, and a non-empty response
 * fills the adapter. Tapping a row puts that PackagesVo into the launching intent under
 * "packagesVo" and finishes with RESULT_OK, which the caller reads in its onActivityResult.
 */
package com.dallavan.mhealthp.zhuhai.activity.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.booking.PackagesAdapter;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.booking.PackagesVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择套餐
 */
public class BookPackagesActivity extends BaseActivity {

    private SimpleToolbar simpleToolbar;
    private ListView listview;
    private PackagesAdapter packagesAdapter;
    private String orgId, levelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_packages);
        // findView must run before initData, because initData sets the adapter on the listview
        // that findView looks up.
        findView();
        initData();
    }

    @Override
    public void findView() {
        simpleToolbar = findViewById(R.id.simple_toolbar);
        simpleToolbar.setMainTitle("选择套餐");
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        listview = findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which is only filled once
                // queryPackagesList succeeds, so rows can be tapped only after a successful load.
                PackagesVo vo = (PackagesVo) packagesAdapter.getItem(position);
                // Reusing the launching intent means the result also carries the orgId and levelId
                // extras it arrived with.
                Intent intent = getIntent();
                intent.putExtra("packagesVo", vo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        orgId = intent.getStringExtra("orgId");
        levelId = intent.getStringExtra("levelId");
        // The adapter starts with no items; setmList in the success callback is the only place it
        // gets data.
        packagesAdapter = new PackagesAdapter(baseContext, R.layout.item_booking_packages);
        listview.setAdapter(packagesAdapter);
        queryPackages();
    }

    private void queryPackages() {
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("orgId", orgId);
        param.put("locId", "106");
        param.put("levelId", levelId);
        params.add(param);
        HttpUtils.addSubscriptionPost(1, "hcn.examinationRegister", "queryPackagesList", params, new HttpSubscriber<JsonResultVo<List<PackagesVo>>>() {
            @Override
            protected void onLoadError(String message) {
                closeLoadingDialog();
                showToast(message);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<PackagesVo>> resultVo) {
                closeLoadingDialog();
                // A null result closes the loading dialog with no message, while a null or empty
                // data list shows a toast and leaves the list empty.
                if (resultVo != null) {
                    if (resultVo.getData() != null && resultVo.getData().size() > 0) {
                        packagesAdapter.setmList(resultVo.getData());
                    } else {
                        showToast("当前医院暂无可选套餐类型");
                    }
                }
            }
        });
    }
}
