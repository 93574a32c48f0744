package com.ralvomex.ylibs.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Base of the fragments: view lookup shortcuts, toasts, a progress dialog, loading and empty
 * state views, and a first load that waits until the fragment is first shown to the user
 * (startFirstLoad), with endLoad when it is hidden again.
 *
 * The loading/empty views are laid over mainView when mainView is a FrameLayout or
 * RelativeLayout; showEmptyView also returns its view, so a list can show it instead.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set by the subclass in onCreateView. The visibility hooks do nothing while it is null.
     */
    protected View mainView;
    protected Activity mActivity;
    protected Context mContext;
    /** True once startFirstLoad has run. */
    public boolean hasFirstLoad;
    private String mTagKey;
    private View mStateView;
    private ProgressDialog mProgressDialog;
    private Toast mToast;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment already visible when its activity is created. A hint set earlier,
        // while mainView was still null, is picked up here.
        if (getUserVisibleHint() && !isHidden()) {
            startFirstLoadOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can set the hint before onCreateView. Then onActivityCreated does the first
        // load instead.
        if (mainView == null) {
            return;
        }
        if (isVisibleToUser) {
            startFirstLoadOnce();
        } else {
            endLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mainView == null) {
            return;
        }
        if (hidden) {
            endLoad();
        } else {
            startFirstLoadOnce();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Only hasFirstLoad guards this. An override of startFirstLoad that neither sets it nor calls
     * super reloads on every show.
     */
    private void startFirstLoadOnce() {
        if (!hasFirstLoad) {
            startFirstLoad();
        }
    }

    /** Runs the first time the fragment is shown, once its views exist. */
    protected void startFirstLoad() {
        // Overrides must set this too, or call super.
        hasFirstLoad = true;
    }

    /** Runs when the fragment is hidden from the user; stop loads here. */
    protected void endLoad() {
    }

    /** Key that names this fragment, used as its tag when a BaseActivity adds it. */
    public void setTagKey(String tagKey) {
        mTagKey = tagKey;
    }

    public String getTagKey() {
        return mTagKey;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // Throws NullPointerException while mainView is null, i.e. before onCreateView sets it.
        return (T) mainView.findViewById(id);
    }

    /** The view with the given id, which then reports clicks to listener. */
    public <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void GONE(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void VISIBLE(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showToast(String msg) {
        // Before onAttach there is no context, and the message is dropped.
        if (mContext == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /** Dims the view while pressed. Returns the view, to chain a click listener. */
    public View addClickEffect(View view) {
        return StateViews.addClickEffect(view);
    }

    public void showProgressDialog(String msg) {
        // Before onAttach, or while the activity is finishing, the dialog is not shown.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** Shows a spinner over mainView until hideLoadView or an empty view replaces it. */
    public void showLoadView() {
        showStateView(StateViews.loading(mContext));
    }

    /** Removes the loading or empty view. */
    public void hideLoadView() {
        if (mStateView != null && mStateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mStateView.getParent()).removeView(mStateView);
        }
        mStateView = null;
    }

    public View showEmptyView(String message) {
        return showEmptyView(message, 0);
    }

    /**
     * Shows message (under the icon, when iconResId is not 0) over mainView and returns that view.
     */
    public View showEmptyView(String message, int iconResId) {
        View layout = StateViews.empty(mContext, message, iconResId);
        showStateView(layout);
        return layout;
    }

    private void showStateView(View view) {
        hideLoadView();
        mStateView = view;
        // Other layouts get no view added. It is still recorded and returned, so the caller can
        // place it, e.g. as a list's empty view, and hideLoadView removes it from wherever it was
        // put.
        if (mainView instanceof FrameLayout || mainView instanceof RelativeLayout) {
            ((ViewGroup) mainView).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
