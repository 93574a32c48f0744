package com.basic.event;

/**
 * Envelope for one event posted through LollypopEventBus; subscribers receive the envelope and
 * take the payload from getEvent().
 */
public class LollypopEvent<T> {
    /**
     * Any value, null included, is passed through as given.
     */
    private final T event;

    public LollypopEvent(T event) {
        this.event = event;
    }

    public T getEvent() {
        return event;
    }
}
