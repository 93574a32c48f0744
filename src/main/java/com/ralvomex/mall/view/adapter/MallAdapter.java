package com.ralvomex.mall.view.adapter;

import android.content.Context;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.databinding.FragmentShopItemsBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;

/**
 * The mall's product grid: one fragment_shop_items cell a product (its picture, name and
 * price); a tap on a cell reports the product to the listener set with setItemClick.
 */
public class MallAdapter extends BaseAdapter<ShopModel> {

    public MallAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_items;
    }

    @Override
    public void bindView(View view, int position, ShopModel shop) {
        // BaseAdapter inflates rows without data binding, so the first bind gets null and binds
        // the view. Later binds of the same view find that binding.
        FragmentShopItemsBinding binding = android.databinding.DataBindingUtil.getBinding(view);
        if (binding == null) {
            binding = FragmentShopItemsBinding.bind(view);
        }
        binding.setShop(shop);
        binding.setUrl(shop.goodsImage);
        binding.executePendingBindings();
        // The picture is loaded here directly, besides being passed to the binding as url.
        binding.mallItemImg.loadWithRounded(shop.goodsImage, R.drawable.mall_banner_bg, 4);
        // Rows are reused, so the click is bound again with this position's product.
        setOnClick(view, shop, position);
    }
}
