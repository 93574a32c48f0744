/*
 * Lists the user's delivery addresses and lets one be picked or deleted. onCreate reads the
 * currently chosen address, sets up the row adapter and asks for the list. Every answer comes back
 * through onSucsess or onFailure on the main thread. A list answer replaces the rows, and any
 * other success, which can only be a delete, asks for the list again. A tap on a row returns its
 * address to the caller and closes the screen.
 */
package com.ralvomex.mall.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.ylibs.core.BaseActivity;

import okhttp3.Call;

/**
 * "收货地址": the user's delivery addresses, one item_goods_address row each (name, mobile,
 * address, the default tag, and the chosen mark on the address of the extra "address"). A row's
 * delete asks the server to delete it, and the list is loaded again; a tap on a row hands its
 * address back in the extra "address".
 */
public class MallAddressListAct extends BaseActivity implements OnRequestCallback {
    private BaseAdapter<GoodsAddressModel> adapter;
    private HttpMall http;
    /**
     * The caller's address, or null; only its addressId is compared, so the mark follows the id
     * even though the rows hold other objects from the server list.
     */
    private GoodsAddressModel chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_address_list);
        addActionBar("收货地址");
        // Null when the extra is absent, and then no row shows the chosen mark.
        chosen = (GoodsAddressModel) getIntent().getSerializableExtra("address");
        http = new HttpMall(this, this);
        RecyclerView list = $(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseAdapter<GoodsAddressModel>(this) {
            @Override
            public int getLayoutId() {
                return R.layout.item_goods_address;
            }

            @Override
            public void bindView(View view, int position, final GoodsAddressModel address) {
                // A recycled row view already carries its binding, so bind() runs only the first
                // time a view is used.
                ItemGoodsAddressBinding binding = android.databinding.DataBindingUtil.getBinding(view);
                if (binding == null) {
                    binding = ItemGoodsAddressBinding.bind(view);
                }
                binding.setBean(address);
                // Applies the new bean at once, so a recycled row never shows the previous address
                // for a frame.
                binding.executePendingBindings();
                binding.goodsIschoosed.setVisibility(chosen != null && chosen.addressId == address.addressId ? View.VISIBLE : View.GONE);
                binding.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is not removed here; it goes away only when the delete succeeds
                        // and the reload in onSucsess answers.
                        http.HttpDeleteAddress(address.addressId);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returned under the same extra name this screen reads, so the caller can
                        // pass it back in next time to mark it as chosen.
                        setResult(RESULT_OK, new Intent().putExtra("address", address));
                        finish();
                    }
                });
            }
        };
        list.setAdapter(adapter);
        http.HttpGetAddressList();
    }

    @Override
    public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
        // This screen sends only the list and delete requests, so the else branch means a delete
        // succeeded and the list is fetched again.
        if (requestCode == HttpMall.ADDRESS_LIST) {
            hideLoadView();
            // Cleared first, so a reload replaces the rows instead of appending them.
            adapter.getList().clear();
            for (Object item : result.getResultList()) {
                adapter.getList().add((GoodsAddressModel) item);
            }
            adapter.notifyDataSetChanged();
            // Also reached after the last address is deleted: the reload comes back empty and the
            // empty view shows.
            if (adapter.getList().isEmpty()) {
                showEmptyView("暂无收货地址");
            }
        } else {
            http.HttpGetAddressList();
        }
    }

    @Override
    public void onFailure(Call call, int requestCode, String errMsg) {
        // A failed list load or delete only shows a toast, and the rows stay as they were.
        showToast(errMsg);
    }
}
