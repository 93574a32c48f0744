/*
 * Fills the order detail screen from an OrderModel, its common extra-info object and two ShopModel
 * entries, and shows or hides parts of the screen according to flags on those models. setBean and
 * the change callbacks routed through onFieldChange only set bits in mDirtyFlags and request a
 * rebind. executeBindings then reads those bits, recomputes just the groups of values they cover
 * and writes those values to the views. Three observables are watched: the bean, its singleShop
 * and the first element of its goods list. Their registrations are renewed each time their group
 * runs, so they follow replaced objects. Every access to mDirtyFlags happens under the instance
 * lock.
 */
package com.ralvomex.mall.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ActMallOrderDetailBindingImpl extends ActMallOrderDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no binding expression get slots 19 to 25, after the
        // expression-bound slots 0 to 18; the array of 26 covers both ranges.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_state_layout, 19);
        sViewsWithIds.put(R.id.order_exp_img, 20);
        sViewsWithIds.put(R.id.order_address, 21);
        sViewsWithIds.put(R.id.order_address_img, 22);
        sViewsWithIds.put(R.id.order_img, 23);
        sViewsWithIds.put(R.id.note_description_layout, 24);
        sViewsWithIds.put(R.id.note_description, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.view.View mboundView6;

    public ActMallOrderDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActMallOrderDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 matches the registration slots 0, 1 and 2 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[14]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[17]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            );
        // Clearing a tag removes the marker mapBindings used to find that expression-bound view;
        // views found only by id are not touched here.
        this.buyValidity.setTag(null);
        // Three bound views have no public field: the root layout, the text showing the order
        // amount, and a plain View whose visibility follows the VAT flag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.orderAddressNo.setTag(null);
        this.orderAddressTitle.setTag(null);
        this.orderExp.setTag(null);
        this.orderExpNo.setTag(null);
        this.orderExpTitle.setTag(null);
        this.orderExtar.setTag(null);
        this.orderInvoce.setTag(null);
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn.setTag(null);
        this.orderShopName.setTag(null);
        this.orderShopNum.setTag(null);
        this.orderShopPrice.setTag(null);
        this.orderState.setTag(null);
        this.orderSurplusTime.setTag(null);
        this.packageName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone forces a full rebind, because it lies inside each of the 0xc, 0xd
                // and 0xe masks that executeBindings tests.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the bean variable belongs to this layout; any other id returns false and leaves
        // state untouched.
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
        // Registering first moves the watch in slot 2: the old bean stops reporting changes and
        // the new one reports through onFieldChange with id 2. A null bean just drops the old
        // registration.
        updateRegistration(2, Bean);
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so each case casts to the type
        // registered in that slot; unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanGoods0((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeBeanSingleShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 2 :
                return onChangeBean((com.ralvomex.mall.model.OrderModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanGoods0(com.ralvomex.mall.model.ShopModel BeanGoods0, int fieldId) {
        // Only a whole-object notification (BR._all) counts; a single-property change on the first
        // goods item is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanSingleShop(com.ralvomex.mall.model.ShopModel BeanSingleShop, int fieldId) {
        // Bit 0x2 falls only inside the 0xe mask, so it later refreshes just the shop name, count
        // and price.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(com.ralvomex.mall.model.OrderModel Bean, int fieldId) {
        // This is the same bit setBean raises, so notifying the whole bean reruns every group.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits in one locked step, so bits raised during this pass
        // survive for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String orderShopName = null;
        int VISIBLE4 = 0;
        java.lang.String shopModelGoodsSpecName = null;
        int beanOrderLeftBtnVisibilityVISIBLEBeanOrde = 0;
        java.lang.String rightBtn = null;
        java.lang.String beanOrderGoodsPrice = null;
        java.lang.String beanOrderExpModelShippingC = null;
        java.lang.String orderModelSurplusTime = null;
        // mBean is read once, so every group below works from the same model even if setBean runs
        // meanwhile.
        com.ralvomex.mall.model.OrderModel bean = mBean;
        java.lang.String orderExtraModelInvoiceInfo = null;
        java.lang.String orderModelOrderStateTxt = null;
        java.lang.String orderAmount = null;
        java.lang.String leftBtn = null;
        java.lang.String orderExtraModelReciverTitle = null;
        java.lang.String orderExtraModelAddress = null;
        java.lang.String orderModelOrderDescription = null;
        java.lang.String remark = null;
        java.lang.String orderExtraModelShippingExpressName = null;
        com.ralvomex.mall.model.ShopModel beanSingleShop = null;
        boolean beanOrderLeftBtnVisibility = false;
        boolean beanOrderExpModelVisibility = false;
        boolean commonGoodsVat = false;
        com.ralvomex.mall.model.OrderExtraModel orderExtraModel = null;
        java.lang.String orderShopNum = null;
        java.util.List<com.ralvomex.mall.model.ShopModel> beanGoods = null;
        com.ralvomex.mall.model.ShopModel shopModel = null;
        int BeanOrderExpModelVisibilityGONEOrder = 0;
        // 0xf tests the four tracked bits; the higher bits set below go only into the local copy
        // and record which branch each visibility choice took.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xc means the bean was replaced or everything was invalidated; either case requires
            // rereading every direct property of the bean and of its common object.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (bean != null) {
                        // read bean.rightBtn
                        rightBtn = bean.getRightBtn();
                        // read bean.leftBtn
                        leftBtn = bean.getLeftBtn();
                        // read bean.surplusTime
                        orderModelSurplusTime = bean.getSurplusTime();
                        // read bean.common
                        orderExtraModel = bean.getCommon();
                        // read bean.leftBtnVisible
                        beanOrderLeftBtnVisibility = bean.getLeftBtnVisible();
                        // read bean.needExp
                        beanOrderExpModelVisibility = bean.needExp();
                        // read bean.shippingCode
                        beanOrderExpModelShippingC = bean.getShippingCode();
                        // read bean.orderAmount
                        orderAmount = bean.getOrderAmount();
                        // read bean.orderStateTxt
                        orderModelOrderStateTxt = bean.getOrderStateTxt();
                        // read bean.orderDescription
                        orderModelOrderDescription = bean.getOrderDescription();
                    }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanOrderLeftBtnVisibility) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanOrderExpModelVisibility) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // common is only read from a non-null bean, so a null bean or a null common
                    // leaves all of its texts null and commonGoodsVat false.
                    if (orderExtraModel != null) {
                        // read common.invoiceInfo
                        orderExtraModelInvoiceInfo = orderExtraModel.getInvoiceInfo();
                        // read common.reciverTitle
                        orderExtraModelReciverTitle = orderExtraModel.getReciverTitle();
                        // read common.shippingExpressName
                        orderExtraModelShippingExpressName = orderExtraModel.getShippingExpressName();
                        // read common.orderMessage
                        remark = orderExtraModel.getOrderMessage();
                        // read common.goodsVat
                        commonGoodsVat = orderExtraModel.getGoodsVat();
                        // read common.address
                        orderExtraModelAddress = orderExtraModel.getAddress();
                    }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(commonGoodsVat) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                    // a missing bean or common hides the dependent views
                    if(beanOrderLeftBtnVisibility) {
                        beanOrderLeftBtnVisibilityVISIBLEBeanOrde = View.VISIBLE;
                    }
                    else {
                        beanOrderLeftBtnVisibilityVISIBLEBeanOrde = View.GONE;
                    }
                    // Example: needExp() returning false gives View.GONE for the orderExp row,
                    // while its express name and shipping code texts are still written.
                    if(beanOrderExpModelVisibility) {
                        BeanOrderExpModelVisibilityGONEOrder = View.VISIBLE;
                    }
                    else {
                        BeanOrderExpModelVisibilityGONEOrder = View.GONE;
                    }
                    // A single VAT flag drives two views: the invoice text and mboundView6 both
                    // take VISIBLE4.
                    if(commonGoodsVat) {
                        VISIBLE4 = View.VISIBLE;
                    }
                    else {
                        VISIBLE4 = View.GONE;
                    }
            }
            // 0xd covers a goods-item change (0x1), bean replacement (0x4) or invalidation (0x8);
            // a change on singleShop (0x2) alone skips this group.
            if((dirtyFlags & 0xdL) != 0) {


                    if (bean != null) {
                        // read bean.goods
                        beanGoods = bean.goods;
                    }


                    if (beanGoods != null) {
                        // read bean.goods.get(0)
                        shopModel = getFromList(beanGoods, 0);
                    }


                // Renewed each time this group runs: replacing the first goods element moves the
                // watch to the new element, and a null element clears it.
                updateRegistration(0, shopModel);


                    if (shopModel != null) {
                        // read BeanGoods0.getGoodsSpecName()
                        shopModelGoodsSpecName = shopModel.getGoodsSpecName();
                    }
            }
            // Example: if only singleShop notifies, the flags are 0x2; 0x2 & 0xc and 0x2 & 0xd are
            // both 0, while 0x2 & 0xe is 0x2, so only the shop name, count and price are
            // rewritten.
            if((dirtyFlags & 0xeL) != 0) {


                    if (bean != null) {
                        // read bean.singleShop
                        beanSingleShop = bean.getSingleShop();
                    }


                // Renews slot 1 in the same way, keeping onChangeBeanSingleShop tied to whatever
                // singleShop the bean now returns.
                updateRegistration(1, beanSingleShop);


                    if (beanSingleShop != null) {
                        // read BeanSingleShop.goodsNum
                        orderShopNum = beanSingleShop.getGoodsNum();
                        // read BeanSingleShop.goodsPrice
                        beanOrderGoodsPrice = beanSingleShop.getGoodsPrice();
                        // read BeanSingleShop.getGoodsName()
                        orderShopName = beanSingleShop.getGoodsName();
                    }
            }
        }
        // Each write block uses the same mask as the block that computed its values, so it never
        // writes a value left at its default because it was not recomputed in this pass.
        if ((dirtyFlags & 0xcL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.buyValidity, remark);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, orderAmount);
            this.mboundView6.setVisibility(VISIBLE4);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderAddressNo, orderExtraModelAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderAddressTitle, orderExtraModelReciverTitle);
            this.orderExp.setVisibility(BeanOrderExpModelVisibilityGONEOrder);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExpNo, beanOrderExpModelShippingC);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExpTitle, orderExtraModelShippingExpressName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExtar, orderModelOrderDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderInvoce, orderExtraModelInvoiceInfo);
            this.orderInvoce.setVisibility(VISIBLE4);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, leftBtn);
            this.orderLeftBtn.setVisibility(beanOrderLeftBtnVisibilityVISIBLEBeanOrde);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, rightBtn);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, orderModelOrderStateTxt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderSurplusTime, orderModelSurplusTime);
        }
        // Runs for a singleShop change, bean replacement or invalidation, matching the group that
        // read beanSingleShop.
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopName, orderShopName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopNum, orderShopNum);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopPrice, beanOrderGoodsPrice);
        }
        // Runs for a goods-item change, bean replacement or invalidation, matching the group that
        // read the first goods element.
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, shopModelGoodsSpecName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bean.goods.get(0)
        flag 1 (0x2L): bean.singleShop
        flag 2 (0x4L): bean
        flag 3 (0x8L): null
        flag 4 (0x10L): bean.leftBtnVisible ? View.VISIBLE : View.GONE
        flag 5 (0x20L): bean.leftBtnVisible ? View.VISIBLE : View.GONE
        flag 6 (0x40L): bean.needExp ? View.VISIBLE : View.GONE
        flag 7 (0x80L): bean.needExp ? View.VISIBLE : View.GONE
        flag 8 (0x100L): common.goodsVat ? View.VISIBLE : View.GONE
        flag 9 (0x200L): common.goodsVat ? View.VISIBLE : View.GONE
    flag mapping end*/
}
