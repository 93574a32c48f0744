/*
 * Declares how a helper swaps the shown content for a given view or inflated layout, reports the
 * current one and restores the original.
 */
package com.dallavan.mhealthp.zhuhai.view.loading;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {
		public View getView();
		/**
		 * 显示界面，同showLayout（int ）
		 * @param view
		 */
		public void showLayout(View view);

		public View inflate(int layoutId);
		
		public void showLayout(int layoutId);
		
		public void restoreView();
		
		public View getCurrentLayout();
		
		public Context getContext();
}
