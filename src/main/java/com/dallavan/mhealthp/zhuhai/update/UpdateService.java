package com.dallavan.mhealthp.zhuhai.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dallavan.mhealthp.zhuhai.model.update.BaseUpdateVo;

/**
 * Runs a forced update's download in a service, so it goes on while the app waits for it.
 */
public class UpdateService extends Service {
    /**
     * One binder for the service; every bound client gets the same one.
     */
    private final MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        /**
         * Returns at once; the download runs on its own thread.
         */
        public void startDownload(Context context, String downloadDir, BaseUpdateVo updateVo) {
            new UpdateThread(context, downloadDir, updateVo).start();
        }
    }

    /**
     * The service lives while a client is bound to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
