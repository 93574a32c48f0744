/*
 * Base view contract: every view shows and dismisses a loading indicator.
 */
package com.dallavan.mhealthp.zhuhai.mvp.base;

public interface IView {
	void showLoading();
	void dismissLoading();
}
