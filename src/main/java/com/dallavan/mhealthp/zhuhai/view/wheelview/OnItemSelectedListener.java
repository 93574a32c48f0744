package com.dallavan.mhealthp.zhuhai.view.wheelview;

/**
 * Called when a wheel settles on an item; index is the item's position in the wheel's list.
 */
public interface OnItemSelectedListener {
    /**
     * WheelTime maps the index to a value: year = startYear + index and day = index + 1.
     */
    void onItemSelected(int index);
}
