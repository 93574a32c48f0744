package com.dallavan.mhealthp.zhuhai.view;

/**
 * Result of a choice dialog carrying the chosen value: sure with it, or cancel.
 */
public interface SureOrCancel2<T> {
    /**
     * Receives the chosen value. cancel carries none.
     */
    void sure(T item);

    void cancel();
}
