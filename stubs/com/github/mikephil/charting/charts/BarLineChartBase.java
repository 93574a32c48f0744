// Stand-in for the chart library's chart base (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.Arrays;
import java.util.List;

/**
 * A View that draws the given lines over x labels and a y scale on a Canvas, with the border
 * sides asked for; with touch on it can be dragged sideways and pinch-zoomed along x.
 */
public abstract class BarLineChartBase extends View {
    public enum BorderPosition {LEFT, BOTTOM}

    private LineData data;
    private final XLabels xLabels = new XLabels();
    private boolean startAtZero = true;
    private boolean drawYValues = true;
    private boolean drawBorder;
    private List<BorderPosition> borders = Arrays.asList(BorderPosition.LEFT, BorderPosition.BOTTOM);
    private String description = "";
    private String noDataText = "";
    private boolean drawGridBackground = true;
    private boolean drawVerticalGrid = true;
    private boolean drawUnitsInChart;
    private boolean highlightEnabled = true;
    private boolean highlightIndicatorEnabled = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;

    private float phaseX = 1f;   // share of the x range drawn (animateX)
    private float zoomX = 1f;    // 1 = all x values visible
    private float panX;          // first visible x, in x-index units
    private float lastTouchX;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(dp(10));
        textPaint.setColor(Color.DKGRAY);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = pinchZoom ? detector.getScaleFactor()
                        : (detector.getCurrentSpanX() > 0 && detector.getPreviousSpanX() > 0
                        ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : 1f);
                // Only the x range is ever zoomed, whichever way pinchZoom is set, so a pinch
                // never changes the y scale; in the chart library, pinch zoom on scales x and y
                // together.
                zoomX = Math.max(1f, Math.min(10f, zoomX * factor));
                clampPan();
                invalidate();
                return true;
            }
        });
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setData(LineData data) {
        this.data = data;
        zoomX = 1f;
        panX = 0f;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    /** Whether unit texts are drawn in the chart; no unit is ever set here, so nothing is drawn. */
    public void setDrawUnitsInChart(boolean enabled) {
        drawUnitsInChart = enabled;
    }

    /** true: the y scale always includes zero; false: it spans only the data. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
        invalidate();
    }

    /** Whether each point's value is written next to it. */
    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
        invalidate();
    }

    public void setDrawBorder(boolean enabled) {
        drawBorder = enabled;
        invalidate();
    }

    public void setBorderPositions(BorderPosition[] positions) {
        borders = Arrays.asList(positions);
        invalidate();
    }

    /** Text drawn at the bottom right; empty draws nothing. */
    public void setDescription(String desc) {
        description = desc != null ? desc : "";
        invalidate();
    }

    /** Text drawn in the middle while there is nothing to draw. */
    public void setNoDataTextDescription(String text) {
        noDataText = text != null ? text : "";
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Whether a vertical grid line is drawn at each x label. */
    public void setDrawVerticalGrid(boolean enabled) {
        drawVerticalGrid = enabled;
        invalidate();
    }

    /** Whether touching marks a value; marking is not drawn by this stand-in, which no caller enables. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        // Stored and never read here, so no indicator lines are drawn for a marked value, unlike
        // the chart library, which draws them when highlighting is on.
        highlightIndicatorEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** true: zoom by the pinch distance; false: by its horizontal extent only. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
        if (dragEnabled && event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.getX();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float width = getWidth() - left() - right();
                if (width > 0) {
                    panX -= (event.getX() - lastTouchX) / width * (xCount() - 1) / zoomX;
                    clampPan();
                    invalidate();
                }
                lastTouchX = event.getX();
            }
        }
        return true;
    }

    private int xCount() {
        int count = data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) count = Math.max(count, e.getXIndex() + 1);
        }
        return Math.max(count, 2);
    }

    private void clampPan() {
        if (data == null) return;
        float visible = (xCount() - 1) / zoomX;
        panX = Math.max(0f, Math.min(xCount() - 1 - visible, panX));
    }

    private float left() {
        return dp(36);
    }

    private float right() {
        return dp(12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = left(), top = dp(12), right = getWidth() - right(), bottom = getHeight() - dp(24);
        boolean empty = data == null || data.getDataSets().isEmpty();
        if (!empty) {
            empty = true;
            for (LineDataSet set : data.getDataSets()) if (!set.getEntries().isEmpty()) empty = false;
        }
        if (empty) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        if (right <= left || bottom <= top) return;

        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        if (startAtZero) {
            yMin = Math.min(0f, yMin);
            yMax = Math.max(0f, yMax);
        }
        if (yMax - yMin < 1e-6f) {
            yMax += 1f;
            yMin -= 1f;
        }
        int count = xCount();
        float visible = (count - 1) / zoomX;
        float xScale = (right - left) / visible;
        float yScale = (bottom - top) / (yMax - yMin);

        if (drawGridBackground) {
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, gridPaint);
        }
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);

        // y scale: 5 steps, with horizontal grid lines
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 5; i++) {
            float value = yMin + (yMax - yMin) * i / 5f;
            float y = bottom - (value - yMin) * yScale;
            canvas.drawLine(left, y, right, y, gridPaint);
            canvas.drawText(format(value), left - dp(4), y + dp(3), textPaint);
        }

        // x labels (and vertical grid lines), thinned out so they do not overlap
        List<String> xVals = data.getXVals();
        textPaint.setTextAlign(Paint.Align.CENTER);
        int step = Math.max(1, (int) Math.ceil(dp(40) / xScale));
        canvas.save();
        canvas.clipRect(left - dp(20), 0, right + dp(20), getHeight());
        for (int i = 0; i < xVals.size(); i += step) {
            float x = left + (i - panX) * xScale;
            if (x < left - 1 || x > right + 1) continue;
            if (drawVerticalGrid) canvas.drawLine(x, top, x, bottom, gridPaint);
            canvas.drawText(String.valueOf(xVals.get(i)), x, bottom + dp(14), textPaint);
        }
        canvas.restore();

        // lines, drawn up to the animation phase
        canvas.save();
        canvas.clipRect(left, top - dp(4), right, bottom + dp(4));
        float lastX = (count - 1) * phaseX;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean started = false;
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() > lastX) continue;
                float x = left + (e.getXIndex() - panX) * xScale;
                float y = bottom - (e.getVal() - yMin) * yScale;
                if (started) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    started = true;
                }
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, linePaint);
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() > lastX) continue;
                float x = left + (e.getXIndex() - panX) * xScale;
                float y = bottom - (e.getVal() - yMin) * yScale;
                if (set.isDrawCirclesEnabled()) {
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleSize()), linePaint);
                }
                if (drawYValues) canvas.drawText(format(e.getVal()), x, y - dp(6), textPaint);
            }
        }
        canvas.restore();

        if (drawBorder) {
            gridPaint.setColor(Color.DKGRAY);
            if (borders.contains(BorderPosition.LEFT)) canvas.drawLine(left, top, left, bottom, gridPaint);
            if (borders.contains(BorderPosition.BOTTOM)) canvas.drawLine(left, bottom, right, bottom, gridPaint);
        }
        if (!description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), textPaint);
        }
    }

    private static String format(float value) {
        return Math.abs(value - Math.round(value)) < 0.05f ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
