package com.dallavan.mhealthp.zhuhai.view.wheelview;

/**
 * Result of a choice dialog: sure with the chosen value, or cancel.
 */
public interface SureOrCancel {
    /**
     * In CustomButtomDialog, item is the tapped row's index in the list the dialog was given.
     */
    void sure(int item);

    void cancel();
}
