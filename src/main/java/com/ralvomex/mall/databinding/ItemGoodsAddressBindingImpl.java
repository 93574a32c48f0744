/*
 * Fills one delivery-address row from a GoodsAddressModel. setBean stores the model, marks it
 * dirty and asks for a rebind; executeBindings then clears the flags under the lock and writes
 * name, mobile, full address and the default tag's visibility in one pass. The other views are
 * only handed to the base class as fields; none are written here.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;

/**
 * Binds one address row (item_goods_address) from bean: the name, the mobile, the address in one
 * line, and the default tag shown for the default address. The chosen mark and the clicks are the
 * list's. Dirty bits: 0x1 bean, 0x2 full refresh.
 */
public class ItemGoodsAddressBindingImpl extends ItemGoodsAddressBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven views are found by id and given slots 1 to 11; slot 0 is the root, so 12 slots
        // are mapped.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.goods_address_address, 1);
        sViewsWithIds.put(R.id.goods_address_address1, 2);
        sViewsWithIds.put(R.id.goods_address_address2, 3);
        sViewsWithIds.put(R.id.goods_address_default, 4);
        sViewsWithIds.put(R.id.goods_address_item, 5);
        sViewsWithIds.put(R.id.goods_address_mobile, 6);
        sViewsWithIds.put(R.id.goods_address_name, 7);
        sViewsWithIds.put(R.id.goods_ischoosed, 8);
        sViewsWithIds.put(R.id.item_delete, 9);
        sViewsWithIds.put(R.id.item_layout, 10);
        sViewsWithIds.put(R.id.line, 11);
    }

    public ItemGoodsAddressBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ItemGoodsAddressBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands each mapped view to the base class in slot order; the root's tag is cleared
        // afterwards.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4], (android.widget.RelativeLayout) bindings[5], (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7], (android.widget.ImageView) bindings[8], (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10], (View) bindings[11]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The first rebind after construction writes every field, since the full-refresh bit is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than adds: 0x2 alone already means redraw everything.
            mDirtyFlags = 0x2L;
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
        // bean is the only variable; any other id returns false.
        if (BR.bean == variableId) {
            setBean((GoodsAddressModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setBean(@Nullable GoodsAddressModel Bean) {
        this.mBean = Bean;
        // Synchronized because executeBindings reads and clears the flags under the same lock.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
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
        GoodsAddressModel bean = mBean;
        // 0x3 covers a new bean (0x1) and a full refresh (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            // A null bean blanks the texts instead of throwing.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressName, bean == null ? null : bean.trueName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressMobile, bean == null ? null : bean.mobPhone);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressAddress, bean == null ? null : bean.getFullAddress());
            // GONE rather than INVISIBLE, so a non-default row leaves no empty space where the tag
            // would be.
            this.goodsAddressDefault.setVisibility(bean != null && bean.isDefault ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every bit is set at first; the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
