package com.dallavan.mhealthp.zhuhai.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Window look of single screens: status bar colour, immersive layout and the soft keyboard.
 */
public class WindowUtil {

    /** Colours the status bar with a colour resource; 0 makes it transparent. */
    public static void setTitlecColor(Activity activity, int colorRes) {
        // setStatusBarColor exists from Android 5.0 (API 21), so older versions keep their bar as
        // it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar colour only takes effect with translucency cleared and system-bar
        // backgrounds drawn by the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Lets the content reach under the status bar; {@code darkText} asks for dark status-bar icons
     * (Android 6 and later) for light backgrounds.
     */
    public static void setImmerse(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This sets the whole flag value, so system UI flags set earlier on this window are
        // cleared.
        decor.setSystemUiVisibility(flags);
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showSoftKeyboard(View view, Context context) {
        // showSoftInput acts on the view holding focus, so focus comes first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
