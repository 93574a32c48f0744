/*
 * Lists products in a two-column grid a page at a time. onCreate sets up the grid and buttons and
 * asks for page 1; each reply lands in onSucsess, which works out the page from the request
 * itself, replaces or extends the adapter's list, and shows "加载更多" only while a full page came
 * back. A tap on a product goes through onListItemPartClick to the detail screen with the
 * product's id.
 */
package com.ralvomex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.activity.MallOrderListAct;
import com.ralvomex.mall.view.adapter.MallAdapter;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.ylibs.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The whole mall ("更多" on the mall tab): every product in a two-column grid, a page at a time
 * ("加载更多" asks for the next), each opening its detail screen; "我的订单" opens the orders.
 */
public class AIJKMallMainAct extends BaseActivity implements OnRequestCallback, OnListItemPartClickListener {
    /**
     * Items asked for per page; a reply with fewer marks the last page.
     */
    static final int PAGE_SIZE = 10;

    private MallAdapter adapter;
    /**
     * Last page received, 0 before any reply; the load-more button asks for page + 1.
     */
    private int page;
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_aijk_mall_main);
        addActionBar("健康商城").getRight("我的订单").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(mContext, MallOrderListAct.class);
            }
        });
        RecyclerView grid = $(R.id.recyclerview);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(this, 5), 2, true));
        adapter = new MallAdapter(this);
        adapter.setItemClick(this);
        grid.setAdapter(adapter);
        $(R.id.mall_load_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(page + 1);
            }
        });
        // The loading view stays until the first successful reply hides it.
        showLoadView();
        load(1);
    }

    private void load(int which) {
        new HttpMall(this, this).HttpMall(HttpMall.GOODS_LIST, 0, 0, 0, "", "", 0, which, PAGE_SIZE);
    }

    @Override
    public void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result) {
        hideLoadView();
        ArrayList list = result.getResultList();
        List<ShopModel> goods = new ArrayList<>();
        for (Object item : list) {
            goods.add((ShopModel) item);
        }
        // The page is read back from the request's "page" query, so each reply is placed by what
        // it asked for; with no such parameter it counts as page 1.
        String query = call.request().url().queryParameter("page");
        page = query == null ? 1 : Integer.parseInt(query);
        // Page 1 replaces the list; later pages are added below it.
        if (page == 1) {
            adapter.clear();
        }
        adapter.addItems(goods);
        // E.g. 10 items keep the button shown, 7 hide it.
        hasMore = goods.size() >= PAGE_SIZE;
        $(R.id.mall_load_more).setVisibility(hasMore ? View.VISIBLE : View.GONE);
        if (adapter.getItemCount() == 0) {
            showEmptyView("抱歉，暂无商品可售卖");
        }
    }

    @Override
    public void onFailure(Call call, int requestCode, String errMsg) {
        // With nothing shown yet the error fills the screen; otherwise the items stay and the
        // error only pops up.
        if (adapter.getItemCount() == 0) {
            showEmptyView(errMsg);
        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void onListItemPartClick(View itemView, Object o, int position) {
        // Copied into a final local so the anonymous MallIntent can use it.
        final long id = ((ShopModel) o).getGoodsCommonid();
        IntentHelper.openClass(mContext, new MallIntent() {
            @Override
            public String createUri(Context context) {
                // The detail screen is reached through the action string from resources; the id
                // travels as a long under "Key1".
                return context.getResources().getString(R.string.action_mall_detail);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", id);
            }
        });
    }
}
