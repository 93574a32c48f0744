/*
 * Lists the user's orders and reloads them each time the screen comes to the front, so changes
 * made on other screens show on return. Each row's buttons go through MallOrderActions with the
 * shared HttpMall. Every success that is not ORDER_LIST is treated as a change to an order and
 * triggers the same list request again. Each list answer replaces the whole orders list and
 * redraws every row.
 */
package com.ralvomex.mall.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.databinding.FragmentOrderItemsBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.ylibs.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * "我的订单": the user's mall orders, one fragment_order_items row each (shop, state, goods,
 * amount and the order's buttons). A row opens the order; after a cancel or a confirmation the
 * list is loaded again.
 */
public class MallOrderListAct extends BaseActivity implements OnRequestCallback {
    /**
     * The adapter reads this list by position. It is owned here and replaced in full on each list
     * answer.
     */
    private final List<OrderModel> orders = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private HttpMall http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order_list);
        addActionBar("我的订单");
        http = new HttpMall(this, this);
        RecyclerView list = $(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflates through the binding class so onBindViewHolder can recover the binding
                // from the item view with DataBindingUtil.getBinding.
                FragmentOrderItemsBinding binding = FragmentOrderItemsBinding.inflate(getLayoutInflater(), parent, false);
                return new RecyclerView.ViewHolder(binding.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FragmentOrderItemsBinding binding = android.databinding.DataBindingUtil.getBinding(holder.itemView);
                // Final so the click listeners capture this row's order. Rebinding a recycled row
                // installs new listeners for its new order.
                final OrderModel order = orders.get(position);
                binding.setBean(order);
                binding.executePendingBindings();
                binding.orderLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MallOrderActions.left(http, order);
                    }
                });
                binding.orderRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // openDetail is true, so for any order not in the sent state this button
                        // opens its detail screen. The returned flag is not used, because the
                        // reload comes from onSucsess.
                        MallOrderActions.right(MallOrderListAct.this, http, order, true);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return orders.size();
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate and each return from a detail
        // screen, always with the same arguments 1 and 20.
        http.HttpGetOrderList(1, 20);
    }

    @Override
    public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
        // Only the list answer fills the rows. Any other success is a cancel or confirm from a row
        // button, and it leads to a fresh list request.
        if (requestCode == HttpMall.ORDER_LIST) {
            hideLoadView();
            orders.clear();
            // getResultList is a raw ArrayList, so each element is cast to OrderModel.
            for (Object item : result.getResultList()) {
                orders.add((OrderModel) item);
            }
            adapter.notifyDataSetChanged();
            // The empty view is shown after hideLoadView, and only when the server returned no
            // orders.
            if (orders.isEmpty()) {
                showEmptyView("暂无订单");
            }
        } else {
            http.HttpGetOrderList(1, 20);
        }
    }

    @Override
    public void onFailure(Call call, int requestCode, String errMsg) {
        // On failure the rows keep their previous contents.
        showToast(errMsg);
    }
}
