package cn.belvatix.android.thermometer.ble;

/**
 * What BelvatixBLE posts (inside a LollypopEvent) for every status of the thermometer.
 */
public class BelvatixBLEEvent {
    private final BleCallback.BleStatus bleStatus;
    /**
     * Its type depends on bleStatus, as listed at each BleStatus; null where the status carries
     * nothing.
     */
    private final Object message;

    public BelvatixBLEEvent(BleCallback.BleStatus bleStatus, Object message) {
        this.bleStatus = bleStatus;
        this.message = message;
    }

    public BleCallback.BleStatus getBleStatus() {
        return bleStatus;
    }

    public Object getMessage() {
        return message;
    }
}
