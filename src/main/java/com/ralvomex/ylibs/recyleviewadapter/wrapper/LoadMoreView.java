package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Footer row of a paged list, showing the paging state:
 * 0 nothing yet (hidden), 1 more pages can be loaded, 2 loading, 3 no more pages,
 * 4 loading failed (a tap calls the OnErrorListener to retry).
 * canLoad() is how a load-more request asks for the next page: it answers true only in state 1
 * and moves to state 2, so a page is asked for once until the caller sets the next state.
 */
public class LoadMoreView extends FrameLayout {
    public static final int STATE_NONE = 0;
    public static final int STATE_MORE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;
    public static final int STATE_ERROR = 4;

    public interface OnErrorListener {
        void onErrorListener();
    }

    private final TextView mText;
    private int mState = STATE_NONE;
    private OnErrorListener mErrorListener;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mText.setTextColor(0xff999999);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mText.setPadding(padding, padding, padding, padding);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed load retries on tap. The state moves to loading before the
                // callback, so a second tap during the retry does nothing.
                if (mState == STATE_ERROR && mErrorListener != null) {
                    setState(STATE_LOADING);
                    mErrorListener.onErrorListener();
                }
            }
        });
        // Starts with the text gone, so the footer shows nothing until the caller sets a state.
        setState(STATE_NONE);
    }

    public void setErrorListener(OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Any value other than 1 to 4 shows empty text, but only STATE_NONE also hides the text view.
     */
    public void setState(int state) {
        mState = state;
        switch (state) {
            case STATE_MORE:
                mText.setText("上拉加载更多");
                break;
            case STATE_LOADING:
                mText.setText("正在加载...");
                break;
            case STATE_NO_MORE:
                mText.setText("没有更多了");
                break;
            case STATE_ERROR:
                mText.setText("加载失败，点击重试");
                break;
            default:
                mText.setText("");
                break;
        }
        mText.setVisibility(state == STATE_NONE ? GONE : VISIBLE);
    }

    /** True when the next page may be requested now; the view then shows it is loading. */
    public boolean canLoad() {
        // The check and the state change happen in one step, so repeated binds of the footer ask
        // for the page once. Further requests wait until the caller sets STATE_MORE again.
        if (mState == STATE_MORE) {
            setState(STATE_LOADING);
            return true;
        }
        return false;
    }
}
