/*
 * Declares the typed view holder for the item_goods_address layout, giving direct access to its
 * eleven views and one GoodsAddressModel variable. DataBindingUtil builds the concrete subclass
 * from the layout id when a static inflate or bind method is called. That subclass passes each
 * view it finds into the protected constructor, which stores it in the field of the same name.
 * setBean is implemented in that subclass, and getBean only returns the stored mBean.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.model.GoodsAddressModel;

public abstract class ItemGoodsAddressBinding extends android.databinding.ViewDataBinding {

    /**
     * The address last given to setBean; null until one is set.
     */
    @Bindable
    protected GoodsAddressModel mBean;
    @NonNull
    public final TextView goodsAddressAddress;
    @NonNull
    public final TextView goodsAddressAddress1;
    @NonNull
    public final TextView goodsAddressAddress2;
    @NonNull
    public final TextView goodsAddressDefault;
    @NonNull
    public final RelativeLayout goodsAddressItem;
    @NonNull
    public final TextView goodsAddressMobile;
    @NonNull
    public final TextView goodsAddressName;
    @NonNull
    public final ImageView goodsIschoosed;
    @NonNull
    public final TextView itemDelete;
    @NonNull
    public final LinearLayout itemLayout;
    /**
     * Typed as a plain View, so only generic View operations are available on it without a cast.
     */
    @NonNull
    public final View line;

    /**
     * localFieldCount tells the base class how many observable objects the subclass will watch;
     * every view argument goes unchanged into its matching final field.
     */
    protected ItemGoodsAddressBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , TextView goodsAddressAddress, TextView goodsAddressAddress1, TextView goodsAddressAddress2
        , TextView goodsAddressDefault, RelativeLayout goodsAddressItem, TextView goodsAddressMobile
        , TextView goodsAddressName, ImageView goodsIschoosed, TextView itemDelete
        , LinearLayout itemLayout, View line) {
        // The Object-typed component is cast here, so a wrong type throws ClassCastException,
        // while null is allowed.
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.goodsAddressAddress = goodsAddressAddress;
        this.goodsAddressAddress1 = goodsAddressAddress1;
        this.goodsAddressAddress2 = goodsAddressAddress2;
        this.goodsAddressDefault = goodsAddressDefault;
        this.goodsAddressItem = goodsAddressItem;
        this.goodsAddressMobile = goodsAddressMobile;
        this.goodsAddressName = goodsAddressName;
        this.goodsIschoosed = goodsIschoosed;
        this.itemDelete = itemDelete;
        this.itemLayout = itemLayout;
        this.line = line;
    }
    /**
     * Abstract here; the concrete subclass created by DataBindingUtil supplies the body.
     */
    public abstract void setBean(@Nullable GoodsAddressModel Bean);
    @Nullable
    public GoodsAddressModel getBean() {
        return mBean;
    }

    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the default component held by DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemGoodsAddressBinding)android.databinding.DataBindingUtil.inflate(inflater, com.ralvomex.mall.R.layout.item_goods_address, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // to a hierarchy itself.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ItemGoodsAddressBinding)android.databinding.DataBindingUtil.inflate(inflater, com.ralvomex.mall.R.layout.item_goods_address, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    public static ItemGoodsAddressBinding bind(@NonNull android.view.View view) {
        // Wraps a view that was already inflated from item_goods_address instead of inflating it
        // again.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemGoodsAddressBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ItemGoodsAddressBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, com.ralvomex.mall.R.layout.item_goods_address);
    }
}
