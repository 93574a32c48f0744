package com.basic.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to one named worker thread of LollypopThreadPool.
 */
public class LollypopHandler extends Handler {

    /**
     * Package-private, so only code in this package, such as LollypopThreadPool, makes these.
     */
    LollypopHandler(Looper looper) {
        super(looper);
    }
}
