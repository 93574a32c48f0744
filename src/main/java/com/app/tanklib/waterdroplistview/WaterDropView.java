/*
 * Draws a filled drop whose shape follows pull, a fraction from 0 to 1. setPull clamps and stores
 * the fraction and redraws only on a change, and onDraw derives every size from the view's width,
 * height and pull.
 */
package com.app.tanklib.waterdroplistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The drop of the list's header: a ball that stretches into a drop as the list is pulled
 * (pull from 0 to 1 of the refresh distance).
 */
class WaterDropView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float pull;

    WaterDropView(Context context) {
        super(context);
        paint.setColor(0xff1fac8c);
        paint.setStyle(Paint.Style.FILL);
    }

    void setPull(float pull) {
        float value = Math.max(0f, Math.min(1f, pull));
        if (value != this.pull) {
            this.pull = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // At pull 0 one circle of radius maxRadius shows. Example at pull 1 in a 120x180 view:
        // maxRadius 30, topRadius 18, bottomRadius 7.5, topY 20 and bottomY 170.5, leaving 2px
        // under the lower circle.
        float maxRadius = Math.min(width, height) / 4f;
        float topRadius = maxRadius * (1f - 0.4f * pull);
        float bottomRadius = maxRadius * (1f - 0.75f * pull);
        float cx = width / 2f;
        float topY = topRadius + 2;
        float bottomY = topY + (height - topY - bottomRadius - 2) * pull;
        canvas.drawCircle(cx, topY, topRadius, paint);
        if (pull > 0f) {
            canvas.drawCircle(cx, bottomY, bottomRadius, paint);
            float midY = (topY + bottomY) / 2f;
            // Curved sides narrowing from topRadius to bottomRadius join the two circles into one
            // drop.
            path.reset();
            path.moveTo(cx - topRadius, topY);
            path.quadTo(cx - bottomRadius, midY, cx - bottomRadius, bottomY);
            path.lineTo(cx + bottomRadius, bottomY);
            path.quadTo(cx + bottomRadius, midY, cx + topRadius, topY);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
