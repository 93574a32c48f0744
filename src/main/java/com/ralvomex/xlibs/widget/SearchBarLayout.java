/*
 * Builds its two children in code: an EditText that takes all spare width and a padded cancel
 * TextView sized to its text. Both are exposed through getters, so callers can attach their own
 * listeners, for instance for the keyboard's search key. The cancel click runs in a fixed order:
 * clear focus, hide the keyboard, then call the listener, so the listener sees the field already
 * unfocused. With no listener set, only the first two steps happen.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: a one-line search field and a "取消" (cancel) text at its right. Tapping cancel
 * clears the field's focus, hides the keyboard and then tells the OnCancelSearchLayout listener.
 */
public class SearchBarLayout extends LinearLayout {

    public interface OnCancelSearchLayout {
        void OnCancel();
    }

    private final EditText mEditText;
    private final TextView mCancelTextView;
    private OnCancelSearchLayout mOnCancel;

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels, e.g. 16 px at density 2, used on all four sides of the cancel
        // text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        // Shows a search key on the soft keyboard; acting on it needs an editor action listener
        // added through getEditText.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setHint("搜索");
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Zero width with weight 1 lets the field fill whatever the cancel text leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCancelTextView = new TextView(context);
        mCancelTextView.setText("取消");
        mCancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mCancelTextView.setPadding(padding, padding, padding, padding);
        mCancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The service lookup can yield null; the keyboard step is then skipped, but the
                // listener is still called.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                if (mOnCancel != null) {
                    mOnCancel.OnCancel();
                }
            }
        });
        addView(mCancelTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getCancelTextView() {
        return mCancelTextView;
    }

    /** Shows or hides the cancel text: View.VISIBLE, View.INVISIBLE or View.GONE. */
    public void setCancelVisible(int visibility) {
        mCancelTextView.setVisibility(visibility);
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setCancelSearchLayout(OnCancelSearchLayout onCancel) {
        mOnCancel = onCancel;
    }
}
