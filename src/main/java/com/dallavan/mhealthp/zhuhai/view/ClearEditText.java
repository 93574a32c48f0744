package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Text field with a clear icon at its right end, shown while the field has focus and some text;
 * tapping the icon empties the field. Focus changes and text changes are passed on to the
 * listeners set with setOnMyFocusChange and setOnTextWatcher.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    public interface OnMyFocusChange {
        void onFocusChange(View view, boolean hasFocus);
    }

    public interface OnTextWatcher {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(CharSequence s);
    }

    private Drawable clearDrawable;
    private boolean hasFocus;
    private OnMyFocusChange onMyFocusChange;
    private OnTextWatcher onTextWatcher;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
                if (onTextWatcher != null) {
                    onTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextWatcher != null) {
                    onTextWatcher.afterTextChanged(s);
                }
            }
        });
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    private boolean clearIconShown() {
        return getCompoundDrawables()[2] == clearDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearIconShown()) {
            int right = getWidth() - getPaddingRight();
            boolean onIcon = event.getX() >= right - clearDrawable.getBounds().width() && event.getX() <= getWidth();
            if (onIcon) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
        if (onMyFocusChange != null) {
            onMyFocusChange.onFocusChange(v, hasFocus);
        }
    }

    public void setOnMyFocusChange(OnMyFocusChange onMyFocusChange) {
        this.onMyFocusChange = onMyFocusChange;
    }

    public void setOnTextWatcher(OnTextWatcher onTextWatcher) {
        this.onTextWatcher = onTextWatcher;
    }
}
