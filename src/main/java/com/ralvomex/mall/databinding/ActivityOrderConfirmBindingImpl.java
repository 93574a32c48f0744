/*
 * Concrete binding for the order confirmation layout. It maps the inflated view tree into fields
 * and, on each rebind, copies values from the bound shop model and click listener into those
 * views. Setters and observable callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes a snapshot of the bits, reads just the model parts whose bits are
 * set, and pushes them to the views. Five observables are tracked in slots 0 to 4: the shop and
 * its invoiceHead, note, needInvoice and specModel fields. Two inverse listeners write text typed
 * into buyValidity and invoiceHeaderName back into shop.note and shop.invoiceHead.
 */
package com.ralvomex.mall.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;

public class ActivityOrderConfirmBindingImpl extends ActivityOrderConfirmBinding  {

    /**
     * Null because the layout has no include tags to resolve while mapping.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no binding
     * expression. Bound views fill slots 0 to 20, and these fill 21 to 33, giving the 34-slot
     * array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, the view with id contentView is stored at bindings[21] and later passed to
        // the base constructor as contentView.
        sViewsWithIds.put(R.id.contentView, 21);
        sViewsWithIds.put(R.id.address_img, 22);
        sViewsWithIds.put(R.id.layout, 23);
        sViewsWithIds.put(R.id.address_user_name, 24);
        sViewsWithIds.put(R.id.address_mobile, 25);
        sViewsWithIds.put(R.id.address_detail, 26);
        sViewsWithIds.put(R.id.checked, 27);
        sViewsWithIds.put(R.id.order_img, 28);
        sViewsWithIds.put(R.id.note_description_layout, 29);
        sViewsWithIds.put(R.id.note_description, 30);
        sViewsWithIds.put(R.id.mall_switch, 31);
        sViewsWithIds.put(R.id.get_invoice_header, 32);
        sViewsWithIds.put(R.id.buy_now_layout, 33);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.view.View mboundView13;
    @NonNull
    private final android.widget.RelativeLayout mboundView14;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.view.View mboundView8;
    // Inverse Binding Event Handlers
    private InverseBindingListener buyValidityandroidTextAttrChanged = new InverseBindingListener() {
        // Runs through the text watcher installed on buyValidity whenever its text changes,
        // copying the current text into shop.note.
        @Override
        public void onChange() {
            // Inverse of shop.note
            String shopNoteGet = TextViewBindingAdapter.getTextString(buyValidity);
            // shop
            ShopModel shopModel = mShop;
            // shop != null
            boolean shopJavaLangObjectNull = false;
            // shop.note
            ObservableField<String> shopNote = null;
            // shop.note != null
            boolean shopNoteJavaLangObjectNull = false;



            // If the shop is unbound or its note field is null, the typed text is dropped and no
            // model value changes.
            shopJavaLangObjectNull = (shopModel) != (null);
            if (shopJavaLangObjectNull) {


                shopNote = shopModel.note;

                shopNoteJavaLangObjectNull = (shopNote) != (null);
                if (shopNoteJavaLangObjectNull) {




                    // Setting the ObservableField notifies its observers. Through slot 2 this
                    // reaches onChangeShopNote, which marks bit 0x4 and schedules a rebind of
                    // buyValidity.
                    shopNote.set(((String) (shopNoteGet)));
                }
            }
        }
    };
    private InverseBindingListener invoiceHeaderNameandroidTextAttrChanged = new InverseBindingListener() {
        // Mirror of the note handler: copies invoiceHeaderName's text into shop.invoiceHead.
        @Override
        public void onChange() {
            // Inverse of shop.invoiceHead
            String shopInvoiceHeadGet = TextViewBindingAdapter.getTextString(invoiceHeaderName);
            // shop
            ShopModel shopModel = mShop;
            // shop != null
            boolean shopJavaLangObjectNull = false;
            // shop.invoiceHead
            ObservableField<String> shopInvoiceHead = null;
            // shop.invoiceHead != null
            boolean shopInvoiceHeadJavaLangObjectNull = false;



            // Both shop and its invoiceHead field must be non-null, or the edit is discarded.
            shopJavaLangObjectNull = (shopModel) != (null);
            if (shopJavaLangObjectNull) {


                shopInvoiceHead = shopModel.invoiceHead;

                shopInvoiceHeadJavaLangObjectNull = (shopInvoiceHead) != (null);
                if (shopInvoiceHeadJavaLangObjectNull) {




                    // Notifies slot 0, so onChangeShopInvoiceHead marks bit 0x1 and the field's
                    // text is rebound from the model.
                    shopInvoiceHead.set(((String) (shopInvoiceHeadGet)));
                }
            }
        }
    };

    public ActivityOrderConfirmBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills a 34-entry array, using binding tags for
        // slots 0 to 20 and sViewsWithIds for the rest.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityOrderConfirmBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots, matching the cases handled in onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[20]
            , (android.widget.LinearLayout) bindings[33]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[11]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[32]
            , (android.widget.LinearLayout) bindings[15]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[16]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[9]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[17]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[18]
            , (com.ralvomex.xlibs.widget.ShSwitchView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[28]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.ralvomex.xlibs.widget.md.MaterialRelativeLayout) bindings[2]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[1]
            , (android.widget.TextView) bindings[19]
            );
        // Clears the binding tags the layout placed on bound views, which were needed only while
        // mapping the view tree.
        this.buyNow.setTag(null);
        this.buyValidity.setTag(null);
        this.getInvoiceHeaderLayout.setTag(null);
        this.invoiceHeaderName.setTag(null);
        this.layoutFreight.setTag(null);
        this.mallPayAlipay.setTag(null);
        this.mallPayWechat.setTag(null);
        // Views with expressions but no id exist only as these private fields, taken from their
        // array slots.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.orderName.setTag(null);
        this.packageName.setTag(null);
        this.receiveAddress.setTag(null);
        this.selectAddress.setTag(null);
        this.totalPrice.setTag(null);
        // Tags the root with this binding so the view can be resolved back to it later.
        setRootTag(root);
        // Schedules the first full binding, so every view is filled before it is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x40 is the full-invalidation bit, and every mask in executeBindings includes it.
        // Setting only this bit makes the next pass recompute all values and install the text
        // watchers.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from a setter, an observable callback or invalidateAll, counts as a
        // pending binding.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variable ids this layout does not declare, so generic callers can tell
        // the variable was ignored.
        boolean variableSet = true;
        if (BR.shop == variableId) {
            setShop((ShopModel) variable);
        }
        else if (BR.click == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShop(@Nullable ShopModel Shop) {
        // Moves slot 1's listener from the previous shop to this one before storing it.
        // Whole-object notifications from the new shop then reach onChangeShop; a null shop just
        // unregisters.
        updateRegistration(1, Shop);
        this.mShop = Shop;
        synchronized(this) {
            // Bit 0x2 marks the shop as replaced, which every model mask (0x42, 0x43, 0x46, 0x4a,
            // 0x52) includes, so all model-derived views rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.shop);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        // The listener is not observable, so it is stored without registration. Bit 0x20 alone
        // affects only the click-listener block.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots map to dirty bits: 0 invoiceHead to 0x1, 1 shop to 0x2, 2 note to 0x4, 3
        // needInvoice to 0x8, 4 specModel to 0x10. Returning true tells the base class to schedule
        // a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeShopInvoiceHead((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeShop((ShopModel) object, fieldId);
            case 2 :
                return onChangeShopNote((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeShopNeedInvoice((ObservableField<Boolean>) object, fieldId);
            case 4 :
                return onChangeShopSpecModel((ShopSpecificationModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShopInvoiceHead(ObservableField<String> ShopInvoiceHead, int fieldId) {
        // Only whole-value notifications (BR._all), which ObservableField.set sends, mark the
        // field dirty; other ids return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShop(ShopModel Shop, int fieldId) {
        // Property-specific notifications from the shop are ignored, so plain shop getters are
        // re-read only after a whole-object notification, setShop or invalidateAll.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShopNote(ObservableField<String> ShopNote, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShopNeedInvoice(ObservableField<Boolean> ShopNeedInvoice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShopSpecModel(ShopSpecificationModel ShopSpecModel, int fieldId) {
        // Like the shop, the spec model is re-read only on a whole-object notification.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them under the lock. Changes that arrive while views are
        // being updated then set fresh bits and trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int shopNeedInvoiceViewVISIBLEViewGONE = 0;
        java.lang.String shopSpecModelGoodsSpecName = null;
        int shopGoodsVatViewVISIBLEViewGONE = 0;
        java.lang.String shopGoodsFreight = null;
        java.lang.String shopNoteGet = null;
        java.lang.String shopSpecModelGoodsPrice = null;
        java.lang.String shopTotalPrice = null;
        // Variables are read once into locals so the whole pass works on one shop and listener
        // even if a setter runs meanwhile.
        ShopModel shopModel = mShop;
        java.lang.String shopInvoiceHeadGet = null;
        android.view.View.OnClickListener clickListener = mClick;
        java.lang.String shopGoodsNum = null;
        int shopGoodsVat = 0;
        boolean shopNeedInvoiceGet = false;
        java.lang.String shopGoodsName = null;
        java.lang.String shopSupplierNameNoHead = null;
        java.lang.String shopFinalPrice = null;
        ObservableField<String> shopInvoiceHead = null;
        boolean shopGoodsVatViewVISIBLEViewGONEInt1 = false;
        int shopGoodsFreightViewVISIBLEViewGONE = 0;
        ObservableField<String> shopNote = null;
        ShopSpecificationModel shopSpecModel = null;
        ObservableField<Boolean> sNeedInvoiceField = null;
        int shopGoodsDelivery = 0;
        boolean shopGoodsDeliveryInt0 = false;

        // 0x5f covers the full-invalidation bit and the five observable bits. If only the click
        // bit 0x20 is set, no model values are read.
        if ((dirtyFlags & 0x5fL) != 0) {


            // 0x42 means the shop was replaced or everything was invalidated; these plain getters
            // have no observable of their own.
            if ((dirtyFlags & 0x42L) != 0) {

                    // With no shop the strings stay null and the ints stay 0, so the text views
                    // are cleared and both conditional groups are hidden.
                    if (shopModel != null) {
                        // read shop.totalPrice
                        shopTotalPrice = shopModel.getTotalPrice();
                        // read shop.goodsName
                        shopGoodsName = shopModel.getGoodsName();
                        // read shop.goodsFreight
                        shopGoodsFreight = shopModel.getGoodsFreight();
                        // read shop.goodsNum
                        shopGoodsNum = shopModel.getGoodsNum();
                        // read shop.goodsVat
                        shopGoodsVat = shopModel.goodsVat;
                        // read shop.goodsDelivery
                        shopGoodsDelivery = shopModel.getGoodsDelivery();
                        // read shop.finalPrice
                        shopFinalPrice = shopModel.getFinalPrice();
                        // read shop.supplierNameNoHead
                        shopSupplierNameNoHead = shopModel.getSupplierNameNoHead();
                    }


                    // read shop.goodsVat == 1
                    shopGoodsVatViewVISIBLEViewGONEInt1 = (shopGoodsVat) == (1);
                    // read (shop.goodsDelivery) > (0)
                    shopGoodsDeliveryInt0 = ((shopGoodsDelivery) > (0));
                // These bits record the chosen branch only in the local copy of the flags; the
                // stored mDirtyFlags is unaffected.
                if((dirtyFlags & 0x42L) != 0) {
                    if(shopGoodsVatViewVISIBLEViewGONEInt1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // For example, goodsDelivery 3 selects VISIBLE, while 0 or a negative value
                // selects GONE for the freight views.
                if((dirtyFlags & 0x42L) != 0) {
                    if(shopGoodsDeliveryInt0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read shop.goodsVat == 1 ? View.VISIBLE : View.GONE
                    shopGoodsVatViewVISIBLEViewGONE = ((shopGoodsVatViewVISIBLEViewGONEInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read (shop.goodsDelivery) > (0) ? View.VISIBLE : View.GONE
                    shopGoodsFreightViewVISIBLEViewGONE = ((shopGoodsDeliveryInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x43 adds bit 0x1, so a set() on the current invoiceHead refreshes it without
            // re-reading the rest of the shop.
            if ((dirtyFlags & 0x43L) != 0) {

                    if (shopModel != null) {
                        // read shop.invoiceHead
                        shopInvoiceHead = shopModel.invoiceHead;
                    }
                    // Re-registers slot 0 on whichever invoiceHead object the shop now holds, or
                    // unregisters it when that is null, so listeners follow replaced fields.
                    updateRegistration(0, shopInvoiceHead);


                    if (shopInvoiceHead != null) {
                        // read shop.invoiceHead.get()
                        shopInvoiceHeadGet = shopInvoiceHead.get();
                    }
            }
            if ((dirtyFlags & 0x46L) != 0) {

                    if (shopModel != null) {
                        // read shop.note
                        shopNote = shopModel.note;
                    }
                    // Same re-registration for slot 2 on the note field. Bit 0x4, set by the
                    // inverse listener, brings control here.
                    updateRegistration(2, shopNote);


                    if (shopNote != null) {
                        // read shop.note.get()
                        shopNoteGet = shopNote.get();
                    }
            }
            // safeUnbox turns a null Boolean into false, so a missing needInvoice value hides the
            // invoice header input.
            if ((dirtyFlags & 0x4aL) != 0) {

                    if (shopModel != null) {
                        // read shop.needInvoice
                        sNeedInvoiceField = shopModel.needInvoice;
                    }
                    updateRegistration(3, sNeedInvoiceField);


                    if (sNeedInvoiceField != null) {
                        // read shop.needInvoice.get()
                        shopNeedInvoiceGet = android.databinding.ViewDataBinding.safeUnbox(sNeedInvoiceField.get());
                    }
                // For example, needInvoice true selects VISIBLE for getInvoiceHeaderLayout, and
                // false or null selects GONE.
                if((dirtyFlags & 0x4aL) != 0) {
                    if(shopNeedInvoiceGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read shop.needInvoice.get() ? View.VISIBLE : View.GONE
                    shopNeedInvoiceViewVISIBLEViewGONE = ((shopNeedInvoiceGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x52 re-reads the spec model's name and price when the spec model notifies (0x10) or
            // the shop changes.
            if ((dirtyFlags & 0x52L) != 0) {

                    if (shopModel != null) {
                        // read shop.specModel
                        shopSpecModel = shopModel.specModel;
                    }
                    // Slot 4 follows the current spec model, so a whole-object notification from
                    // it reaches onChangeShopSpecModel.
                    updateRegistration(4, shopSpecModel);


                    if (shopSpecModel != null) {
                        // read shop.specModel.goodsSpecName
                        shopSpecModelGoodsSpecName = shopSpecModel.getGoodsSpecName();
                        // read shop.specModel.goodsPrice
                        shopSpecModelGoodsPrice = shopSpecModel.getGoodsPrice();
                    }
            }
        }
        // 0x60 is the click bit or full invalidation. All five clickable views share one listener,
        // which must tell them apart by the view it receives.
        if ((0x60L & dirtyFlags) != 0) {

            this.buyNow.setOnClickListener(clickListener);
            this.mallPayAlipay.setOnClickListener(clickListener);
            this.mallPayWechat.setOnClickListener(clickListener);
            this.receiveAddress.setOnClickListener(clickListener);
            this.selectAddress.setOnClickListener(clickListener);
        }
        // Runs when note changed, including after the inverse listener wrote to it, so buyValidity
        // shows the model's current text.
        if ((dirtyFlags & 0x46L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.buyValidity, shopNoteGet);
        }
        // Watchers are installed only on a full invalidation, so normal rebinds do not add them
        // again. They drive the inverse listeners that feed typed text back into the model.
        if ((dirtyFlags & 0x40L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.buyValidity, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, buyValidityandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.invoiceHeaderName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, invoiceHeaderNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x4aL) != 0) {

            this.getInvoiceHeaderLayout.setVisibility(shopNeedInvoiceViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.invoiceHeaderName, shopInvoiceHeadGet);
        }
        // layoutFreight and mboundView8 share the delivery-based visibility; mboundView13 and
        // mboundView14 share the goodsVat == 1 visibility.
        if ((dirtyFlags & 0x42L) != 0) {

            this.layoutFreight.setVisibility(shopGoodsFreightViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, shopGoodsFreight);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, shopTotalPrice);
            this.mboundView13.setVisibility(shopGoodsVatViewVISIBLEViewGONE);
            this.mboundView14.setVisibility(shopGoodsVatViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, shopSupplierNameNoHead);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, shopGoodsNum);
            this.mboundView8.setVisibility(shopGoodsFreightViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderName, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.totalPrice, shopFinalPrice);
        }
        // Spec name and price go into packageName and mboundView6; with no spec model both are set
        // to null text.
        if ((dirtyFlags & 0x52L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, shopSpecModelGoodsPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, shopSpecModelGoodsSpecName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
