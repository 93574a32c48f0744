package cn.belvatix.android.thermometer.ble;

/**
 * Receives every status of the thermometer; message is described at each status.
 */
public interface BleCallback {

    enum BleStatus {
        /** scanToPair found a thermometer: message is its BluetoothDevice. */
        SCAN_PAIR_SUC,
        /** The address being looked for advertised: message is its BluetoothDevice. */
        SCAN_ADDRESS_SUC,
        /** Nothing with the address advertised within the scan timeout. */
        SCAN_ADDRESS_FAIL,
        /** Connected and the first requests (device information, clock, indications) are done. */
        CONNECTED,
        /**
         * The link dropped; while auto-connect is on, the service scans for the address again.
         */
        DISCONNECTED,
        /** message: the firmware version, e.g. "2.1.0". */
        FIRMWARE_VERSION,
        /** message: the hardware version. */
        HARDWARE_VERSION,
        /** message: the serial number. */
        SN,
        /** message: Integer percent. */
        BATTERY_LEVEL,
        /** The thermometer is still measuring. */
        MEASURING,
        /** The reading is out of the thermometer's range. */
        TEMPERATURE_OVER,
        /** message: Integer temperature times 100, e.g. 3650 for 36.50. */
        TEMPERATURE,
        /**
         * The thermometer acknowledged the alarm command.
         */
        SET_ALARM_SUC,
        /** The thermometer is ready for the firmware; BelvatixBLE then starts the transfer. */
        START_OTA,
        /** message: Integer percent of the firmware sent. */
        PROGRESS_OTA,
        END_OTA,
        /**
         * For example, service discovery failed or the firmware cannot hold an alarm; the request
         * queue can report it too.
         */
        OPERATE_FAIL
    }

    void callback(BleStatus bleStatus, Object message);
}
