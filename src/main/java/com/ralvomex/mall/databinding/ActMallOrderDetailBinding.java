/*
 * Holds the views of the act_mall_order_detail layout and the current OrderModel, and offers
 * static factories that inflate or bind that layout. Every view reference arrives already resolved
 * through the constructor and never changes afterwards. Rebinding and the body of setBean are left
 * to a subclass. Callers get an instance from inflate or bind, then hand it a model through
 * setBean.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.R;

public abstract class ActMallOrderDetailBinding extends ViewDataBinding {

    // views
    @NonNull
    public final com.ralvomex.xlibs.widget.DeleteEditText buyValidity;
    @NonNull
    public final android.widget.TextView noteDescription;
    @NonNull
    public final android.widget.LinearLayout noteDescriptionLayout;
    @NonNull
    public final android.widget.RelativeLayout orderAddress;
    @NonNull
    public final android.widget.ImageView orderAddressImg;
    @NonNull
    public final android.widget.TextView orderAddressNo;
    @NonNull
    public final android.widget.TextView orderAddressTitle;
    @NonNull
    public final android.widget.RelativeLayout orderExp;
    @NonNull
    public final android.widget.ImageView orderExpImg;
    @NonNull
    public final android.widget.TextView orderExpNo;
    @NonNull
    public final android.widget.TextView orderExpTitle;
    @NonNull
    public final android.widget.TextView orderExtar;
    @NonNull
    public final com.ralvomex.xlibs.widget.NetImageView orderImg;
    @NonNull
    public final android.widget.TextView orderInvoce;
    /**
     * Both buttons get their label text from the model, but only the left button also has its
     * visibility driven by it.
     */
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView orderLeftBtn;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView orderRightBtn;
    @NonNull
    public final android.widget.TextView orderShopName;
    @NonNull
    public final android.widget.TextView orderShopNum;
    @NonNull
    public final android.widget.TextView orderShopPrice;
    @NonNull
    public final android.widget.TextView orderState;
    @NonNull
    public final android.widget.LinearLayout orderStateLayout;
    @NonNull
    public final android.widget.TextView orderSurplusTime;
    @NonNull
    public final android.widget.TextView packageName;
    // variables
    @Bindable
    protected com.ralvomex.mall.model.OrderModel mBean;

    /**
     * The caller must pass every view already found and cast. _localFieldCount tells the base
     * class how many observable objects the subclass watches; the implementation passes 3.
     */
    protected ActMallOrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.ralvomex.xlibs.widget.DeleteEditText buyValidity
        , android.widget.TextView noteDescription
        , android.widget.LinearLayout noteDescriptionLayout
        , android.widget.RelativeLayout orderAddress
        , android.widget.ImageView orderAddressImg
        , android.widget.TextView orderAddressNo
        , android.widget.TextView orderAddressTitle
        , android.widget.RelativeLayout orderExp
        , android.widget.ImageView orderExpImg
        , android.widget.TextView orderExpNo
        , android.widget.TextView orderExpTitle
        , android.widget.TextView orderExtar
        , com.ralvomex.xlibs.widget.NetImageView orderImg
        , android.widget.TextView orderInvoce
        , com.ralvomex.xlibs.widget.md.MaterialTextView orderLeftBtn
        , com.ralvomex.xlibs.widget.md.MaterialTextView orderRightBtn
        , android.widget.TextView orderShopName
        , android.widget.TextView orderShopNum
        , android.widget.TextView orderShopPrice
        , android.widget.TextView orderState
        , android.widget.LinearLayout orderStateLayout
        , android.widget.TextView orderSurplusTime
        , android.widget.TextView packageName
    ) {
        super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
        this.buyValidity = buyValidity;
        this.noteDescription = noteDescription;
        this.noteDescriptionLayout = noteDescriptionLayout;
        this.orderAddress = orderAddress;
        this.orderAddressImg = orderAddressImg;
        this.orderAddressNo = orderAddressNo;
        this.orderAddressTitle = orderAddressTitle;
        this.orderExp = orderExp;
        this.orderExpImg = orderExpImg;
        this.orderExpNo = orderExpNo;
        this.orderExpTitle = orderExpTitle;
        this.orderExtar = orderExtar;
        this.orderImg = orderImg;
        this.orderInvoce = orderInvoce;
        this.orderLeftBtn = orderLeftBtn;
        this.orderRightBtn = orderRightBtn;
        this.orderShopName = orderShopName;
        this.orderShopNum = orderShopNum;
        this.orderShopPrice = orderShopPrice;
        this.orderState = orderState;
        this.orderStateLayout = orderStateLayout;
        this.orderSurplusTime = orderSurplusTime;
        this.packageName = packageName;
    }
    /**
     * The implementation registers the model for change events, stores it, marks it dirty and
     * requests a rebind, so the views change only when the bindings next execute.
     */
    public abstract void setBean(@Nullable com.ralvomex.mall.model.OrderModel Bean);
    @Nullable
    public com.ralvomex.mall.model.OrderModel getBean() {
        return mBean;
    }

    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // A non-null bindingComponent that is not a DataBindingComponent makes this cast throw
        // ClassCastException.
        return (ActMallOrderDetailBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.act_mall_order_detail, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates to the parentless overload with the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so no parent layout params are applied to
        // the root view.
        return (ActMallOrderDetailBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.act_mall_order_detail, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    public static ActMallOrderDetailBinding bind(@NonNull android.view.View view) {
        // Binds a view already inflated from act_mall_order_detail instead of inflating a new one.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActMallOrderDetailBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Applies the same cast on bindingComponent as the inflate overloads.
        return (ActMallOrderDetailBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.act_mall_order_detail);
    }
}
