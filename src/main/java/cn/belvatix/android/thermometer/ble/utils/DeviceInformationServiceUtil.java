/*
 * Converts Device Information Service characteristic bytes to strings and keeps the firmware
 * version, hardware version and serial number in ACache under fixed keys. The feature checks read
 * the cached firmware version through getFirmwareVersion and compare its dot-separated numeric
 * parts. If nothing has been cached, that getter returns "0.0.0", so every check answers false
 * until setFirmwareVersion has stored the device's real version.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.text.TextUtils;

import com.basic.util.ACache;

/**
 * Class for parsing the Device Information Service
 */
public class DeviceInformationServiceUtil {
    /**
     * A null value yields "0.0.0", the same default that getFirmwareVersion uses. Otherwise the
     * bytes are decoded with the platform default charset.
     */
    public static String getSoftwareRevision(byte[] data) {
        if (data == null) {
            return "0.0.0";
        }

        return new String(data);
    }

    public static void setFirmwareVersion(Context context,String version) {
        ACache.get(context).put("FirmwareVersion", version);
    }

    /**
     * Both a missing entry and an empty cached string become "0.0.0", so callers get a parseable
     * version rather than null or empty.
     */
    public static String getFirmwareVersion(Context context) {
        ACache aCache = ACache.get(context);
        String firmwareVersion = aCache.getAsString("FirmwareVersion");
        if(TextUtils.isEmpty(firmwareVersion)){
            firmwareVersion = "0.0.0";
        }
        return firmwareVersion;
    }

    public static String getHardwareRevision(byte[] data) {
        if (data == null) {
            return "";
        }

        return new String(data);
    }

    public static void setHardwareVersion(Context context,String version) {
        ACache.get(context).put("HardwareVersion", version);
    }

    /**
     * Unlike the firmware getter, there is no default here: the result is whatever ACache returns
     * for the key.
     */
    public static String getHardwareVersion(Context context) {
        return ACache.get(context).getAsString("HardwareVersion");
    }

    /**
     * Reads the SN (Serial Number) string from the characteristic value.
     */
    public static String getSNRevision(byte[] data) {
        if (data == null) {
            return "";
        }

        return new String(data);
    }

    public static void setSN(Context context,String sn) {
        ACache.get(context).put("sn", sn);
    }

    public static String getSN(Context context) {
        return ACache.get(context).getAsString("sn");
    }

    /**
     * Returns true only when there are at least three dot-separated parts and the first is a
     * number of 2 or more: "2.0.1" gives true, "1.9.9" gives false, and "2.0" gives false because
     * it has only two parts. A non-numeric major part is caught and gives false.
     */
    public static boolean canGetSN(Context context) {
        String firmwareVersion = getFirmwareVersion(context);
        if (!TextUtils.isEmpty(firmwareVersion)) {
            String[] versionArr = firmwareVersion.split("\\.");
            if (versionArr.length >= 3) {
                try {
                    int version = Integer.parseInt(versionArr[0]);
                    if (version >= 2) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    /**
     * An update is offered only within the same major version, when the new minor is higher, or
     * the minor is equal and the patch is higher. For a current "1.2.3": "1.3.0" and "1.2.4" give
     * true, while "1.2.3", "1.1.9" and "2.0.0" give false.
     */
    public static boolean needOta(Context context, String newVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }

        String curVersionStr = getFirmwareVersion(context);
        if (!TextUtils.isEmpty(curVersionStr)) {
            curVersionStr = curVersionStr.toLowerCase();
            String[] curVersions = curVersionStr.split("\\.");
            String[] newVersions = newVersion.split("\\.");

            // If either version has fewer than three parts, the method falls through to false.
            if (curVersions.length >= 3 && newVersions.length >= 3) {
                try {
                    int curMajor = Integer.parseInt(curVersions[0]);
                    int curMinor = Integer.parseInt(curVersions[1]);
                    int curPatch = Integer.parseInt(curVersions[2]);
                    int newMajor = Integer.parseInt(newVersions[0]);
                    int newMinor = Integer.parseInt(newVersions[1]);
                    int newPatch = Integer.parseInt(newVersions[2]);

                    if (newMajor != curMajor) {
                        return false;
                    }

                    if (!(newMinor > curMinor || (newMinor == curMinor && newPatch > curPatch))) {
                        return false;
                    }
                } catch (Exception e) {
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when the major part is above 1 or the minor part is at least 1. So "2.0.0" and
     * "1.1.0" give true, "1.0.9" gives false, and "0.1.0" also gives true because only the minor
     * part is tested there.
     */
    public static boolean canOpenAlarm(Context context) {
        String firmwareVersion = getFirmwareVersion(context);
        if (!TextUtils.isEmpty(firmwareVersion)) {
            String[] versionArr = firmwareVersion.split("\\.");
            if (versionArr.length >= 3) {
                try {
                    int majorVersion = Integer.parseInt(versionArr[0]);
                    int minorVersion = Integer.parseInt(versionArr[1]);
                    if (majorVersion > 1 || minorVersion >= 1) {
                        return true;
                    }
                } catch (Exception e) {

                }
            }
        }

        return false;
    }

    /**
     * Equivalent to requiring a version of at least 3.1.3: "3.1.3", "3.2.0" and "4.0.0" give true,
     * while "3.1.2" and "2.9.9" give false.
     */
    public static boolean canGetDebugInfo(Context context) {
        String firmwareVersion = getFirmwareVersion(context);
        if (!TextUtils.isEmpty(firmwareVersion)) {
            String[] versionArr = firmwareVersion.split("\\.");
            if (versionArr.length >= 3) {
                try {
                    int majorVersion = Integer.parseInt(versionArr[0]);
                    int minorVersion = Integer.parseInt(versionArr[1]);
                    int patchVersion = Integer.parseInt(versionArr[2]);
                    if (majorVersion > 3) {
                        return true;
                    } else if (majorVersion == 3) {
                        if (minorVersion > 1) {
                            return true;
                        } else if (minorVersion == 1) {
                            if (patchVersion >= 3) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        return false;
    }
}
