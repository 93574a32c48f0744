package com.dallavan.mhealthp.zhuhai.view.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

/**
 * Slider check: a picture with a square gap at a random place and a square block that the slider
 * below moves from the left edge. Releasing the slider with the block's left edge within
 * {@link #TOLERANCE_DP} dp of the gap's left edge passes: the listener's onAccess gets the time the
 * drag took. Otherwise the failures are counted: onFailed gets the count, and at
 * {@link #MAX_FAILED_COUNT} failures onMaxFailed is called instead; either way the block goes back
 * to the start. The text each call returns is shown under the slider. reset puts a new gap and the
 * block back at the start, and with true also clears the failure count.
 */
public class Captcha extends LinearLayout {

    public interface CaptchaListener {
        String onAccess(long timems);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    public static final int TOLERANCE_DP = 5;
    public static final int MAX_FAILED_COUNT = 3;
    static final int BLOCK_DP = 48;
    /**
     * Progress divided by this is the block's fraction of the free width. For example, a 300 px
     * picture with a 144 px block at progress 500 puts the block's left edge at 78 px.
     */
    static final int SLIDER_MAX = 1000;

    private final PictureView picture;
    private final SeekBar seekBar;
    private final TextView hint;
    private final Random random = new Random();
    private CaptchaListener captchaListener;
    private int failCount;
    private long startTime;
    private boolean passed;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        picture = new PictureView(context);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
        seekBar = new SeekBar(context);
        seekBar.setMax(SLIDER_MAX);
        LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        seekParams.topMargin = dp(12);
        addView(seekBar, seekParams);
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(0xff999999);
        hint.setText("拖动滑块，将图块移入缺口");
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Fraction runs from 0 to 1.
                picture.setBlockFraction(progress / (float) SLIDER_MAX);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Drag time is measured from the first touch on the slider.
                startTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                check();
            }
        });
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    /** Left edge of the gap in pixels (-1 before the picture has a size). */
    int gapLeft() {
        return picture.gapLeft;
    }

    /** Judges where the slider was released. */
    void check() {
        // After a pass, or while there is no gap, a release is not judged.
        if (passed || picture.gapLeft < 0) {
            return;
        }
        String message;
        // The tolerance is in pixels: 5 dp at density 3 is 15 px, so a block at 190 against a gap
        // at 200 passes.
        if (Math.abs(picture.blockLeft() - picture.gapLeft) <= dp(TOLERANCE_DP)) {
            passed = true;
            // Disabled so a passed block cannot be dragged away.
            seekBar.setEnabled(false);
            long took = SystemClock.uptimeMillis() - startTime;
            message = captchaListener != null ? captchaListener.onAccess(took) : null;
        } else {
            failCount++;
            // setProgress(0) fires onProgressChanged, which moves the block back to the start.
            seekBar.setProgress(0);
            if (captchaListener == null) {
                message = null;
            } else if (failCount >= MAX_FAILED_COUNT) {
                message = captchaListener.onMaxFailed();
            } else {
                message = captchaListener.onFailed(failCount);
            }
        }
        // A null message leaves the current hint in place.
        if (message != null) {
            hint.setText(message);
        }
    }

    /** New gap, block back at the start; clearFailed also sets the failure count back to 0. */
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            failCount = 0;
        }
        // Cleared so check judges releases again.
        passed = false;
        seekBar.setEnabled(true);
        seekBar.setProgress(0);
        picture.placeGap();
    }

    /** The picture: gap and block are squares of BLOCK_DP at the same height. */
    private class PictureView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private float fraction;
        int gapLeft = -1;
        private int gapTop;

        PictureView(Context context) {
            super(context);
        }

        int blockSize() {
            // The block is BLOCK_DP, but no larger than the picture's shorter side and at least 1
            // px. Before layout that gives 1.
            return Math.min(dp(BLOCK_DP), Math.max(1, Math.min(getWidth(), getHeight())));
        }

        int blockLeft() {
            // The left edge runs from 0 to width - size, so a full slide puts the block flush with
            // the right edge.
            return Math.round(fraction * (getWidth() - blockSize()));
        }

        void setBlockFraction(float f) {
            fraction = f;
            invalidate();
        }

        /** The gap goes somewhere in the right two thirds, so the block never starts on it. */
        void placeGap() {
            int size = blockSize();
            // room is the range of possible left edges. With none, gapLeft is -1 and check refuses
            // to judge.
            int room = getWidth() - size;
            if (room <= 0) {
                gapLeft = -1;
                return;
            }
            // The gap's left edge falls in room/3..room. For example, room 300 gives 100..300
            // through nextInt(201).
            int from = room / 3;
            gapLeft = from + random.nextInt(Math.max(1, room - from + 1));
            // The gap's top falls in 0..height - size. max keeps nextInt's bound at least 1.
            gapTop = random.nextInt(Math.max(1, getHeight() - size + 1));
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new size places a new gap, because the old pixel position may no longer fit.
            placeGap();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            paint.setShader(new LinearGradient(0, 0, w, h, 0xff4fa3f7, 0xff7ed9a8, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
            // Without a gap, only the background is drawn.
            if (gapLeft < 0) {
                return;
            }
            int size = blockSize();
            rect.set(gapLeft, gapTop, gapLeft + size, gapTop + size);
            paint.setColor(0x99000000);
            canvas.drawRoundRect(rect, size / 8f, size / 8f, paint);
            int left = blockLeft();
            // The block shares the gap's top, so only its horizontal position matters.
            rect.set(left, gapTop, left + size, gapTop + size);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, size / 8f, size / 8f, paint);
        }
    }
}
