package com.ralvomex.mall.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.ylibs.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * "收货地址": the user's delivery addresses, one item_goods_address row each (name, mobile,
 * address, the default tag, and the chosen mark on the address of the extra "address"). A row's
 * delete asks the server to delete it, and the list is loaded again; a tap on a row hands its
 * address back in the extra "address".
 */
public class MallAddressListAct extends BaseActivity implements OnRequestCallback {
    private final List<GoodsAddressModel> addresses = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private HttpMall http;
    private GoodsAddressModel chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_address_list);
        addActionBar("收货地址");
        chosen = (GoodsAddressModel) getIntent().getSerializableExtra("address");
        http = new HttpMall(this, this);
        RecyclerView list = $(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ItemGoodsAddressBinding binding = ItemGoodsAddressBinding.inflate(getLayoutInflater(), parent, false);
                return new RecyclerView.ViewHolder(binding.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ItemGoodsAddressBinding binding = android.databinding.DataBindingUtil.getBinding(holder.itemView);
                final GoodsAddressModel address = addresses.get(position);
                binding.setBean(address);
                binding.executePendingBindings();
                binding.goodsIschoosed.setVisibility(chosen != null && chosen.addressId == address.addressId ? View.VISIBLE : View.GONE);
                binding.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        http.HttpDeleteAddress(address.addressId);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK, new Intent().putExtra("address", address));
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return addresses.size();
            }
        };
        list.setAdapter(adapter);
        http.HttpGetAddressList();
    }

    @Override
    public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
        if (requestCode == HttpMall.ADDRESS_LIST) {
            hideLoadView();
            addresses.clear();
            for (Object item : result.getResultList()) {
                addresses.add((GoodsAddressModel) item);
            }
            adapter.notifyDataSetChanged();
            if (addresses.isEmpty()) {
                showEmptyView("暂无收货地址");
            }
        } else {
            http.HttpGetAddressList();
        }
    }

    @Override
    public void onFailure(Call call, int requestCode, String errMsg) {
        showToast(errMsg);
    }
}
