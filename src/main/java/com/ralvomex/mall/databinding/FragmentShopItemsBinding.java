/*
 * Declares the typed view holder for the fragment_shop_items layout, exposing its single image
 * view and two bound values, a ShopModel and a URL string. The static inflate and bind methods
 * route through DataBindingUtil with the layout id, which creates the concrete subclass. That
 * subclass implements setShop and setUrl, while the getters here only return the stored fields.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.NetImageView;

public abstract class FragmentShopItemsBinding extends android.databinding.ViewDataBinding {

    /**
     * The shop last passed to setShop; null until one is set.
     */
    @Bindable
    protected ShopModel mShop;
    /**
     * The string last passed to setUrl, held apart from the shop so each can be replaced through
     * its own setter.
     */
    @Bindable
    protected String mUrl;
    @NonNull
    public final NetImageView mallItemImg;

    protected FragmentShopItemsBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , NetImageView mallItemImg) {
        // Casting the Object argument means a value that is not a DataBindingComponent throws
        // ClassCastException, while null passes.
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.mallItemImg = mallItemImg;
    }
    public abstract void setShop(@Nullable ShopModel Shop);
    @Nullable
    public ShopModel getShop() {
        return mShop;
    }
    public abstract void setUrl(@Nullable String Url);
    @Nullable
    public String getUrl() {
        return mUrl;
    }

    @NonNull
    public static FragmentShopItemsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the default component registered on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentShopItemsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FragmentShopItemsBinding)android.databinding.DataBindingUtil.inflate(inflater, com.ralvomex.mall.R.layout.fragment_shop_items, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @NonNull
    public static FragmentShopItemsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so no parent layout params are applied
        // and the caller must add the view to a hierarchy.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentShopItemsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (FragmentShopItemsBinding)android.databinding.DataBindingUtil.inflate(inflater, com.ralvomex.mall.R.layout.fragment_shop_items, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    public static FragmentShopItemsBinding bind(@NonNull android.view.View view) {
        // Wraps an existing view inflated from fragment_shop_items rather than creating a new one.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentShopItemsBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (FragmentShopItemsBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, com.ralvomex.mall.R.layout.fragment_shop_items);
    }
}
