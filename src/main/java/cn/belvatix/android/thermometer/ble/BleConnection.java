/*
 * Holds at most one BluetoothGatt handle and turns its callbacks into thermometer statuses.
 * connect opens the link; a successful connection state triggers service discovery, and discovery
 * starts BleActionManager's queue of requests. Each read, write or descriptor acknowledgement is
 * checked first by OtaManager and otherwise goes to ack, which moves the queue on or retries.
 * Successful reads are parsed in onRead and temperature indications in onTemperature. The GATT
 * callbacks post their work to the main thread, so connected, bluetoothGatt and the queue are
 * changed there in callback order.
 */
package cn.belvatix.android.thermometer.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.belvatix.android.thermometer.ble.action.BleAction;
import cn.belvatix.android.thermometer.ble.action.BleActionManager;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.ota.OtaManager;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.HealthThermometerServiceUtil;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.UUID;

/**
 * One GATT connection to a thermometer. Every GATT callback is handed to the main thread, where
 * the request queue (BleActionManager) and the firmware transfer (OtaManager) run, and what it
 * means for the caller is reported through the BleCallback.
 */
public class BleConnection {

    /**
     * Where the request queue reports failures.
     */
    public interface IResponse {
        /**
         * Implemented in the constructor, where every status from the queue is passed to
         * bleCallback with a null message.
         */
        void refreshView(BleCallback.BleStatus bleStatus);
    }

    private final Context context;
    private final BleCallback bleCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BleActionManager bleActionManager;
    private final OtaManager otaManager = new OtaManager();

    /**
     * The current handle, or null after close or after its own disconnect.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Set as soon as the link is up, before discovery and the first requests, so isConnected can
     * be true before CONNECTED is reported.
     */
    private boolean connected;
    /**
     * Passed to the queue at each service discovery, so the mode is sent again after a reconnect.
     */
    private boolean debugMode;
    /**
     * Read for each reading in onTemperature, so a change affects the next reading.
     */
    private boolean originalTemperatureSwitcher;

    BleConnection(Context context, final BleCallback bleCallback) {
        this.context = context;
        this.bleCallback = bleCallback;
        bleActionManager = new BleActionManager(context, new IResponse() {
            @Override
            public void refreshView(BleCallback.BleStatus bleStatus) {
                bleCallback.callback(bleStatus, null);
            }
        }, new BleAction());
    }

    void connect(BluetoothDevice device) {
        Logger.i("ble connect gatt " + device.getAddress());
        // Closes any earlier handle first and clears the flag, so only one handle is open at a
        // time.
        close();
        // autoConnect is false here, so this is a direct attempt; reconnects come from the
        // service's rescans instead.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
    }

    boolean isConnected() {
        return connected;
    }

    /**
     * Drops the queue and the link; when connected, DISCONNECTED follows from the GATT callback.
     */
    void disconnect() {
        // The queue is ended first, so no pending request is sent on a link that is closing.
        bleActionManager.end();
        if (bluetoothGatt == null) return;
        // A link that is not yet connected is closed at once, and no DISCONNECTED is reported from
        // that path.
        if (connected) bluetoothGatt.disconnect();
        else close();
    }

