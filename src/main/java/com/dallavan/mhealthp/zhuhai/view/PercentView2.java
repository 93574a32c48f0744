/*
 * Draws a circular progress gauge as a white disc, a light-grey ring and a yellow arc from 12
 * o'clock, with no picture and with the arc sweeping counter-clockwise. The setters change fields
 * and call invalidate(), and onDraw recomputes every rectangle from the view size and strokeWidth
 * on each draw.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PercentView2 extends View {
    private Paint paint;
    private int strokeWidth;

    //圆弧
    private RectF rectF;
    /**
     * With the defaults of 5 out of 10, the arc covers half the ring.
     */
    private int totalProgress = 10;
    private int progress = 5;
    private final Context mContext;

    public PercentView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rectF = new RectF();
        paint = new Paint();

        dp2Px(4);//默认4dp的线宽
    }

    /**
     * 需要将dp转换为px，才能用于为canvans设置线宽了
     *
     * @param dp dp值
     */
    private void dp2Px(int dp) {
        // For example, 4dp at density 3.0 yields 12px, which is stored in strokeWidth.
        strokeWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        ));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The gauge is a square with the smaller side, anchored at the top-left rather than
        // centred.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }
        paint.setAntiAlias(true);// 抗锯齿
        paint.setStrokeWidth(strokeWidth); // 线宽

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 255, 255));// 线的颜色
        rectF.right = width;
        rectF.bottom = height;
        // The inset is 1.5 strokes, truncated by integer division; a 12px stroke gives 18px, which
        // keeps the ring's outer half-stroke inside the view.
        rectF.left = strokeWidth * 3 / 2;
        rectF.top = strokeWidth * 3 / 2;
        rectF.right = width - strokeWidth * 3 / 2;
        rectF.bottom = height - strokeWidth * 3 / 2;
        // FILL style with a full 360-degree sweep paints a solid white disc under the ring.
        canvas.drawArc(rectF, -90, 360, false, paint);

        paint.setStyle(Paint.Style.STROKE);
        rectF.left = strokeWidth * 5 / 2;
        rectF.top = strokeWidth * 5 / 2;
        rectF.right = width - strokeWidth * 5 / 2;
        rectF.bottom = height -  strokeWidth * 5 / 2;


        //画空圆
        paint.setColor(Color.rgb(231, 231, 231));// 线的颜色
        paint.setStyle(Paint.Style.STROKE);
        rectF.left = strokeWidth * 3 / 2;
        rectF.top = strokeWidth * 3 / 2;
        rectF.right = width - strokeWidth * 3 / 2;
        rectF.bottom = height - strokeWidth * 3 / 2;
        canvas.drawArc(rectF, -90, 360, false, paint);

        paint.setColor(Color.rgb(251, 206, 0));// 线的颜色
        // The negated sweep runs counter-clockwise: progress 3 of 10 gives -108 degrees, drawn
        // from the top through the left side.
        canvas.drawArc(rectF, -90, -((float) progress / totalProgress) * 360, false, paint);
    }

    /**
     * 设置当前进度
     *
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        // Values at or above the total show a full ring; smaller values, including negatives, are
        // stored as given.
        if (progress >= totalProgress) {
            this.progress = totalProgress;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    /**
     * 设置总进度
     *
     * @param totalProgress 总进度
     */
    public void setTotalProgress(int totalProgress) {
        // Progress is not re-clamped here, so set the total first when changing both.
        this.totalProgress = totalProgress;
        invalidate();
    }

    /**
     * 设置线宽
     *
     * @param strokeWidth 线宽
     */
    public void setStrokeWidthDp(int strokeWidth) {
        // The parameter is in dp and replaces the pixel stroke width through dp2Px.
        dp2Px(strokeWidth);
        invalidate();
    }
}
