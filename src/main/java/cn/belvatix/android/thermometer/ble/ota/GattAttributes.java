package cn.belvatix.android.thermometer.ble.ota;

/**
 * Values written to the OTA service's memory-device and GPIO characteristics, as little-endian
 * 32-bit words whose top byte is the command: 0x13 starts an image in SPI flash, 0xFE ends the
 * transfer, 0xFD reboots into the new image.
 */
final class GattAttributes {

    private GattAttributes() {
    }

    /**
     * Little-endian, so the command byte is the last element of each array.
     */
    static final byte[] ADDRESS_START = {0x00, 0x00, 0x00, 0x13};
    static final byte[] ADDRESS_END = {0x00, 0x00, 0x00, (byte) 0xFE};
    static final byte[] ADDRESS_RESET = {0x00, 0x00, 0x00, (byte) 0xFD};
    /** Port and pin of the flash's SPI lines, in byte order SCK, CS, MOSI, MISO. */
    static final byte[] GPIO = {0x00, 0x03, 0x06, 0x05};
}
