/*
 * Drives a countdown that rewrites a TextView on each tick, using the type passed to the
 * constructor to pick between two payment-deadline messages and a seconds-only label. The view is
 * held through a weak reference, and the timer cancels itself once the view has been collected.
 * Each tick also stores the remaining whole seconds in a static field shared by every instance. An
 * optional listener set through the setter is called when the countdown ends.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.os.CountDownTimer;
import android.text.Html;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 自定义倒计时，用于倒计时显示控件
 */
public class CountDownTimerUtils extends CountDownTimer {
    /**
     * Stays null unless the setter is called; onFinish then notifies nobody.
     */
    OnCountTimeFinishListenter onCountTimeFinishListenter;
    /**
     * Weak, so a running timer does not keep the view alive; onTick checks it before every use.
     */
    WeakReference<TextView> mTextView;
    private int type; //1、2 显示支付剩余时间，3 只显示秒数
    /**
     * Static, so it holds the last tick's whole seconds from whichever instance ticked most
     * recently.
     */
    public static long countTime = 0;

    /**
     * @param textView          The TextView
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {#start()} until the countdown is done and {#onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {#onTick(long)} callbacks.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, int type) {
        super(millisInFuture, countDownInterval);
        mTextView = new WeakReference<>(textView);
        this.type = type;
    }


    @Override
    public void onTick(long l) {
        // The view has been collected, so the timer stops rather than writing to nothing.
        if (mTextView.get() == null) {
            cancle();
            return;
        }
        // Example: l = 125500 gives timeCount = 125, minutes 125500 / 60000 = 2 and seconds 125 %
        // 60 = 5, shown as 2分5秒.
        long timeCount = l / 1000;
        countTime = timeCount;
        if (type == 1) {
            mTextView.get().setText(Html.fromHtml("支付剩余<font color='#35b46f'>" + l / (1 * 60 * 1000) + "</font>分<font color='#35b46f'>" + timeCount % 60 + "</font>秒,预期请重新申请"));
        } else if (type == 2) {
            mTextView.get().setText(Html.fromHtml("请在<font color='#35b46f'>" + l / (1 * 60 * 1000) + "</font>分<font color='#35b46f'>" + timeCount % 60 + "</font>秒内支付完成"));
        } else if (type == 3) {
            // Only the seconds modulo 60 are shown, so 75 seconds remaining displays as "15s".
            mTextView.get().setText(timeCount % 60 + "s");
        }

    }

    @Override
    public void onFinish() {
        // The listener is notified before the view check, so it runs even if the view is gone.
        if (onCountTimeFinishListenter != null) {
            onCountTimeFinishListenter.onFinsh();
        }
        if (mTextView.get() == null) {
            cancle();
        }
    }

    /**
     * Delegates to CountDownTimer.cancel, which stops any further onTick calls.
     */
    public void cancle() {
        cancel();
    }


    public interface OnCountTimeFinishListenter {
        void onFinsh();
    }

    public void setOnCountTimeFinishListenter(OnCountTimeFinishListenter onCountTimeFinishListenter) {
        this.onCountTimeFinishListenter = onCountTimeFinishListenter;
    }
}
