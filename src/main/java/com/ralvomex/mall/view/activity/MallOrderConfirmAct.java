package com.ralvomex.mall.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.databinding.ActivityOrderConfirmBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.ylibs.core.BaseActivity;

import okhttp3.Call;

/**
 * Confirms an order for the product in the extra "shop" (bound to activity_order_confirm): the
 * goods, price and freight, a note, an invoice header when the product allows an invoice and the
 * switch is on, how to pay, and the delivery address, chosen from MallAddressListAct by a tap on
 * the address area. "立即购买" places the order and opens it; paying is the order's
 * next step, so a new order stays unpaid until the payment is confirmed by the server.
 */
public class MallOrderConfirmAct extends BaseActivity implements View.OnClickListener, OnRequestCallback {
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_WECHAT = "wechat";

    private ActivityOrderConfirmBinding binding;
    private ShopModel shop;
    /**
     * Alipay is preselected until the user taps the other option.
     */
    private String payType = PAY_ALIPAY;
    private GoodsAddressModel address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order_confirm);
        addActionBar("确认订单");
        shop = (ShopModel) getIntent().getSerializableExtra("shop");
        binding.setShop(shop);
        binding.setClick(this);
        binding.mallSwitch.setOnClickListener(this);
        binding.executePendingBindings();
        showPayType();
    }

    /**
     * Exactly one of the two pay options is shown as selected.
     */
    private void showPayType() {
        binding.mallPayAlipay.setSelected(PAY_ALIPAY.equals(payType));
        binding.mallPayWechat.setSelected(PAY_WECHAT.equals(payType));
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mall_pay_alipay) {
            payType = PAY_ALIPAY;
            showPayType();
        } else if (id == R.id.mall_pay_wechat) {
            payType = PAY_WECHAT;
            showPayType();
        } else if (id == R.id.mall_switch) {
            // The switch state is copied into the shop so the binding and the submit check both
            // see it. executePendingBindings applies it at once.
            shop.needInvoice.set(binding.mallSwitch.isOn());
            binding.executePendingBindings();
        } else if (id == R.id.select_address || id == R.id.receive_address) {
            // This is the only activity started for a result here. onActivityResult relies on that
            // and does not check the code.
            startActivityForResult(new Intent(this, MallAddressListAct.class).putExtra("address", address), 1);
        } else if (id == R.id.buy_now) {
            // A header is required only when the invoice is on. Null, empty and whitespace-only
            // headers are all refused, and a null needInvoice counts as off.
            if (Boolean.TRUE.equals(shop.needInvoice.get())
                    && (shop.invoiceHead.get() == null || shop.invoiceHead.get().trim().isEmpty())) {
                showToast("请填写发票抬头");
                return;
            }
            // Both callbacks dismiss this dialog.
            showProgressDialog("提交中...");
            new HttpMall(this, this).HttpSubmitOrder(shop, payType, address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            address = (GoodsAddressModel) data.getSerializableExtra("address");
            binding.addressUserName.setText(address.trueName);
            binding.addressMobile.setText(address.mobPhone);
            binding.addressDetail.setText(address.getFullAddress());
        }
    }

    @Override
    public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
        dismissProgressDialog();
        // With no order, the screen stays open and the user can submit again.
        OrderModel order = (OrderModel) result.getResultData();
        if (order == null) {
            showToast("下单失败");
            return;
        }
        startActivity(new Intent(this, MallOrderDetailAct.class).putExtra("order", order));
        // Back from the order detail therefore does not return to this screen.
        finish();
    }

    @Override
    public void onFailure(Call call, int requestCode, String errMsg) {
        dismissProgressDialog();
        showToast(errMsg);
    }
}
