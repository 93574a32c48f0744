/*
 * Fills one product cell from its ShopModel. Each setter records which input changed as a dirty
 * bit and asks for a rebind; executeBindings later takes and clears the bits under the lock and
 * rewrites the name and price texts only when shop changed or a full refresh is due. url is only
 * stored and reported, never written to a view here.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;
import com.ralvomex.mall.model.ShopModel;

/**
 * Binds one product of the grid (fragment_shop_items): its name (tag binding_1) and price
 * (binding_2) from shop. The picture (mall_item_img) is loaded by the adapter from url. Dirty
 * bits: 0x1 shop, 0x2 url, 0x4 full refresh.
 */
public class FragmentShopItemsBindingImpl extends FragmentShopItemsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the picture view is found by id, at slot 3; slots 0 to 2 hold the root and the two
        // tagged text views, so 4 slots are mapped.
        sViewsWithIds.put(R.id.mall_item_img, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentShopItemsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentShopItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing observable is watched, hence onFieldChange always answers false.
        super(bindingComponent, root, 0, (com.ralvomex.xlibs.widget.NetImageView) bindings[3]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags the binding used to find these views, leaving the tags free for other
        // use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets rather than adds the full-refresh bit; the next rebind then writes both texts.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false so the caller can see the variable was not taken.
        if (BR.shop == variableId) {
            setShop((ShopModel) variable);
        } else if (BR.url == variableId) {
            setUrl((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setShop(@Nullable ShopModel Shop) {
        this.mShop = Shop;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.shop);
        super.requestRebind();
    }

    @Override
    public void setUrl(@Nullable String Url) {
        this.mUrl = Url;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.url);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShopModel shop = mShop;
        String goodsName = null;
        String goodsPrice = null;
        // 0x5 means shop changed or a full refresh; a url change alone (0x2) skips both texts.
        if ((dirtyFlags & 0x5L) != 0) {
            if (shop != null) {
                goodsName = shop.getGoodsName();
                // A price of "25.00" shows as "¥25.00"; a null price empties the price text, and a
                // null shop empties both.
                goodsPrice = shop.getGoodsPrice() == null ? null : "¥" + shop.getGoodsPrice();
            }
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, goodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, goodsPrice);
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