    private void close() {
        // The flag is cleared even when there is no handle.
        connected = false;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    void setOriginalTemperatureSwitcher(boolean originalTemperatureSwitcher) {
        this.originalTemperatureSwitcher = originalTemperatureSwitcher;
    }

    void startMeasure(boolean isSendCmd) {
        bleActionManager.startMeasure(isSendCmd);
    }

    /**
     * Firmware that cannot hold an alarm (see DeviceInformationServiceUtil.canOpenAlarm) gets
     * OPERATE_FAIL instead.
     */
    void setAlarm(AlarmTimeModel alarmTimeModel) {
        // The check runs before anything is queued, and the failure is reported at once on the
        // caller's thread.
        if (!DeviceInformationServiceUtil.canOpenAlarm(context)) {
            bleCallback.callback(BleCallback.BleStatus.OPERATE_FAIL, null);
            return;
        }
        bleActionManager.setAlarm(alarmTimeModel);
    }

    void getBatteryLevel() {
        bleActionManager.getBatteryLevel();
    }

    void doOta() {
        bleActionManager.doOta();
    }

    void startOta(InputStream inputStream) {
        // Passes the current handle as it is, which is null when no link is open.
        otaManager.start(inputStream, bluetoothGatt, bleCallback);
    }

    void triggerBeep() {
        bleActionManager.triggerBeep();
    }

    /**
     * Debug mode is also restored on every later connection.
     */
    void enterDebug() {
        // The flag is set along with the command, so the next connection's first requests include
        // debug mode again.
        debugMode = true;
        bleActionManager.enterDebug();
    }

    void quitDebug() {
        debugMode = false;
        bleActionManager.quitDebug();
    }

    void setUnit(boolean fahrenheitUnit) {
        bleActionManager.setUnit(fahrenheitUnit);
    }

    /**
     * Clears Android's cached services of the device (the hidden BluetoothGatt.refresh), so the
     * next discovery reads them again, e.g. after new firmware.
     */
    void refreshCache() {
        if (bluetoothGatt == null) return;
        try {
            // Called through reflection; any failure, including a missing method, is only logged.
            bluetoothGatt.getClass().getMethod("refresh").invoke(bluetoothGatt);
        } catch (Exception e) {
            Logger.w("ble refresh cache failed " + e);
        }
    }

    /**
     * Whatever service BleActionManager passes is given to OtaManager to take its characteristics
     * from; the success flag is ignored.
     */
    private final Callback serviceCallback = new Callback() {
        @Override
        public void doCallback(boolean success, Object object) {
            otaManager.initCharacteristic((BluetoothGattService) object);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a successful connect starts discovery. CONNECTED itself comes later,
                    // with the acknowledgement of the queue's last first request.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        bleActionManager.end();
                        gatt.close();
                        // The identity check keeps a late disconnect from an older handle from
                        // clearing the one opened since.
                        if (gatt == bluetoothGatt) bluetoothGatt = null;
                        connected = false;
                        bleCallback.callback(BleCallback.BleStatus.DISCONNECTED, null);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        bleActionManager.start(gatt, debugMode, serviceCallback);
                    } else {
                        // A failed discovery reports OPERATE_FAIL and drops the link; the
                        // resulting DISCONNECTED lets the service scan again.
                        bleCallback.callback(BleCallback.BleStatus.OPERATE_FAIL, null);
                        gatt.disconnect();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            // The bytes are taken on the callback thread, before posting, and the runnable uses
            // that copy of the reference.
            final byte[] value = characteristic.getValue();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // OtaManager consumes its own acknowledgements, and when it does the queue is
                    // left alone.
                    if (otaManager.ackRead(characteristic, status)) return;
                    // A failed read is not parsed; ack then retries the request.
                    if (status == BluetoothGatt.GATT_SUCCESS) onRead(characteristic.getUuid(), value);
                    ack(status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (otaManager.ackWrite(characteristic, status)) return;
                    ack(status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Descriptor writes, such as turning on indications, complete a queue step
                    // just as reads and writes do.
                    ack(status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only temperature measurement indications are handled; any other change, or a
                    // null value, is dropped.
                    if (Constants.UUID_TEMPERATURE_MEASUREMENT.equals(characteristic.getUuid()) && value != null)
                        onTemperature(value);
                }
            });
        }
    };

    /**
     * A successful acknowledgement reports the request's status and moves the queue on; a failed
     * one sends the request again (BleActionManager gives up after three).
     */
    private void ack(int status) {
        BleRequest request = bleActionManager.getCurBleRequest();
        // An acknowledgement with no pending request is ignored.
        if (request == null) return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The queue moves on before the request's status is reported. For example, the ack for
            // the indication request in initConnect first advances the queue and then reports
            // CONNECTED.
            bleActionManager.doNextAction();
            if (request.getAckStatus() != null) bleCallback.callback(request.getAckStatus(), null);
        } else {
            bleActionManager.reDoAction();
        }
    }

    private void onRead(UUID uuid, byte[] value) {
        if (Constants.UUID_SOFTWARE_REVISION.equals(uuid)) {
            String version = DeviceInformationServiceUtil.getSoftwareRevision(value);
            DeviceInformationServiceUtil.setFirmwareVersion(context, version);
            bleCallback.callback(BleCallback.BleStatus.FIRMWARE_VERSION, version);
        } else if (Constants.UUID_HARDWARE_REVISION.equals(uuid)) {
            String version = DeviceInformationServiceUtil.getHardwareRevision(value);
            DeviceInformationServiceUtil.setHardwareVersion(context, version);
            bleCallback.callback(BleCallback.BleStatus.HARDWARE_VERSION, version);
        } else if (Constants.UUID_SERIAL_NUMBER.equals(uuid)) {
            String sn = DeviceInformationServiceUtil.getSNRevision(value);
            DeviceInformationServiceUtil.setSN(context, sn);
            bleCallback.callback(BleCallback.BleStatus.SN, sn);
        } else if (Constants.UUID_BATTERY_LEVEL.equals(uuid) && value != null && value.length > 0) {
            // & 0xff reads the level byte as unsigned, so (byte) 0xC8 gives 200 instead of -56. An
            // empty or null value reports nothing.
            bleCallback.callback(BleCallback.BleStatus.BATTERY_LEVEL, value[0] & 0xff);
        }
    }

    /**
     * With the original-temperature switch on, the value is reported as the thermometer measured
     * it; off, a Fahrenheit reading is converted by the unit flag.
     */
    private void onTemperature(byte[] value) {
        // The Health Thermometer measurement carries at least a flags byte and a four-byte value,
        // so anything shorter than five bytes is dropped.
        if (value.length < 5) return;
        // The measuring check comes before the over-range check, and only a value that passes both
        // is reported as TEMPERATURE.
        if (HealthThermometerServiceUtil.checkMeasuring(value)) {
            bleCallback.callback(BleCallback.BleStatus.MEASURING, null);
        } else if (HealthThermometerServiceUtil.checkOver(value)) {
            bleCallback.callback(BleCallback.BleStatus.TEMPERATURE_OVER, null);
        } else {
            int temperature = originalTemperatureSwitcher
                    ? HealthThermometerServiceUtil.getSmartThermoValue(value)
                    : HealthThermometerServiceUtil.getValue(value);
            bleCallback.callback(BleCallback.BleStatus.TEMPERATURE, temperature);
        }
    }
}
