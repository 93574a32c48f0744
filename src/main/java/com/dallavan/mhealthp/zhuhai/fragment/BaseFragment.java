/*
 * Base for app fragments that share login state, an action bar, an empty/error layout and a
 * fade-on-press effect. onCreate stores the host activity, the application and the current login
 * user, and marks the fragment as created. From then on, visibility changes become startHint or
 * endHint calls for subclasses. Both onActivityCreated and a result code of 99 lead into
 * handleUserData, an empty hook that subclasses override. The show*View methods act only after a
 * subclass has assigned mEmptyLayout.
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseFragment extends com.ralvomex.ylibs.core.BaseFragment {
    /**
     * Set in onCreate. Until then setUserVisibleHint skips startHint and endHint, so those hooks
     * never run before baseContext, application and loginUserVo have been filled.
     */
    protected boolean isCreated = false;
    protected boolean isLoaded = false;
    /**
     * Turned true on the first visible hint and never reset in this class.
     */
    protected boolean isReceiver = false;

    BsoftActionBar actionBar;
    public EmptyLayout mEmptyLayout;
    AppApplication application;
    /**
     * Copy of AppApplication.loginUserVo, read again in onCreate and after result code 99. logout
     * clears only this copy.
     */
    public LoginUserVo loginUserVo;

    public Context baseContext;


    /**
     * Fragment当前状态是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isCreated) {
            return;
        }

        if (isVisibleToUser) {
            isReceiver = true;
            startHint();
        } else {
            endHint();
        }

    }

    /**
     * Needs mainView already inflated with a BsoftActionBar whose id is actionbar. Before the
     * layout exists, or without that view, the cast or the call fails.
     */
    public void findActionBar() {
        actionBar = (BsoftActionBar) mainView.findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
    }

    /**
     * 对用户可见时，调用，请在此方法中做相关初始化及通知
     */
    public abstract void startHint();

    /**
     * 对用户不可见时，调用，请在此方法中，做相关数据释放及请求关闭
     */
    public abstract void endHint();

    protected void setImmerse() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = getActivity();
        isCreated = true;
        application = (AppApplication) getActivity().getApplication();
        loginUserVo = AppApplication.loginUserVo;
        setImmerse();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the hook while no user profile is loaded, so on this path handleUserData overrides
        // see a non-null userInfoVo.
        if(AppApplication.userInfoVo != null) {
            handleUserData();
        }
    }
    public void handleUserData(){

    }


    /**
     * Each show or hide method does nothing while mEmptyLayout is null, so calls made before a
     * subclass assigns it are dropped.
     */
    public void showErrorView() {
        if (mEmptyLayout != null)
            mEmptyLayout.showError("加载失败，点击重试");

    }

    public void showErrorView(String msg) {
        if (mEmptyLayout != null)
            mEmptyLayout.showError(msg);
    }

    public void showEmptyView() {
        if (mEmptyLayout != null)
            mEmptyLayout.showEmpty();
    }

    public void showLoadingView() {
        if (mEmptyLayout != null)
            mEmptyLayout.showLoading();
    }

    public void hideView() {
        if (mEmptyLayout != null)
            mEmptyLayout.showNoror();

    }


    @Override
    public View addClickEffect(View view) {
        // Returning false leaves the touch unconsumed, so the view's own click listener still
        // fires. CANCEL shares UP's branch so that a press taken over by a scrolling parent still
        // fades back to full opacity.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startAnim(view, 1.0f, 0.3f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startAnim(view, 0.3f, 1.0f);
                        break;
                }
                return false;
            }

        });
        return view;
    }

    /**
     * Animates the view's alpha over 150 ms. For example, a press takes it from 1.0 to 0.3, and
     * release takes it back.
     */
    private void startAnim(View v, float startAlpha, float endAlpha) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", startAlpha, endAlpha);
        anim.setDuration(150);
        anim.start();
    }

    public boolean isLogin(View v) {
        return isLogin(v, true);
    }

    public boolean isLogin(View v, boolean isshowTip) {
        // The host activity must be a BaseActivity, or this cast throws.
        return ((BaseActivity) mActivity).isLogin(v, isshowTip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 99 reads the global login user again and reruns handleUserData; the
        // request code is ignored.
        if (resultCode == 99) {
            loginUserVo = AppApplication.loginUserVo;
            handleUserData();
        }
    }

    public void logout() {
        loginUserVo = null;

    }
}
