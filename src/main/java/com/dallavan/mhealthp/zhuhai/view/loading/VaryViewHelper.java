/*
 * On the first showLayout it records the original view's parent, its index in that parent and its
 * layout params. Every swap removes the child at that index and adds the new view in the same
 * place with the saved params. currentView tracks what is shown, so showing the same view again
 * does nothing, and restoreView is simply a swap back to the original view.
 */
package com.dallavan.mhealthp.zhuhai.view.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps what stands in the place of one view in its parent: showLayout puts another view in that
 * place (same index, same layout params) and restoreView puts the original view back.
 */
public class VaryViewHelper implements IVaryViewHelper {
    private final View view;
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
    }

    /**
     * Reads the slot while the original view is still in place, and every later swap reuses this
     * index and these params.
     */
    private void init() {
        params = view.getLayoutParams();
        parentView = (ViewGroup) view.getParent();
        viewIndex = parentView.indexOfChild(view);
        currentView = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(View layout) {
        if (parentView == null) {
            init();
        }
        if (layout == currentView) {
            return;
        }
        // A layout that is still attached elsewhere is detached first, because addView does not
        // accept a child that already has a parent.
        ViewGroup oldParent = (ViewGroup) layout.getParent();
        if (oldParent != null) {
            oldParent.removeView(layout);
        }
        parentView.removeViewAt(viewIndex);
        parentView.addView(layout, viewIndex, params);
        currentView = layout;
    }

    @Override
    public void showLayout(int layoutId) {
        showLayout(inflate(layoutId));
    }

    @Override
    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }
}
