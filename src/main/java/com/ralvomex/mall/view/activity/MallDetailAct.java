/*
 * Shows one product and its evaluations and starts an order for it. onCreate reads the goods id,
 * wires the buy button and the evaluation list, then sends the detail and evaluations requests
 * together, each on its own HttpMall. The answers can arrive in either order, and onSucsess
 * handles each one by its requestCode. The detail answer fills shop, and the buy button then uses
 * it. The evaluations answer refills the list that the adapter reads.
 */
package com.ralvomex.mall.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.databinding.ActEvaluatListBinding;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A product of the mall (opened by the address R.string.action_mall_detail, the product's
 * goods id in the long extra "Key1"): its picture, name, price and description, the buyers'
 * evaluations, and "立即购买", which takes it to the order-confirm screen.
 */
public class MallDetailAct extends BaseActivity implements View.OnClickListener, OnRequestCallback {
    private long goodsCommonid;
    /**
     * Null until the detail answer arrives with a body, and buy taps are ignored while it is null.
     */
    private ShopModel shop;
    /**
     * Backing list read by evaluationAdapter; each evaluations answer replaces its whole contents.
     */
    private final List<EvaluatModel> evaluations = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> evaluationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_detail);
        addActionBar("商品详情");
        // Defaults to 0 when the extra is missing, and the requests still go out with that id.
        goodsCommonid = getIntent().getLongExtra("Key1", 0);
        $(R.id.mall_buy, this);
        RecyclerView list = $(R.id.mall_evaluations);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The list does not hand its scrolling to a parent view.
        list.setNestedScrollingEnabled(false);
        evaluationAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ActEvaluatListBinding binding = ActEvaluatListBinding.inflate(getLayoutInflater(), parent, false);
                // Empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(binding.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Finds the binding that inflate created in onCreateViewHolder for this item view.
                ActEvaluatListBinding binding = android.databinding.DataBindingUtil.getBinding(holder.itemView);
                binding.setEva(evaluations.get(position));
                binding.executePendingBindings();
            }

            @Override
            public int getItemCount() {
                return evaluations.size();
            }
        };
        list.setAdapter(evaluationAdapter);
        // Only a successful detail answer hides this view; the evaluations answer leaves it in
        // place.
        showLoadView();
        new HttpMall(this, this).HttpGetGoodsDetail(goodsCommonid);
        new HttpMall(this, this).HttpGetEvaluations(goodsCommonid);
    }

    @Override
    public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
        if (requestCode == HttpMall.GOODS_DETAIL) {
            shop = (ShopModel) result.getResultData();
            // A missing or JSON-null body leaves shop null, so the page shows the empty view and
            // buy does nothing.
            if (shop == null) {
                showEmptyView("商品不存在或已下架");
                return;
            }
            hideLoadView();
            setText(R.id.mall_goods_name, shop.getGoodsName());
            setText(R.id.mall_goods_price, "¥" + shop.getGoodsPrice());
            setText(R.id.mall_goods_spec, shop.getGoodsSpecName());
            // Renders the description's HTML markup as styled text.
            setText(R.id.mall_goods_body, shop.goodsBody == null ? "" : android.text.Html.fromHtml(shop.goodsBody));
            ((NetImageView) $(R.id.mall_goods_img)).loadWithRounded(shop.goodsImage, R.drawable.mall_banner_bg, 0);
        } else if (requestCode == HttpMall.EVALUATIONS) {
            evaluations.clear();
            for (Object item : result.getResultList()) {
                evaluations.add((EvaluatModel) item);
            }
            evaluationAdapter.notifyDataSetChanged();
            // Counts only what this answer held, so three evaluations show "商品评价(3)".
            setText(R.id.mall_evaluation_count, "商品评价(" + evaluations.size() + ")");
        }
    }

    @Override
    public void onFailure(Call call, int requestCode, String errMsg) {
        // Only a detail failure replaces the page; a failed evaluations load leaves the list and
        // its count as they were.
        if (requestCode == HttpMall.GOODS_DETAIL) {
            showEmptyView(errMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mall_buy && shop != null) {
            // When packages exist and none is chosen, the first one is taken. For example, with
            // two packages the confirm screen then shows the first one's price, and the order
            // sends its goodsId.
            if (shop.specList != null && !shop.specList.isEmpty() && shop.specModel == null) {
                shop.specModel = shop.specList.get(0);
            }
            // ShopModel is sent as a Serializable extra. Its observable note and invoice fields
            // are transient, so the confirm screen gets them recreated empty by readObject.
            startActivity(new Intent(this, MallOrderConfirmAct.class).putExtra("shop", shop));
        }
    }
}
