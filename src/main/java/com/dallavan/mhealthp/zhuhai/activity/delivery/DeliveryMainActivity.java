/*
 * Shows the signed-in user's delivery records and the newborns of one record at a time. onCreate
 * builds both lists and calls queryRecords, which posts the user's certificate number. A non-empty
 * answer fills the record list and loads the children of the first record. Tapping a record reruns
 * queryChildren for that record, and tapping a child opens DeliveryChildActivity with that child.
 * onDestroy cancels pending requests through HttpUtils.
 */
package com.dallavan.mhealthp.zhuhai.activity.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.delivery.DeliveryChildAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.delivery.DeliveryRecordAdapter;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.delivery.DeliveryChildVo;
import com.dallavan.mhealthp.zhuhai.model.delivery.DeliveryRecordVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 分娩记录：登录用户（按证件号）的孕产记录（hcn.deliveryRecord queryDeliveryRecords），及所选记录
 * （默认第一条）的新生儿（queryDeliveryChildren，按 pregnantId）；点新生儿看新生儿详情。
 */
public class DeliveryMainActivity extends BaseActivity {
    private SimpleToolbar simpleToolbar;
    private DeliveryRecordAdapter recordAdapter;
    private DeliveryChildAdapter childAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_main);
        findView();
        queryRecords();
    }

    @Override
    public void findView() {
        simpleToolbar = findViewById(R.id.simple_toolbar);
        simpleToolbar.setMainTitle("分娩记录");
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ListView lvRecord = findViewById(R.id.lv_record);
        recordAdapter = new DeliveryRecordAdapter(baseContext, R.layout.item_delivery_record);
        lvRecord.setAdapter(recordAdapter);
        lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts a new children query for that record; earlier queries are not
                // cancelled here.
                queryChildren(recordAdapter.getItem(position));
            }
        });
        ListView lvChild = findViewById(R.id.lv_child);
        childAdapter = new DeliveryChildAdapter(baseContext, R.layout.item_delivery_child);
        lvChild.setAdapter(childAdapter);
        lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DeliveryChildActivity.class);
                // Passes the tapped DeliveryChildVo under extra "deliveryChildVo".
                intent.putExtra("deliveryChildVo", childAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    private void queryRecords() {
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        // With no signed-in user or no certificate, null is sent as the only parameter rather than
        // skipping the request.
        params.add(AppApplication.userInfoVo == null || AppApplication.userInfoVo.certificate == null
                ? null : AppApplication.userInfoVo.certificate.certificateNo);
        HttpUtils.addSubscriptionPost(1, "hcn.deliveryRecord", "queryDeliveryRecords", params, new HttpSubscriber<JsonResultVo<List<DeliveryRecordVo>>>() {
            @Override
            protected void onLoadError(String message) {
                // Both the failure and success paths close the loading dialog first, since each
                // query opens one.
                closeLoadingDialog();
                showToast(message);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<DeliveryRecordVo>> resultVo) {
                closeLoadingDialog();
                // A null answer, null data and an empty list all end in the same notice, and then
                // no children are queried.
                if (resultVo != null && resultVo.getData() != null && resultVo.getData().size() > 0) {
                    recordAdapter.setmList(resultVo.getData());
                    // The first record is selected by default, so its newborns show without a tap.
                    queryChildren(resultVo.getData().get(0));
                } else {
                    showToast("暂无分娩记录");
                }
            }
        });
    }

    private void queryChildren(DeliveryRecordVo record) {
        // Clearing before the request keeps the previous record's newborns off screen while
        // loading, and after an error or an empty answer.
        childAdapter.clear();
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        // Newborns are looked up by the record's pregnantId alone.
        params.add(record.getPregnantId());
        HttpUtils.addSubscriptionPost(1, "hcn.deliveryRecord", "queryDeliveryChildren", params, new HttpSubscriber<JsonResultVo<List<DeliveryChildVo>>>() {
            @Override
            protected void onLoadError(String message) {
                closeLoadingDialog();
                showToast(message);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<DeliveryChildVo>> resultVo) {
                closeLoadingDialog();
                // The same three empty cases as for records give the newborn notice, and the child
                // list stays cleared.
                if (resultVo != null && resultVo.getData() != null && resultVo.getData().size() > 0) {
                    childAdapter.setmList(resultVo.getData());
                } else {
                    showToast("暂无新生儿记录");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops outstanding requests through HttpUtils when the screen goes away.
        HttpUtils.cancelHttpRequest();
    }
}
