package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.location.LocationManager;

import com.app.tanklib.AppContext;

/**
 * Device state checks that need no screen.
 */
public class AppUtil {

    /** True when the device's GPS location provider is switched on. */
    public static boolean isGpsEnabled() {
        // The app-wide context, so no screen is needed; without one the answer is false.
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location being on is not enough.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
