package cn.belvatix.android.thermometer.ble;

import java.util.UUID;

/**
 * GATT services and characteristics the thermometer exposes. The standard ones carry their
 * Bluetooth SIG numbers; the custom service takes commands, one write each: an opcode byte followed
 * by its arguments.
 */
public final class Constants {

    private Constants() {
    }

    private static UUID sig(int number) {
        // sig(0x1809) gives "00001809-0000-1000-8000-00805f9b34fb": the number sits in the
        // Bluetooth base UUID.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", number));
    }

    public static final UUID UUID_HEALTH_THERMOMETER_SERVICE = sig(0x1809);
    public static final UUID UUID_TEMPERATURE_MEASUREMENT = sig(0x2A1C);

    public static final UUID UUID_BATTERY_SERVICE = sig(0x180F);
    public static final UUID UUID_BATTERY_LEVEL = sig(0x2A19);

    public static final UUID UUID_CURRENT_TIME_SERVICE = sig(0x1805);
    public static final UUID UUID_CURRENT_TIME = sig(0x2A2B);

    public static final UUID UUID_REFERENCE_TIME_UPDATE_SERVICE = sig(0x1806);

    public static final UUID UUID_DEVICE_INFORMATION_SERVICE = sig(0x180A);
    public static final UUID UUID_SERIAL_NUMBER = sig(0x2A25);
    public static final UUID UUID_HARDWARE_REVISION = sig(0x2A27);
    public static final UUID UUID_SOFTWARE_REVISION = sig(0x2A28);

    /**
     * The descriptor written to turn notifications or indications of a characteristic on.
     */
    public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = sig(0x2902);

    /**
     * 0xFFF0 and 0xFFF1 are the thermometer's own numbers, placed in the same base UUID.
     */
    public static final UUID UUID_CUSTOM_SERVICE = sig(0xFFF0);
    public static final UUID UUID_CUSTOM_COMMAND = sig(0xFFF1);

    // Opcodes written to UUID_CUSTOM_COMMAND
    public static final byte CMD_START_MEASURE = 0x01;
    /** Followed by on (1) or off (0), hour and minute. */
    public static final byte CMD_SET_ALARM = 0x02;
    public static final byte CMD_BEEP = 0x03;
    /** Followed by Fahrenheit (1) or Celsius (0). */
    public static final byte CMD_SET_UNIT = 0x04;
    public static final byte CMD_ENTER_DEBUG = 0x05;
    public static final byte CMD_QUIT_DEBUG = 0x06;
    /**
     * Sent by makeDeviceSleep.
     */
    public static final byte CMD_SLEEP = 0x07;
    /** Stops measuring so the firmware can be replaced over the OTA service. */
    public static final byte CMD_PREPARE_OTA = 0x08;
}
