package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes emoji from an input field as they are typed or pasted, with a short notice.
 */
public class FilterEmoji implements TextWatcher {
    protected final EditText editText;
    protected final Context context;
    private boolean filtering;

    public FilterEmoji(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace below calls afterTextChanged again, and this flag ends that nested call at
        // once.
        if (filtering) {
            return;
        }
        String text = s.toString();
        String kept = filter(text);
        if (!kept.equals(text)) {
            filtering = true;
            // The cursor moves back by the number of chars removed and is clamped to the new text.
            // With "ab" plus an emoji (4 chars) and the cursor at 4, it lands at 2.
            int cursor = Math.min(Math.max(editText.getSelectionEnd() - (text.length() - kept.length()), 0), kept.length());
            s.replace(0, s.length(), kept);
            editText.setSelection(cursor);
            filtering = false;
            ToastSingle.showToast(context, rejectMessage());
        }
        // Runs on every change, whether or not anything was removed, but not in the nested call
        // caused by replace.
        afterFiltered(s);
    }

    /** The text with the characters this filter refuses taken out. */
    protected String filter(String text) {
        return removeEmoji(text, false);
    }

    protected String rejectMessage() {
        return "不支持输入表情";
    }

    /** Runs after every change, once refused characters are gone. */
    protected void afterFiltered(Editable s) {
    }

    /** The text without emoji, and without digits too when {@code digits} is set. */
    static String removeEmoji(String text, boolean digits) {
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            // Walks by code point, so an emoji made of a surrogate pair is removed whole, not
            // half.
            int cp = text.codePointAt(i);
            if (!isEmoji(cp) && !(digits && Character.isDigit(cp))) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** Emoji, pictographs, their joiners and variation selectors. */
    static boolean isEmoji(int cp) {
        // Everything in these ranges goes, including plain symbols that fall inside them. Of a
        // keycap sequence only the base digit or sign stays.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D;
    }
}
