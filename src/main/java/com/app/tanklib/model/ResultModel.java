package com.app.tanklib.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The outcome of one server call as the screens read it.
 * statue is 1 when the server answered code 200; otherwise it holds the server's code (e.g. 713),
 * or a negative value when there was no usable answer (no connection, unreadable reply).
 * message is the server's msg; data is the answer's body parsed into the model class the caller
 * named, list the body parsed as a list of that class, count the total a paged list reports.
 * responseJson is the raw text of an answer that is not wrapped (dictionary lookups).
 */
public class ResultModel<T> {
    public int statue;
    public String message;
    public T data;
    public T list;
    public int count;
    public String responseJson;

    /** Shows the server's message; a failure without one shows a generic text. */
    public void showToast(Context context) {
        // A success without a message shows nothing. Any non-empty message is shown, whatever the
        // statue.
        String text = message;
        if (TextUtils.isEmpty(text)) {
            if (statue == 1) {
                return;
            }
            text = "请求失败";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
