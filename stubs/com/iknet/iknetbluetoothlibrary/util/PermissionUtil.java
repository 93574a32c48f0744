// Stand-in for the Bluetooth device library's permission helper (com.iknet.iknetbluetoothlibrary), written from this app's callers.
package com.iknet.iknetbluetoothlibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** Whether the app may read the location (fine or coarse); asks for nothing. */
    public static boolean checkLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
