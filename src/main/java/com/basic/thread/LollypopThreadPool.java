package com.basic.thread;

import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * One worker thread per name: get returns the handler of the thread with that name, starting the
 * thread on first use (or again if it has quit), so every task posted under one name runs in order.
 */
public class LollypopThreadPool {
    private static final LollypopThreadPool instance = new LollypopThreadPool();

    private final Map<String, LollypopHandler> handlers = new HashMap<>();

    private LollypopThreadPool() {
    }

    public static LollypopThreadPool getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two first callers with one name share one thread.
     */
    public synchronized LollypopHandler get(String name) {
        LollypopHandler handler = handlers.get(name);
        // A name whose thread has quit gets a new thread and handler.
        if (handler == null || !handler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread(name);
            // getLooper waits until the started thread has its looper, so the handler is ready
            // here.
            thread.start();
            handler = new LollypopHandler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
