/*
 * Shared fragment base with the same members as BaseFragment: a login snapshot, an action bar, the
 * empty/error layout helpers, a fade-on-press effect, and handleUserData run after activity
 * creation and on result code 99. The one difference is in setUserVisibleHint, which has no
 * isCreated check. Visibility hints therefore reach startHint and endHint at any time. Subclasses
 * must let those hooks run even before onCreate, while baseContext, application and loginUserVo
 * are still null.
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

public abstract class BaseFragment2 extends com.ralvomex.ylibs.core.BaseFragment {
    protected boolean isCreated = false;
    /**
     * Neither isLoaded nor isReceiver is read within this class; isReceiver becomes true on the
     * first visible hint.
     */
    protected boolean isLoaded = false;
    protected boolean isReceiver = false;

    BsoftActionBar actionBar;
    public EmptyLayout mEmptyLayout;
    AppApplication application;
    /**
     * Taken from AppApplication.loginUserVo in onCreate and again after result code 99. logout
     * nulls only this field.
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

        // With no creation guard, this branch can run before onCreate and before any view exists.
        if (isVisibleToUser) {
            isReceiver = true;
            startHint();
        } else {
            endHint();
        }

    }

    /**
     * mainView must hold a BsoftActionBar with id actionbar, so call this only after the layout is
     * inflated.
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
        // handleUserData runs here only when a user profile is present; the result-code path below
        // does not check this.
        if(AppApplication.userInfoVo != null) {
            handleUserData();
        }
    }
    public void handleUserData(){

    }


    /**
     * These helpers silently do nothing until a subclass sets mEmptyLayout.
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
        // The listener returns false so clicks still reach the view. DOWN dims the view, and both
        // UP and CANCEL restore it, so an interrupted press does not leave it dimmed.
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
     * Runs a 150 ms alpha tween between the two given values.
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
        // Delegates to the host, which must be a BaseActivity or the cast throws.
        return ((BaseActivity) mActivity).isLogin(v, isshowTip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 is the only one acted on, whatever the request code.
        if (resultCode == 99) {
            loginUserVo = AppApplication.loginUserVo;
            handleUserData();
        }
    }

    public void logout() {
        loginUserVo = null;

    }
}
