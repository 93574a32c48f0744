/*
 * Generated data-binding base for the order confirmation layout. It keeps the layout's views as
 * public final fields, plus two bindable variables: the shop model and a click listener. The
 * concrete subclass implements the setters, and the getters here return the stored fields. Static
 * factories inflate the layout or bind an existing view through DataBindingUtil. Each overload
 * without a component argument passes DataBindingUtil's default component to the overload that
 * takes one.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.ShSwitchView;
import com.ralvomex.xlibs.widget.md.MaterialRelativeLayout;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public abstract class ActivityOrderConfirmBinding extends android.databinding.ViewDataBinding {
  @NonNull
  public final TextView addressDetail;
  @NonNull
  public final ImageView addressImg;
  @NonNull
  public final TextView addressMobile;
  @NonNull
  public final TextView addressUserName;
  @NonNull
  public final MaterialTextView buyNow;
  @NonNull
  public final LinearLayout buyNowLayout;
  @NonNull
  public final DeleteEditText buyValidity;
  @NonNull
  public final ImageView checked;
  @NonNull
  public final LinearLayout contentView;
  @NonNull
  public final TextView getInvoiceHeader;
  @NonNull
  public final LinearLayout getInvoiceHeaderLayout;
  @NonNull
  public final DeleteEditText invoiceHeaderName;
  @NonNull
  public final LinearLayout layout_2;
  @NonNull
  public final LinearLayout layoutFreight;
  @NonNull
  public final MaterialTextView mallPayAlipay;
  @NonNull
  public final MaterialTextView mallPayWechat;
  @NonNull
  public final ShSwitchView mallSwitch;
  @NonNull
  public final TextView noteDescription;
  @NonNull
  public final LinearLayout noteDescriptionLayout;
  @NonNull
  public final NetImageView orderImg;
  @NonNull
  public final TextView orderName;
  @NonNull
  public final TextView packageName;
  @NonNull
  public final MaterialRelativeLayout receiveAddress;
  @NonNull
  public final MaterialTextView selectAddress;
  @NonNull
  public final TextView totalPrice;
  /**
   * Backing field for the shop variable. The subclass's setShop writes it and getShop returns it,
   * and executeBindings reads it when copying model values into the views.
   */
  @Bindable
  protected ShopModel mShop;
  /**
   * Backing field for the click listener. The subclass's setClick writes it, and the same listener
   * is attached to several clickable views during binding.
   */
  @Bindable
  protected View.OnClickListener mClick;

  /**
   * Receives views the subclass has already pulled out of the mapped bindings array.
   * _localFieldCount is the number of observable slots the base class tracks; the subclass passes
   * 5.
   */
  protected ActivityOrderConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView addressDetail
      , ImageView addressImg
      , TextView addressMobile
      , TextView addressUserName
      , MaterialTextView buyNow
      , LinearLayout buyNowLayout
      , DeleteEditText buyValidity
      , ImageView checked
      , LinearLayout contentView
      , TextView getInvoiceHeader
      , LinearLayout getInvoiceHeaderLayout
      , DeleteEditText invoiceHeaderName
      , LinearLayout layout_2
      , LinearLayout layoutFreight
      , MaterialTextView mallPayAlipay
      , MaterialTextView mallPayWechat
      , ShSwitchView mallSwitch
      , TextView noteDescription
      , LinearLayout noteDescriptionLayout
      , NetImageView orderImg
      , TextView orderName
      , TextView packageName
      , MaterialRelativeLayout receiveAddress
      , MaterialTextView selectAddress
      , TextView totalPrice
  ) {
    // The component arrives as Object and is cast here, so any non-null argument that is not a
    // DataBindingComponent fails with ClassCastException at construction.
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.addressDetail = addressDetail;
    this.addressImg = addressImg;
    this.addressMobile = addressMobile;
    this.addressUserName = addressUserName;
    this.buyNow = buyNow;
    this.buyNowLayout = buyNowLayout;
    this.buyValidity = buyValidity;
    this.checked = checked;
    this.contentView = contentView;
    this.getInvoiceHeader = getInvoiceHeader;
    this.getInvoiceHeaderLayout = getInvoiceHeaderLayout;
    this.invoiceHeaderName = invoiceHeaderName;
    this.layout_2 = layout_2;
    this.layoutFreight = layoutFreight;
    this.mallPayAlipay = mallPayAlipay;
    this.mallPayWechat = mallPayWechat;
    this.mallSwitch = mallSwitch;
    this.noteDescription = noteDescription;
    this.noteDescriptionLayout = noteDescriptionLayout;
    this.orderImg = orderImg;
    this.orderName = orderName;
    this.packageName = packageName;
    this.receiveAddress = receiveAddress;
    this.selectAddress = selectAddress;
    this.totalPrice = totalPrice;
  }
  /**
   * Implemented by the subclass, which also registers the model for change callbacks and schedules
   * a rebind. Plain field assignment would not refresh the views.
   */
  public abstract void setShop(@Nullable ShopModel shop);
  @Nullable
  public ShopModel getShop() {
    return mShop;
  }

  /**
   * Implemented by the subclass, which schedules a rebind so the new listener reaches the
   * clickable views.
   */
  public abstract void setClick(@Nullable android.view.View.OnClickListener click);
  @Nullable
  public android.view.View.OnClickListener getClick() {
    return mClick;
  }

  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    // Uses whatever default component DataBindingUtil currently holds, which is null if none was
    // set.
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and the
    // caller must add it to a hierarchy.
    return (ActivityOrderConfirmBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_order_confirm, null, false, (android.databinding.DataBindingComponent) bindingComponent);
  }
  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the detached form, but lets the caller supply the parent and choose whether the view
    // is attached to it.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // DataBindingUtil picks the binding class by layout id, so the cast holds only while
    // activity_order_confirm maps to this binding.
    return (ActivityOrderConfirmBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_order_confirm, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
  }
  public static ActivityOrderConfirmBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_order_confirm layout; otherwise the base
    // bind cannot match the layout id.
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ActivityOrderConfirmBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Delegates to the ViewDataBinding static bind with the layout id; the result is cast down to
    // this binding type.
    return (ActivityOrderConfirmBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.activity_order_confirm);
  }
}
