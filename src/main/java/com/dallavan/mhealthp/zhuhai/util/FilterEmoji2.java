package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

/**
 * For comment fields: removes emoji and shows how many characters have been written in
 * {@code countView}, as "n/max" when the field has a length limit, otherwise "n".
 */
public class FilterEmoji2 extends FilterEmoji {
    private final TextView countView;

    public FilterEmoji2(TextView countView, EditText editText, Context context) {
        super(editText, context);
        this.countView = countView;
    }

    @Override
    protected void afterFiltered(Editable s) {
        if (countView == null) {
            return;
        }
        int max = -1;
        // With several LengthFilters the last one wins; with none, only the count is shown.
        for (InputFilter f : editText.getFilters()) {
            if (f instanceof InputFilter.LengthFilter) {
                max = ((InputFilter.LengthFilter) f).getMax();
            }
        }
        // length() counts UTF-16 chars, the same unit LengthFilter limits.
        countView.setText(max > 0 ? s.length() + "/" + max : String.valueOf(s.length()));
    }
}
