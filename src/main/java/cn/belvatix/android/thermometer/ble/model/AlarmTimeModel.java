package cn.belvatix.android.thermometer.ble.model;

/**
 * The thermometer's daily reminder: on or off, and the time of day it rings.
 */
public class AlarmTimeModel {
    private boolean open;
    private int hour;
    private int minute;

    /**
     * Hour and minute are stored as given, with no range check.
     */
    public AlarmTimeModel(boolean open, int hour, int minute) {
        this.open = open;
        this.hour = hour;
        this.minute = minute;
    }

    public boolean isOpen() {
        return open;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
