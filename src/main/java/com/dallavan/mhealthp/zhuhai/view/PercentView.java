/*
 * Draws a circular progress gauge in four layers: a white disc, a bitmap stretched into a slightly
 * smaller square, a light-grey full ring, and a yellow arc. The arc starts at 12 o'clock and
 * sweeps clockwise by progress/totalProgress of a full turn. The setters only change fields and
 * call invalidate(), so onDraw recomputes all geometry each time from the current view size and
 * strokeWidth. The bitmap is loaded lazily from a default drawable on the first draw, unless
 * setBimapResID has already supplied one.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;

public class PercentView extends View {
    private Paint paint;
    private int strokeWidth;

    //圆弧
    private RectF rectF;
    /**
     * With the defaults of 5 out of 10, a half ring is drawn until the setters are called.
     */
    private int totalProgress = 10;
    private int progress = 5;
    private final Context mContext;

    /**
     * Stays null until setBimapResID or the first onDraw fills it, and is then reused by every
     * later draw.
     */
    private Bitmap bitmap;
    public PercentView(Context context, AttributeSet attrs) {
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
        // Stores the result in strokeWidth instead of returning it; for example, 4dp at density
        // 2.0 gives 8px.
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
        // Both sides use the smaller one, so in a non-square view the gauge is a square anchored
        // at the top-left, not centred.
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
        // This is integer arithmetic: an 8px stroke gives a 12px inset, and a 7px stroke truncates
        // 10.5 to 10. An inset of 1.5 strokes keeps the outer half of the later ring stroke inside
        // the view.
        rectF.left = strokeWidth * 3 / 2;
        rectF.top = strokeWidth * 3 / 2;
        rectF.right = width - strokeWidth * 3 / 2;
        rectF.bottom = height - strokeWidth * 3 / 2;
        // With FILL style a 360-degree arc fills the whole oval, which gives the white disc behind
        // the picture.
        canvas.drawArc(rectF, -90, 360, false, paint);

        paint.setStyle(Paint.Style.STROKE);
        // The picture box is inset by 2.5 strokes (20px for an 8px stroke), so it sits inside the
        // inner edge of the ring drawn later.
        rectF.left = strokeWidth * 5 / 2;
        rectF.top = strokeWidth * 5 / 2;
        rectF.right = width - strokeWidth * 5 / 2;
        rectF.bottom = height -  strokeWidth * 5 / 2;
        if(null == bitmap){
            // The cast requires the resource to be a BitmapDrawable; any other drawable type
            // throws ClassCastException.
            BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.blood_xyz);
            bitmap = bd.getBitmap();
        }
        // A null source rect draws the whole bitmap stretched to rectF, ignoring its aspect ratio.
        canvas.drawBitmap(bitmap,null,rectF, paint);


        //画空圆
        paint.setColor(Color.rgb(231, 231, 231));// 线的颜色
        paint.setStyle(Paint.Style.STROKE);
        rectF.left = strokeWidth * 3 / 2;
        rectF.top = strokeWidth * 3 / 2;
        rectF.right = width - strokeWidth * 3 / 2;
        rectF.bottom = height - strokeWidth * 3 / 2;
        canvas.drawArc(rectF, -90, 360, false, paint);

        paint.setColor(Color.rgb(251, 206, 0));// 线的颜色
        // The float cast avoids integer division to 0; progress 3 of 10 gives a 108-degree sweep
        // clockwise from the top.
        canvas.drawArc(rectF, -90, (float) progress / totalProgress * 360, false, paint);
    }

    /**
     * 设置当前进度
     *
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        // Only the upper end is clamped: any value at or above totalProgress shows a full ring.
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
        // Progress is not re-clamped here, so set the total before the progress when both change.
        this.totalProgress = totalProgress;
        invalidate();
    }

    /**
     * 设置图片
     * @param resID  图片的资源ID
     */
    public void setBimapResID(int resID){
        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(resID);
        bitmap = bd.getBitmap();
        invalidate();
    }
    /**
     * 设置线宽
     *
     * @param strokeWidth 线宽
     */
    public void setStrokeWidthDp(int strokeWidth) {
        // The argument is in dp, and dp2Px overwrites strokeWidth with its pixel value.
        dp2Px(strokeWidth);
        invalidate();
    }
}
