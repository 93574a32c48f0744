/*
 * Declares the typed view holder for the fragment_order_items layout. The static inflate and bind
 * methods hand the layout id to DataBindingUtil, which builds the concrete subclass and passes the
 * views it finds into the protected constructor. Callers then read the public view fields directly
 * and push an OrderModel through setBean, whose body lives in that subclass. getBean only returns
 * whatever was last stored in mBean.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public abstract class FragmentOrderItemsBinding extends android.databinding.ViewDataBinding {

    /**
     * Holds the order last given to setBean; it is null until one is set, and again after
     * setBean(null).
     */
    @Bindable
    protected OrderModel mBean;
    @NonNull
    public final NetImageView orderImg;
    @NonNull
    public final MaterialTextView orderLeftBtn;
    @NonNull
    public final MaterialTextView orderRightBtn;
    @NonNull
    public final TextView orderShopName;
    @NonNull
    public final TextView orderShopNum;
    @NonNull
    public final TextView orderShopPrice;
    @NonNull
    public final TextView orderState;
    @NonNull
    public final TextView packageName;

    /**
     * localFieldCount tells the base class how many observable objects the subclass will watch;
     * each view argument is stored unchanged in the final field of the same name.
     */
    protected FragmentOrderItemsBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , NetImageView orderImg, MaterialTextView orderLeftBtn, MaterialTextView orderRightBtn
        , TextView orderShopName, TextView orderShopNum, TextView orderShopPrice, TextView orderState
        , TextView packageName) {
        // The untyped component is cast here, so an object that is not a DataBindingComponent
        // fails with ClassCastException, while null passes through the cast.
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.orderImg = orderImg;
        this.orderLeftBtn = orderLeftBtn;
        this.orderRightBtn = orderRightBtn;
        this.orderShopName = orderShopName;
        this.orderShopNum = orderShopNum;
        this.orderShopPrice = orderShopPrice;
        this.orderState = orderState;
        this.packageName = packageName;
    }
    /**
     * Abstract here; the concrete subclass that DataBindingUtil creates supplies the body that
     * stores the model and refreshes the views.
     */
    public abstract void setBean(@Nullable OrderModel Bean);
    @Nullable
    public OrderModel getBean() {
        return mBean;
    }

    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the application-wide default component held by DataBindingUtil, which may be
        // null if none was set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FragmentOrderItemsBinding)android.databinding.DataBindingUtil.inflate(inflater, com.ralvomex.mall.R.layout.fragment_order_items, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Works like the three-argument form with no parent and attachToRoot false, so the caller
        // must add the returned root view to a hierarchy itself.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (FragmentOrderItemsBinding)android.databinding.DataBindingUtil.inflate(inflater, com.ralvomex.mall.R.layout.fragment_order_items, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    public static FragmentOrderItemsBinding bind(@NonNull android.view.View view) {
        // Wraps a view that was already inflated from fragment_order_items instead of inflating a
        // new one.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentOrderItemsBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (FragmentOrderItemsBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, com.ralvomex.mall.R.layout.fragment_order_items);
    }
}
