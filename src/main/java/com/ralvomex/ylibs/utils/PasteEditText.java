/*
 * Intercepts the paste menu action so clipboard text arrives without styling. On Android 6.0 and
 * later it reroutes the action to the platform's plain-text paste; on earlier versions it inserts
 * the first clip item's text over the selection itself.
 */
package com.ralvomex.ylibs.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Chat input field whose paste inserts the clipboard as plain text, dropping any styling, so the
 * message sent is exactly the characters shown.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Every other menu action goes unchanged to EditText.
        if (id == android.R.id.paste) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return super.onTextContextMenuItem(android.R.id.pasteAsPlainText);
            }
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText also yields text for URI or intent items, and toString drops any
                // spans.
                CharSequence text = clip.getItemAt(0).coerceToText(getContext()).toString();
                // With no cursor the selection is -1 and is clamped to 0; a backwards selection
                // has start after end, hence the min and max.
                int start = Math.max(0, getSelectionStart());
                int end = Math.max(0, getSelectionEnd());
                getText().replace(Math.min(start, end), Math.max(start, end), text);
            }
            // Returns true even when the clipboard is empty, so the action counts as handled.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
