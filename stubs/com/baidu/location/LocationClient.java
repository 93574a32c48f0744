// Stand-in for the Baidu location SDK's client (com.baidu.location), written from this app's callers.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * No location service runs here: once started, the client answers its listeners on the main
 * thread with the location a run has set through setLocationForRun, and with nothing while none
 * is set (the default). With a scan span of 1000 ms or more it answers again at that interval
 * until stopped.
 */
public class LocationClient {
    private static BDLocation runLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            BDLocation location = runLocation;
            if (!started || location == null) return;
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                if (started) listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    /** The location every client answers with from now on; null (the default) answers nothing. */
    public static void setLocationForRun(BDLocation location) {
        runLocation = location;
    }

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(answer);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(answer);
    }
}
