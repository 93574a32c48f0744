/*
 * An EditText that keeps touch scrolling inside itself once it holds more than three lines. It can
 * also show a live "count/max" label, with a toast when the limit is reached.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ScrollEditText extends EditText {

	public ScrollEditText(Context context) {
		super(context);
	}

	public ScrollEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ScrollEditText(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//通过该函数设置本子控件touch事件不影响父控件
		//当内容字符的个数大于三行以后 调用该函数 阻止父控件的滑动事件
		if(getLineCount()>3){
			// Stops the parent from intercepting this gesture, so dragging scrolls the text
			// instead of an enclosing scrolling container.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	public void setTextChangeListener(final Context context, final int maxNumber, final TextView numberTv){
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters after trimming, so leading and trailing whitespace is left out
				// of the label.
				int number = getText().toString().trim().length();
				numberTv.setText(number+"/"+maxNumber);
				// Only an exact match triggers the toast; this listener does not itself limit
				// input length.
				if(number == maxNumber){
					Toast.makeText(context, "字数不能多于"+maxNumber+"字", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
