// Stand-in for the picker library's time picker (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Columns for the fields setType switches on (year, month, day, hour, minute, second), kept
 * within the range given by setRangDate; confirming hands the chosen date to the listener.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();
    private final Calendar start, end;

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) current.setTimeInMillis(options.date.getTimeInMillis());
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(1900);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : yearStart(2101);
        if (options.endDate == null) end.add(Calendar.MILLISECOND, -1);
        for (int i = 0; i < 6; i++) {
            if (options.type != null && i < options.type.length && options.type[i]) {
                final int index = i;
                pickers[i] = addColumn();
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        set(index, newVal);
                        refresh();
                    }
                });
            }
        }
        clamp();
        refresh();
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    /** Sets one field, keeping the day within the month (31 Jan -> Feb gives 28/29 Feb). */
    private void set(int index, int shown) {
        int value = index == 1 ? shown - 1 : shown;
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(FIELDS[index], value);
        if (index != 2) {
            day = Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            day = value;
        }
        current.set(Calendar.DAY_OF_MONTH, day);
        clamp();
    }

    private void clamp() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
    }

    /** Sets each column's range (narrowed at the ends of the allowed range) and value from the date. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = current.getActualMinimum(field);
            int max = current.getActualMaximum(field);
            if (i == 0) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else {
                if (atStart) min = Math.max(min, start.get(field));
                if (atEnd) max = Math.min(max, end.get(field));
            }
            int value = current.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            int offset = i == 1 ? 1 : 0; // months are shown 1-12
            if (pickers[i] == null) continue;
            String[] texts = new String[max - min + 1];
            String label = options.labels != null && i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
            for (int v = min; v <= max; v++) {
                int shown = v + offset;
                texts[v - min] = (i == 0 || shown > 9 ? String.valueOf(shown) : "0" + shown) + label;
            }
            fill(pickers[i], min + offset, max + offset, texts, value + offset, options.cyclic);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), v);
        }
    }
}
