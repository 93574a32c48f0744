package com.basic.util;

/**
 * A result handed back to the caller: whether it succeeded and the object it concerns.
 */
public interface Callback {
    /**
     * The object is untyped, so the receiver casts it to whatever type the caller passed.
     */
    void doCallback(boolean success, Object object);
}
