/*
 * Base activity that combines pull-to-refresh paging with state views. A subclass calls
 * initPtrFrameLayout once its layout holding the refresh frame and load view is set. After that,
 * both a pull gesture and a tap on the load view call the subclass's onRefresh. The error, empty
 * and loading methods replace the screen only when isEmpty() reports no content. With content
 * already shown they use a short toast, or for loading do nothing.
 */
package com.dallavan.mhealthp.zhuhai.activity.base;

import android.view.View;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.view.loading.LoadViewHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 基础类---刷新和加载
 */
public abstract class BaseFrameActivity extends BaseActivity {
    protected static final int FIRST_PAGE = 1;

    /**
     * Current page number, starting at FIRST_PAGE. The error methods step it back on a failed
     * later page.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;

    public PtrFrameLayout frame;
    String loadingText = "下拉刷新";

    /**
     * 初始化加载动画
     */
    public void initPtrFrameLayout() {
        // Both the frame and the load view are optional. Each missing one is skipped, so layouts
        // without them still work.
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            // Header text is pushed down by 15dp, converted to pixels for the device density.
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(R.color.gray);
            header.initWithString(loadingText);

            if (frame != null) {
                frame.addPtrUIHandler(new PtrUIHandler() {

                    // Redraws the header text after every reset, so the next pull starts from the
                    // full text again.
                    public void onUIReset(PtrFrameLayout frame) {
                        header.initWithString(loadingText);
                    }

                    public void onUIRefreshPrepare(PtrFrameLayout frame) {
                    }

                    public void onUIRefreshBegin(PtrFrameLayout frame) {
                    }


                    public void onUIPositionChange(PtrFrameLayout frame,
                                                   boolean isUnderTouch, byte status,
                                                   PtrIndicator ptrIndicator) {
                    }

                    public void onUIRefreshComplete(PtrFrameLayout frame) {
                    }

                });
                frame.setHeaderView(header);
                // The header is also registered as a UI handler so its animation follows the pull
                // progress.
                frame.addPtrUIHandler(header);
                frame.setPtrHandler(new PtrHandler() {

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                                     View content, View header) {
                        // A refresh may start only when the content cannot scroll further up, so
                        // pulling in the middle of a list scrolls instead.
                        return PtrDefaultHandler.checkContentCanBePulledDown(
                                frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        onRefresh();
                    }
                });
            }
        }
        View loadView = findViewById(R.id.loadLay);
        if (loadView != null) {
            // viewHelper is the inherited field used by the base state views; tapping it retries
            // through onRefresh.
            viewHelper = new LoadViewHelper(loadView);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
    }

    /**
     * 下拉刷新接口
     */
    public abstract void onRefresh();

    /**
     * 上滑刷新接口
     */
    protected void onLoadMore() {
    }

    /**
     * 是否为空界面
     */
    public abstract boolean isEmpty();

    /**
     * Turns the pull gesture on or off; it does nothing when the layout has no frame.
     */
    public void setEnable(boolean flag) {
        if (frame != null) {
            frame.setEnabled(flag);
        }
    }

    /**
     * Subclasses must call this when loading ends, or the header stays expanded.
     */
    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    /**
     * 是否第一页
     */
    public boolean isFirstPage() {
        return pageNo == FIRST_PAGE;
    }

    @Override
    public void showErrorView() {
        // If pageNo had been advanced to 3 and that load fails, it drops to 2, so a retry asks for
        // page 3 again. Page 1 is never lowered.
        if (pageNo != FIRST_PAGE) {
            pageNo--;
        }
        if (isEmpty()) {
            super.showErrorView();
        } else {
            Toast.makeText(application, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorView(String message) {
        if (pageNo != FIRST_PAGE) {
            pageNo--;
        }
        if (isEmpty()) {
            super.showErrorView(message);
        } else {
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            Toast.makeText(application, "数据为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoadingView() {
        // With content on screen no loading view appears, so the existing list stays visible
        // during a reload.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
