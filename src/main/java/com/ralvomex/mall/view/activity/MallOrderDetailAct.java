/*
 * Shows one order and keeps it current: onCreate binds the order from the intent and asks the
 * server for its detail, and every later success (detail, cancel or confirm) rebinds the order the
 * server returns, so the state and buttons follow it. Clicks read the bound order at click time
 * and hand it to MallOrderActions. One HttpMall sends all answers back to this activity, and
 * requestCode picks the toast.
 */
package com.ralvomex.mall.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.databinding.ActMallOrderDetailBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.ylibs.core.BaseActivity;

import okhttp3.Call;

/**
 * One order (the extra "order", fetched again for its current state), bound to
 * act_mall_order_detail: state, delivery, receiver, goods, invoice, note and amount, with the
 * order's buttons (cancel an unpaid order, confirm a sent one).
 */
public class MallOrderDetailAct extends BaseActivity implements View.OnClickListener, OnRequestCallback {
    private ActMallOrderDetailBinding binding;
    private HttpMall http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.act_mall_order_detail);
        addActionBar("订单详情");
        OrderModel order = (OrderModel) getIntent().getSerializableExtra("order");
        binding.setBean(order);
        binding.executePendingBindings();
        binding.orderLeftBtn.setOnClickListener(this);
        binding.orderRightBtn.setOnClickListener(this);
        // A single HttpMall with this activity as callback serves the detail fetch and both
        // buttons, so onSucsess tells them apart only by requestCode.
        http = new HttpMall(this, this);
        // Without an order extra the screen stays bound to null, nothing is fetched, and onClick
        // returns early.
        if (order != null) {
            http.HttpGetOrderDetail(order.orderId);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the bound bean, not the intent extra, so a click acts on the state from the last
        // server answer.
        OrderModel order = binding.getBean();
        if (order == null) {
            return;
        }
        if (v == binding.orderLeftBtn) {
            MallOrderActions.left(http, order);
        } else if (v == binding.orderRightBtn) {
            // openDetail is false because this screen already is the detail, so the right button
            // only confirms a sent order.
            MallOrderActions.right(this, http, order, false);
        }
    }

    @Override
    public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
        OrderModel order = (OrderModel) result.getResultData();
        // A null result keeps the current binding, but the toast below is still chosen by
        // requestCode.
        if (order != null) {
            binding.setBean(order);
            binding.executePendingBindings();
        }
        // The detail fetch, whose code is neither of these, shows no toast.
        if (requestCode == HttpMall.CANCEL_ORDER) {
            showToast("订单已取消");
        } else if (requestCode == HttpMall.CONFIRM_ORDER) {
            showToast("已确认收货");
        }
    }

    @Override
    public void onFailure(Call call, int requestCode, String errMsg) {
        showToast(errMsg);
    }
}
