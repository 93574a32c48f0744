/*
 * Keeps a close icon in the right compound-drawable slot only while the field is focused and not
 * empty. init loads and sizes the icon, and both a text watcher and onFocusChanged call
 * updateClearButton to add or remove it. onTouchEvent empties the text when a finger lifts over
 * the icon's area, which fires the watcher again and so removes the icon.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while the field has focus and text;
 * tapping the button empties the field.
 */
public class DeleteEditText extends EditText {
    private Drawable mClearDrawable;

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon side is 1.2 times the text size, so 40 px text gives a 48 px square. Bounds
        // must be set here because setCompoundDrawables draws with the drawable's own bounds.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Sets the starting state: an unfocused field shows no icon.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test checks only x. With a 300 px width, 10 px right padding and a 48 px icon, a
        // lift at x ≥ 242 clears the field. The right drawable is non-null only while the icon is
        // shown, so otherwise such lifts behave normally.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Emptying the text fires afterTextChanged, which hides the icon. Returning true keeps
            // this lift from the usual EditText handling.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = mClearDrawable != null && hasFocus() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }
}
