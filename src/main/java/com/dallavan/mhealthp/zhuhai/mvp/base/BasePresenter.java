package com.dallavan.mhealthp.zhuhai.mvp.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Presenter that, for a LifecycleOwner view, drops its view reference when the page is destroyed.
 */
public class BasePresenter<v extends IView> implements LifecycleObserver {

	protected v mView;
	protected ViewAgent<v> mViewAgent;

	public BasePresenter(v view) {
		mView = view;
		// The agent keeps its own view reference, cleared by ViewAgent.onDestroy, which this
		// presenter's onDestroy calls.
		mViewAgent = new ViewAgent<>(view);//开始安全代理
		bindCircle();
	}

	/**
	 * 绑定页面的销毁回调
	 */
	private void bindCircle() {
		// Views that are not LifecycleOwner never get the ON_DESTROY callback, so mView stays set.
		if (mView != null && mView instanceof LifecycleOwner) {
			((LifecycleOwner) mView).getLifecycle().addObserver(this);
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	protected void onDestroy() {
		synchronized (this) {
			mView = null;
		}
		mViewAgent.onDestroy();
	}

	/**
	 * view的安全代理
	 *
	 * @param <v>
	 */
	public static class ViewAgent<v extends IView> {

		protected v mView;

		public ViewAgent(v view) {
			mView = view;
		}

		public ViewAgent onDestroy() {
			synchronized (this) {
				mView = null;
			}
			return this;
		}

		/**
		 * Runs the task only while the view is still attached.
		 */
		public void safe(OnSafeTask<v> task) {
			// The task runs on the caller's thread while holding the lock, so ViewAgent.onDestroy
			// waits until it returns.
			synchronized (this) {
				if (mView != null && task != null) {
					task.onSafe(mView);
				}
			}
		}

		public interface OnSafeTask<T> {
			void onSafe(T view);
		}
	}
}
