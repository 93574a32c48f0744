/*
 * An ImageView the user can drag with one finger and tap. Every touch is consumed here.
 * ACTION_DOWN records the touch point and, on the first touch only, the drag bounds. ACTION_MOVE
 * shifts the view by the finger's offset and clamps it to stay edgeWidth inside those bounds.
 * ACTION_UP reports a tap to the Onclick callback when the press was short.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RealtimeImageView extends ImageView {
    private int lastX;
    private int lastY;
    /**
     * Holds the screen width in pixels, read once on the first ACTION_DOWN.
     */
    private int widthMax;
    /**
     * Holds the parent's height, also cached on the first ACTION_DOWN; later size changes of the
     * parent are not picked up.
     */
    private int heightMax;
    private int moveCount;
    private boolean initFlag = true;
    // 拖动时与边界保留的距离
    private int edgeWidth;
    private Context context;

    /**
     * Callback fired for a short press, registered through setOnClick.
     */
    public interface Onclick{
        void onclick();
    }
    private Onclick onclick;
    public RealtimeImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RealtimeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RealtimeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // A 10dp margin; for example, 30px at density 3.0.
        edgeWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        ));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These coordinates are relative to this view, which moves along with the finger. The
        // offset is therefore always measured from the point pressed on ACTION_DOWN, which is why
        // lastX and lastY are not updated during moves.
        int rawX = (int) event.getX();
        int rawY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                lastX = rawX;
                lastY = rawY;

                // Reading the parent's height needs the view to be attached to a parent, which a
                // touch ensures.
                if(initFlag){
                    initFlag = false;
                    widthMax = context.getResources().getDisplayMetrics().widthPixels;
                    heightMax = ((View)this.getParent()).getHeight();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                //根据上次手指离屏幕的位置与此次手指离屏幕的位置差总出手指移动距离
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                //根据手指移动距离计算ImageView最终的位置
                int l = getLeft() + dx;
                int t = getTop() + dy;
                int r = getRight() + dx;
                int b = getBottom() + dy;
                // 边界检查，保证ImageView不会被拖出边界，下面的逻辑表现为当ImageView某边与屏幕某边沾边时，
                // 不能继续朝该边拖动
                if (l + getWidth() >= widthMax - edgeWidth) {
                    l = widthMax - getWidth() - edgeWidth;
                    r = widthMax - edgeWidth;
                }
                if (t + getHeight() >= heightMax - edgeWidth) {
                    t = heightMax - getHeight() - edgeWidth;
                    b = heightMax - edgeWidth;
                }
                if (l <= edgeWidth) {
                    l = edgeWidth;
                    r = edgeWidth + getWidth();
                }
                if (t <= edgeWidth) {
                    t = edgeWidth;
                    b = edgeWidth + getHeight();
                }
                // Moves the view by setting its bounds directly, not through its layout params.
                layout(l, t, r, b);

                break;
            case MotionEvent.ACTION_UP:
                //手指按下到抬起的时间不足100毫秒时认为是「单击事件」
                long deltalTime = event.getEventTime() - event.getDownTime();
                int deltalX = Math.abs(rawX - lastX);
                int deltalY = Math.abs(rawY - lastY);
                if (deltalTime < 100 && onclick != null) {
                    onclick.onclick();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps MOVE and UP events arriving for the same gesture.
        return true;
    }

    /**
     * Passing null stops tap callbacks.
     */
    public void setOnClick(Onclick onclick){
        this.onclick = onclick;
    }

}
