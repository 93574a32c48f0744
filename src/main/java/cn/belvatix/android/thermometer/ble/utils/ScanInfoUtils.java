package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;

import com.basic.util.ACache;

/**
 * What a thermometer's advertisement tells about it. Older thermometers advertise no
 * manufacturer-specific data (AD type 0xFF); newer ones do. The flag of the last thermometer seen
 * is cached.
 */
public class ScanInfoUtils {
    private static final int AD_TYPE_MANUFACTURER_SPECIFIC = 0xFF;
    private static final String KEY_OLD_VERSION = "OldVersionFlag";

    private ScanInfoUtils() {
    }

    /**
     * A null record (nothing advertised) leaves the cached flag as it was.
     */
    public static void setVersionFlag(Context context, byte[] scanRecord) {
        if (scanRecord == null) return;
        // A record with no manufacturer-specific structure, including an empty one, marks an old
        // thermometer.
        boolean old = !hasManufacturerData(scanRecord);
        ACache.get(context).put(KEY_OLD_VERSION, String.valueOf(old));
    }

    /**
     * False until a thermometer's advertisement has been seen.
     */
    public static boolean isOldVersionFlag(Context context) {
        return Boolean.parseBoolean(ACache.get(context).getAsString(KEY_OLD_VERSION));
    }

    /**
     * Walks the advertisement's length-type-data structures; a zero length ends it.
     */
    private static boolean hasManufacturerData(byte[] scanRecord) {
        int index = 0;
        // index + 1 < length keeps both the length and type bytes in range. Data bytes are never
        // read, so a truncated last structure still reports its type.
        while (index + 1 < scanRecord.length) {
            int length = scanRecord[index] & 0xff;
            if (length == 0) break;
            if ((scanRecord[index + 1] & 0xff) == AD_TYPE_MANUFACTURER_SPECIFIC) return true;
            // For example, with 02 01 06 at index 0 the next structure starts at 3: the length
            // byte plus 2.
            index += length + 1;
        }
        return false;
    }
}
