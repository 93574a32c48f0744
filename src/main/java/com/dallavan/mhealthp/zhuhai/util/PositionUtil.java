package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's position once: latitude and longitude (bd09ll), the address and the points
 * of interest around it, reported through a {@link positionCallback}. Location stops after the
 * first fix.
 */
public class PositionUtil {

    /** Receives one position. May be called off the main thread. */
    public interface positionCallback {
        void getLatitudeAndLLongitude(double latitude, double longitude);

        void getAddress(Address address);

        void getPoi(List<Poi> listPoi);
    }

    private final LocationClient client;
    private positionCallback callback;

    public PositionUtil(Context context) {
        // The application context, so the client does not hold an activity.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates are reported in bd09ll.
        option.setCoorType("bd09ll");
        // "all" asks for the address, which deliver reports when present.
        option.setAddrType("all");
        // 0 asks for one fix instead of periodic updates. deliver also stops the client.
        option.setScanSpan(0);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                deliver(location);
            }
        });
    }

    public void setCallback(positionCallback callback) {
        this.callback = callback;
    }

    /** Starts locating; the callback is told once and locating stops. */
    public void getPosition() {
        // Set the callback before the fix arrives, or the result is dropped.
        client.start();
    }

    private void deliver(BDLocation location) {
        // Stopped first, so even a null location or a missing callback ends locating. getPosition
        // can start it again.
        client.stop();
        if (location == null || callback == null) {
            return;
        }
        // Order: coordinates, then the address (only when present), then the POIs. The POI list is
        // never null; when there are none it is an empty list.
        callback.getLatitudeAndLLongitude(location.getLatitude(), location.getLongitude());
        if (location.getAddress() != null) {
            callback.getAddress(location.getAddress());
        }
        List<Poi> pois = location.getPoiList();
        callback.getPoi(pois == null ? new ArrayList<Poi>() : pois);
    }
}
