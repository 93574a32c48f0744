/*
 * Draws one month as a seven-column grid: a header row of weekday labels, then the days laid out
 * from the column of the 1st, each with an optional decor background and today marked. The year
 * and the 1-based month come from setDate and default to the current month. Each setter that
 * changes the picture calls invalidate. A touch goes through dayAt, which reverses the drawing
 * layout, and a click is reported only when the press and the release land on the same day.
 */
package com.app.tanklib.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.util.DensityUtil;

import java.util.Calendar;

/**
 * The grid of one month: a row of weekday names and six rows of days, Sunday first.
 */
class MonthView extends View {
    /**
     * Receives the shown year, the 1-based month and the tapped day.
     */
    interface OnDayClickListener {
        void onDayClick(int year, int month, int day);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cell = new Rect();
    private final int rowHeight;
    private int year;
    private int month;
    private DPDecor decor;
    private boolean todayDisplay = true;
    private OnDayClickListener listener;
    private float downX;
    private float downY;

    MonthView(Context context) {
        super(context);
        rowHeight = DensityUtil.dip2px(context, 40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dip2px(context, 15));
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    void setDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
        invalidate();
    }

    void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: one header row plus six day rows fit any month, since the
        // last index is at most 6 + 30 = 36, and 36 / 7 + 1 = 6.
        setMeasuredDimension(width, rowHeight * 7);
    }

    /** Column of the first day of the month, 0 for Sunday. */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields so only the date set below decides the result; month
        // - 1 turns the 1-based month into Calendar's 0-based one. Example: a month starting on a
        // Wednesday gives DAY_OF_WEEK 4, so column 3.
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / 7;
        if (cellWidth <= 0) {
            return;
        }
        // ascent is negative and descent positive, so subtracting their mean from a row's centre
        // puts the middle of the text on that centre.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        textPaint.setColor(0xff999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2f, rowHeight / 2f - textOffset, textPaint);
        }
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        int first = firstColumn();
        int days = daysInMonth();
        // Side of the square handed to the decor: the smaller cell dimension less a 4 dp margin,
        // centred on the day.
        int size = Math.min(cellWidth, rowHeight) - DensityUtil.dip2px(getContext(), 4);
        for (int day = 1; day <= days; day++) {
            // With the 1st in column 3, day 5 has index 7, which is column 0 of day row 2 (row 0
            // is the header).
            int index = first + day - 1;
            int col = index % 7;
            int row = index / 7 + 1;
            int cx = cellWidth * col + cellWidth / 2;
            int cy = rowHeight * row + rowHeight / 2;
            cell.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            if (decor != null && DPCManager.getInstance().isDecorBG(year, month, day)) {
                decor.drawDecorBG(canvas, cell, decorPaint);
            }
            // Today is marked only when todayDisplay is on and the shown year and month are the
            // current ones; its cell is drawn in red with a marker text in place of the number.
            boolean isToday = todayDisplay && thisMonth && today.get(Calendar.DAY_OF_MONTH) == day;
            textPaint.setColor(isToday ? 0xffe53935 : 0xff333333);
            canvas.drawText(isToday ? "今" : String.valueOf(day), cx, cy - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true for the press lets this view receive the matching release.
                return true;
            case MotionEvent.ACTION_UP:
                int day = dayAt(downX, downY);
                if (day > 0 && day == dayAt(event.getX(), event.getY()) && listener != null) {
                    listener.onDayClick(year, month, day);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The day under a point of the grid, 0 for none. */
    int dayAt(float x, float y) {
        int cellWidth = getWidth() / 7;
        if (cellWidth <= 0 || y < rowHeight) {
            return 0;
        }
        int col = (int) (x / cellWidth);
        int row = (int) (y / rowHeight) - 1;
        if (col < 0 || col > 6 || row < 0 || row > 5) {
            return 0;
        }
        // Inverse of the index in onDraw: with the 1st in column 3, row 1 and column 0 give 7 + 0
        // - 3 + 1 = 5. Cells before the 1st or after the last day fall outside 1..days and return
        // 0.
        int day = row * 7 + col - firstColumn() + 1;
        return day >= 1 && day <= daysInMonth() ? day : 0;
    }
}
