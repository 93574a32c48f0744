package com.ralvomex.ylibs.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Platform version checks and status bar styling.
 */
public class ApiUtils extends com.ralvomex.xlibs.utils.ApiUtils {

    /** True on Android 4.4 (KitKat) and later, where content can be drawn under the status bar. */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Lets the activity's content reach under a transparent status bar (KitKat and later; on
     * Lollipop and later the bar is fully transparent, before that translucent).
     */
    public static void setImgTransparent(Activity activity) {
        Window window = activity.getWindow();
        // On Lollipop and later the translucent flag is dropped and the window draws the bar
        // background, set to transparent. The layout flags let content extend under the bar while
        // its insets stay stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // Existing UI flags are kept by OR-ing the new ones in.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (isKitKat()) {
            // KitKat has no setStatusBarColor, so the translucent flag is the only way to reach
            // under the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Dark (true) or light (false) status bar icons and text; Android 6.0 and later only, earlier
     * versions are left as they are.
     */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // LIGHT_STATUS_BAR gives dark icons, so dark sets it and light clears it. All other
            // flags are kept.
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
