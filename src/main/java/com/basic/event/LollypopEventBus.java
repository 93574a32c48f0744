package com.basic.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts on the process-wide default EventBus: a subscriber registers there
 * (EventBus.getDefault().register) and receives LollypopEvent in a method annotated @Subscribe.
 */
public class LollypopEventBus {

    private LollypopEventBus() {
    }

    /**
     * EventBus delivers to subscribers registered for the posted object's class.
     */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
