/*
 * Keeps the order-list item views in step with an OrderModel and with the first ShopModel in its
 * goods list, using bit flags to record what changed. setBean and the change callbacks set bits
 * under the object lock and ask for a rebind. executeBindings later snapshots and clears those
 * bits, reads the model, and writes text and visibility only to the views whose inputs are marked.
 * Bit 0x1 means the first goods item changed, 0x2 means the order changed, and 0x4, set by
 * invalidateAll, means everything must be redrawn.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class FragmentOrderItemsBindingImpl extends FragmentOrderItemsBinding  {

    /**
     * This layout has no included layouts, so the include table stays null.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the four views that are found only by id to their slots in the 11-entry bindings
        // array; slots 0 to 6 are filled from views located through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_img, 7);
        sViewsWithIds.put(R.id.order_shop_name, 8);
        sViewsWithIds.put(R.id.order_shop_price, 9);
        sViewsWithIds.put(R.id.order_shop_num, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Receives the order's company name.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Receives the order amount text.
     */
    @NonNull
    private final android.widget.TextView mboundView4;

    public FragmentOrderItemsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves all 11 slots from the root before delegating, so every cast in the private
        // constructor reads an array that is already filled.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentOrderItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the count of observed objects, matching the two registration slots: 0 for
        // the first goods item and 1 for the order.
        super(bindingComponent, root, 2
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[7]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[5]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags that were used to locate bound views leaves the tag property of those
        // views free for other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn.setTag(null);
        this.orderState.setTag(null);
        this.packageName.setTag(null);
        // Attaches this binding to the root view so later lookups on that view return this same
        // instance.
        setRootTag(root);
        // Marks everything dirty so the first pass fills all views even before any bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping any pending 0x1 or 0x2 bits, because 0x4
                // already covers every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts as pending, including the all-ones start value of the
            // field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the bean variable is accepted; any other id leaves the state unchanged and returns
        // false.
        if (BR.bean == variableId) {
            setBean((com.ralvomex.mall.model.OrderModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable com.ralvomex.mall.model.OrderModel Bean) {
        // Moves the slot 1 listener from the previous order to this one, so changes on a replaced
        // order stop reaching this binding.
        updateRegistration(1, Bean);
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bean);
        // Schedules executeBindings instead of running it now, so repeated calls can share a
        // single pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the updateRegistration calls: 0 for the first goods item and 1 for the
        // order; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanGoods0((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeBean((com.ralvomex.mall.model.OrderModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanGoods0(com.ralvomex.mall.model.ShopModel BeanGoods0, int fieldId) {
        // Only a whole-object change notification counts; a notification for a single property
        // returns false and leaves the views as they are.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(com.ralvomex.mall.model.OrderModel Bean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a change that arrives during
            // this pass sets fresh bits and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanGoodsGoodsSpecName = null;
        java.lang.String beanCompanyName = null;
        java.lang.String beanOrderAmount = null;
        int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;
        java.lang.String beanRightBtn = null;
        com.ralvomex.mall.model.OrderModel Bean = mBean;
        java.lang.String beanOrderStateTxt = null;
        java.lang.String beanLeftBtn = null;
        java.util.List<com.ralvomex.mall.model.ShopModel> beanGoods = null;
        boolean beanLeftBtnVisible = false;
        com.ralvomex.mall.model.ShopModel beanGoods0 = null;

        // Example: after setBean alone the flags are 0x2, so this block and the inner 0x6 block
        // both run. After only a goods change the flags are 0x1, so only the goods lookup and the
        // packageName update run.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // With a null bean every string stays null and leftBtnVisible stays false, so the
                // texts are cleared and the left button becomes GONE.
                if (Bean != null) {
                    // read Bean.companyName
                    beanCompanyName = Bean.getCompanyName();
                    // read Bean.orderAmount
                    beanOrderAmount = Bean.getOrderAmount();
                    // read Bean.rightBtn
                    beanRightBtn = Bean.getRightBtn();
                    // read Bean.orderStateTxt
                    beanOrderStateTxt = Bean.getOrderStateTxt();
                    // read Bean.leftBtnVisible
                    beanLeftBtnVisible = Bean.getLeftBtnVisible();
                    // read Bean.leftBtn
                    beanLeftBtn = Bean.getLeftBtn();
                }
                if(beanLeftBtnVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }

                // read Bean.leftBtnVisible ? View.VISIBLE : View.GONE
                beanLeftBtnVisibleViewVISIBLEViewGONE = ((beanLeftBtnVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // The goods lookup runs for any dirty bit because packageName depends on both the
                // order and its first item.
                if (Bean != null) {
                    // read Bean.goods
                    beanGoods = Bean.goods;
                }

                if (beanGoods != null) {
                    // read Bean.goods.get(0)
                    beanGoods0 = getFromList(beanGoods, 0);
                }
            // Re-registers slot 0 on every pass so the listener follows whichever item is now
            // first, or is dropped when there is none.
            updateRegistration(0, beanGoods0);


                if (beanGoods0 != null) {
                    // read Bean.goods.get(0).goodsSpecName
                    beanGoodsGoodsSpecName = beanGoods0.getGoodsSpecName();
                }
        }
        // The order-level views are written only when the order or a full invalidation is marked,
        // so they are skipped when only the first goods item changed.
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, beanCompanyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, beanOrderAmount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A change marked only on the goods item still reaches this write, since 0x1 falls
            // inside the 0x7 mask.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, beanGoodsGoodsSpecName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
