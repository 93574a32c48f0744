package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.BleConnection;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;

import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.UUID;

/**
 * Starts the GATT operation of one request. Returns true when a GATT callback will follow;
 * false when the request is finished already: a characteristic this thermometer lacks is
 * skipped, and an operation the stack refuses is reported as OPERATE_FAIL.
 */
class BleGattInteraction {

    /**
     * A missing characteristic returns false without reporting OPERATE_FAIL, so the request is
     * dropped quietly and the next one can run.
     */
    boolean doInteractive(BluetoothGatt bluetoothGatt, BleRequest request,
                          Map<UUID, BluetoothGattCharacteristic> characteristics, BleConnection.IResponse response) {
        BluetoothGattCharacteristic characteristic = characteristics.get(request.getCharacteristicUUID());
        if (bluetoothGatt == null || characteristic == null) {
            Logger.w("ble no characteristic " + request.getCharacteristicUUID() + ", skipped");
            return false;
        }

        boolean started;
        switch (request.getType()) {
            case READ:
                started = bluetoothGatt.readCharacteristic(characteristic);
                break;
            case WRITE:
                // The value goes onto the characteristic object just before the write, and
                // writeCharacteristic sends what it holds at that moment.
                characteristic.setValue(request.getValue());
                started = bluetoothGatt.writeCharacteristic(characteristic);
                break;
            case ENABLE_NOTIFY:
                started = enableNotify(bluetoothGatt, characteristic);
                break;
            // A Type with no case here counts as refused and is reported as OPERATE_FAIL.
            default:
                started = false;
        }

        // Only a refused start is reported here; the outcome of a started operation arrives in the
        // GATT callback.
        if (!started) {
            Logger.w("ble " + request.getType() + " refused : " + request.getCharacteristicUUID());
            response.refreshView(BleCallback.BleStatus.OPERATE_FAIL);
        }
        return started;
    }

    /**
     * Indications when the characteristic offers them, notifications otherwise; the descriptor
     * write is what the thermometer acknowledges.
     */
    private boolean enableNotify(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Constants.UUID_CLIENT_CHARACTERISTIC_CONFIG);
        // setCharacteristicNotification only turns on delivery in the local stack. The thermometer
        // starts sending only after the client configuration descriptor is written.
        if (descriptor == null || !bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        // When a characteristic offers both, indications are chosen.
        boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(descriptor);
    }
}
