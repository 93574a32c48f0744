package com.ralvomex.mall;

/**
 * Ids of the bindable variables of the mall's data-binding layouts (what the data-binding
 * compiler generates): 0 is "every property", the others follow in name order.
 */
public class BR {
    /**
     * Passed to notifyPropertyChanged; 0 refreshes every binding expression of the layout.
     */
    public static final int _all = 0;
    public static final int bean = 1;
    public static final int click = 2;
    public static final int eva = 3;
    public static final int shop = 4;
    public static final int url = 5;
}
