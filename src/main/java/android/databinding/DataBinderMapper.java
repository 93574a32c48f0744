/*
 * Binds the data-binding layouts listed here to their generated binding classes, and maps the
 * other way too: from a root tag back to a layout ID, and from a BR field ID to its name.
 * getDataBinder checks that the inflated root carries the tag its layout expects before building
 * the binding. getLayoutId and getDataBinder must list the same six layouts and tag strings to
 * stay consistent.
 */
package android.databinding;

import android.view.View;

import com.ralvomex.mall.R;

/**
 * What the data-binding compiler generates for this app: which binding class binds which layout
 * (the mall's data-binding layouts), read by DataBindingUtil through the library's
 * ViewDataBinding. A layout's root must carry the tag "layout/NAME_0".
 */
public class DataBinderMapper {
    public static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Compares layoutId against each known layout in turn. For the matching one, it checks the
     * root tag and only then constructs the binding, so a view inflated from a different layout
     * fails before any binding is built.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The tag is read once, before the layout branch, and every branch checks it against its
        // own expected string.
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_order_confirm) {
            check(tag, "layout/activity_order_confirm_0", "activity_order_confirm");
            return new com.ralvomex.mall.databinding.ActivityOrderConfirmBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.act_mall_order_detail) {
            check(tag, "layout/act_mall_order_detail_0", "act_mall_order_detail");
            return new com.ralvomex.mall.databinding.ActMallOrderDetailBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_order_items) {
            check(tag, "layout/fragment_order_items_0", "fragment_order_items");
            return new com.ralvomex.mall.databinding.FragmentOrderItemsBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.act_evaluat_list) {
            check(tag, "layout/act_evaluat_list_0", "act_evaluat_list");
            return new com.ralvomex.mall.databinding.ActEvaluatListBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_shop_items) {
            check(tag, "layout/fragment_shop_items_0", "fragment_shop_items");
            return new com.ralvomex.mall.databinding.FragmentShopItemsBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.item_goods_address) {
            check(tag, "layout/item_goods_address_0", "item_goods_address");
            return new com.ralvomex.mall.databinding.ItemGoodsAddressBindingImpl(bindingComponent, view);
        }
        // Any layout ID not listed here, such as a layout without data binding, gives null rather
        // than an exception.
        return null;
    }

    /**
     * This variant, for bindings built from several root views, returns null for every layout ID.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Inverse of the tag check in getDataBinder: "layout/act_evaluat_list_0" gives
     * R.layout.act_evaluat_list. A null tag or any unlisted tag gives 0.
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_order_confirm_0":
                return R.layout.activity_order_confirm;
            case "layout/act_mall_order_detail_0":
                return R.layout.act_mall_order_detail;
            case "layout/fragment_order_items_0":
                return R.layout.fragment_order_items;
            case "layout/act_evaluat_list_0":
                return R.layout.act_evaluat_list;
            case "layout/fragment_shop_items_0":
                return R.layout.fragment_shop_items;
            case "layout/item_goods_address_0":
                return R.layout.item_goods_address;
            default:
                return 0;
        }
    }

    /**
     * Returns the BR field name for a binding variable ID, or null for an ID not listed here.
     */
    public String convertBrIdToString(int id) {
        switch (id) {
            case com.ralvomex.mall.BR._all:
                return "_all";
            case com.ralvomex.mall.BR.bean:
                return "bean";
            case com.ralvomex.mall.BR.click:
                return "click";
            case com.ralvomex.mall.BR.eva:
                return "eva";
            case com.ralvomex.mall.BR.shop:
                return "shop";
            case com.ralvomex.mall.BR.url:
                return "url";
            default:
                return null;
        }
    }

    /**
     * expected.equals(tag) is called on the constant, so a root with no tag (null) fails the check
     * instead of throwing a NullPointerException. A root tagged "layout/other_0" when the code
     * expects act_evaluat_list throws, and the message names both the layout and the tag it
     * received.
     */
    private static void check(Object tag, String expected, String name) {
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
    }
}
