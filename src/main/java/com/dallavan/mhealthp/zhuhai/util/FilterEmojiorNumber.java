package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.widget.EditText;

/**
 * For name fields: removes emoji and digits as they are typed.
 */
public class FilterEmojiorNumber extends FilterEmoji {

    public FilterEmojiorNumber(EditText editText, Context context) {
        super(editText, context);
    }

    @Override
    protected String filter(String text) {
        // Character.isDigit also matches digits of other scripts, such as full-width digits.
        return removeEmoji(text, true);
    }

    @Override
    protected String rejectMessage() {
        return "不支持输入表情或数字";
    }
}
