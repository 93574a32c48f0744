package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dallavan.mhealthp.zhuhai.model.DeviceVo;

import java.util.UUID;

/**
 * This device's description for the server. Its uuid is made once at random and then kept, so it
 * identifies the installation (push registration, message links) without reading any hardware id.
 */
public class DeviceUtil {
    private static final String PREFS = "device_info";
    private static final String KEY_UUID = "uuid";

    public static DeviceVo getDeviceInfo(Context context) {
        DeviceVo vo = new DeviceVo();
        vo.uuid = getUuid(context);
        vo.model = Build.MODEL;
        vo.manufacturer = Build.MANUFACTURER;
        vo.version = Build.VERSION.RELEASE;
        vo.platform = "android";
        return vo;
    }

    /**
     * Synchronized so two first calls at the same moment in this process cannot each create and
     * store a different uuid.
     */
    private static synchronized String getUuid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory preferences already hold the
            // value, so later reads get the same uuid. Clearing the app data makes a new one.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
