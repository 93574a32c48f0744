package com.dallavan.mhealthp.zhuhai;

/**
 * App-wide names.
 */
public class Constants {
    /** Broadcast action sent when a payment has gone through; the pay screens listen for it. */
    public static final String ACTION_PAY = "com.dallavan.mhealthp.zhuhai.ACTION_PAY";
    /**
     * The port of the app's server addresses (https). The home banner cache puts it before the file
     * id in its file names, which keeps them apart from the splash banner's files (file id alone).
     */
    public static final String PORT = "443";
}
