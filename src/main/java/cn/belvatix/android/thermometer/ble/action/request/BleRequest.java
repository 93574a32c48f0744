/*
 * Immutable value object: the constructor stores the operation type, characteristic UUID, payload
 * and acknowledgement status, and the three factories fill in null for whatever their type leaves
 * unused.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.BleCallback;

import java.util.UUID;

/**
 * One GATT operation on one characteristic, queued by BleActionManager. When the thermometer
 * acknowledges it, ackStatus (if any) is reported.
 */
public class BleRequest {

    public enum Type {
        READ,
        WRITE,
        /** Turns on notifications or indications, whichever the characteristic offers. */
        ENABLE_NOTIFY
    }

    private final Type type;
    private final UUID characteristicUUID;
    /**
     * Only WRITE requests carry a payload, which doInteractive sets on the characteristic just
     * before writeCharacteristic; the array is kept by reference, so changing it after
     * construction changes what gets written.
     */
    private final byte[] value;
    /**
     * Null for requests made by read(), so no status is reported when such a read is acknowledged.
     */
    private final BleCallback.BleStatus ackStatus;

    public BleRequest(Type type, UUID characteristicUUID, byte[] value, BleCallback.BleStatus ackStatus) {
        this.type = type;
        this.characteristicUUID = characteristicUUID;
        this.value = value;
        this.ackStatus = ackStatus;
    }

    public static BleRequest read(UUID characteristicUUID) {
        return new BleRequest(Type.READ, characteristicUUID, null, null);
    }

    public static BleRequest write(UUID characteristicUUID, byte[] value, BleCallback.BleStatus ackStatus) {
        return new BleRequest(Type.WRITE, characteristicUUID, value, ackStatus);
    }

    /**
     * No value is needed here because enableNotify in BleGattInteraction picks the descriptor
     * value from the characteristic's properties.
     */
    public static BleRequest enableNotify(UUID characteristicUUID, BleCallback.BleStatus ackStatus) {
        return new BleRequest(Type.ENABLE_NOTIFY, characteristicUUID, null, ackStatus);
    }

    public Type getType() {
        return type;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public byte[] getValue() {
        return value;
    }

    public BleCallback.BleStatus getAckStatus() {
        return ackStatus;
    }
}
