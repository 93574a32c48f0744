/*
 * Keeps a first-in, first-out queue of BLE requests for one GATT connection and runs them one at a
 * time. start() records the connection, indexes the characteristics of six known services by UUID,
 * queues the connect sequence from IBleAction and arms a 60-second failure timeout. Each public
 * command appends requests and calls doAction(), which starts the head request only when none is
 * in flight. An asynchronous request stays current until the caller reports doNextAction() or
 * reDoAction(). A request that completes at once advances the queue immediately.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.BleConnection;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleActionManager {
    /**
     * Limit on reDoAction() calls for one request: the first and second calls resend it, and the
     * third fails the whole queue, so a request goes out at most three times.
     */
    private static final int RE_DO_ACTION_MAX = 3;

    /**
     * Pending requests in order; getAction() always takes index 0.
     */
    private final List<BleRequest> bleRequestList = new ArrayList<>();
    private final BleGattInteraction bleGattInteraction = new BleGattInteraction();
    /**
     * UUID-to-characteristic index built by handlerGattServices and handed to BleGattInteraction
     * for every request.
     */
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();

    private Context context;
    private BluetoothGatt bluetoothGatt;
    private IBleAction bleAction;
    private BleConnection.IResponse response;

    /**
     * Request currently in flight; while it is non-null, doAction() starts nothing new and later
     * commands only wait in the queue.
     */
    private BleRequest curBleRequest;
    private int reDoActionCount;

    public BleActionManager(Context context, BleConnection.IResponse response, IBleAction bleAction) {
        this.context = context;
        this.response = response;
        this.bleAction = bleAction;
    }

    /**
     * The queue is cleared before the connect sequence is added, so commands left from a previous
     * connection are dropped rather than replayed.
     */
    public void start(BluetoothGatt bluetoothGatt, boolean isDebugMode, Callback callback) {
        this.bluetoothGatt = bluetoothGatt;
        handlerGattServices(bluetoothGatt.getServices(), callback);
        clearRequest();
        bleRequestList.addAll(bleAction.initConnect(context, isDebugMode));
        doAction();

        // Starts the 60-second window after the first request is sent; clearRequest() cancels it,
        // and so does getAction() when it finds the queue empty.
        timeoutHandler.postDelayed(timeoutRunnable, 60000L);
    }

    private void handlerGattServices(List<BluetoothGattService> gattServices, Callback callback) {
        // A null service list returns before the map is cleared, so entries from an earlier
        // start() stay and the callback is not called.
        if (gattServices == null) {
            return;
        }
        characteristics.clear();
        for (BluetoothGattService gattService : gattServices) {
            if (Constants.UUID_HEALTH_THERMOMETER_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_BATTERY_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_CUSTOM_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_CURRENT_TIME_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_DEVICE_INFORMATION_SERVICE.equals(gattService.getUuid())
                    || Constants.UUID_REFERENCE_TIME_UPDATE_SERVICE.equals(gattService.getUuid())
                    ) {
                for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                    characteristics.put(characteristic.getUuid(), characteristic);
                }
            }

            // Called for every discovered service, including those outside the six indexed above.
            callback.doCallback(true, gattService);
        }
    }

    private final Handler timeoutHandler = new Handler();
    /**
     * On expiry the pending work is dropped and the UI is told the operation failed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            clearRequest();
            response.refreshView(BleCallback.BleStatus.OPERATE_FAIL);
        }
    };

    public void end() {
        clearRequest();
    }

    public void clearRequest() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        bleRequestList.clear();
        curBleRequest = null;
        reDoActionCount = 0;
    }

    /**
     * Each command appends its requests to the queue; if a request is already running, they wait
     * behind it.
     */
    public void startMeasure(boolean isSendCmd) {
        bleRequestList.addAll(bleAction.startMeasure(isSendCmd));
        doAction();
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        bleRequestList.addAll(bleAction.setAlarm(alarmTimeModel));
        doAction();
    }

    public void getBatteryLevel() {
        bleRequestList.addAll(bleAction.getBatteryLevel());
        doAction();
    }

    public void doOta() {
        bleRequestList.addAll(bleAction.doOta());
        doAction();
    }

    public void makeDeviceSleep() {
        bleRequestList.addAll(bleAction.makeDeviceSleep());
        doAction();
    }

    public void enterDebug() {
        bleRequestList.addAll(bleAction.enterDebugMode());
        doAction();
    }

    public void quitDebug() {
        bleRequestList.addAll(bleAction.quitDebugMode());
        doAction();
    }

    public void triggerBeep() {
        bleRequestList.addAll(bleAction.triggerBeep());
        doAction();
    }

    public void setUnit(boolean fahrenheitUnit) {
        bleRequestList.addAll(bleAction.setUnit(fahrenheitUnit));
        doAction();
    }

    /**
     * Marks the current request finished and resets the retry count before starting the next
     * queued request.
     */
    public void doNextAction() {
        reDoActionCount = 0;
        curBleRequest = null;
        doAction();
    }

    /**
     * Retries the current request; doAction() decides whether the limit has been reached.
     */
    public void reDoAction() {
        reDoActionCount++;
        doAction();
    }

    private void doAction() {
        // Retry path: with reDoActionCount 1 or 2, the current request is resent. At 3, everything
        // is cleared and OPERATE_FAIL is reported. If no request is current, control falls through
        // and the next queued one starts.
        if (reDoActionCount > 0) {
            if (reDoActionCount >= RE_DO_ACTION_MAX) {
                clearRequest();
                response.refreshView(BleCallback.BleStatus.OPERATE_FAIL);
                Logger.w("ble connect failed, over reDoAction times");
                return;
            } else if (curBleRequest != null) {
                Logger.w("ble reDoAction : " + curBleRequest.getCharacteristicUUID());
                doInteractive(curBleRequest);
                return;
            }
        }

        if (curBleRequest != null) {
            return;
        }

        // getAction() returns null on an empty queue, and doInteractive() then leaves
        // curBleRequest null so later commands can start.
        doInteractive(getAction());
    }

    private BleRequest getAction() {
        if (bleRequestList.size() > 0) {
            BleRequest bleRequest = bleRequestList.remove(0);
            return bleRequest;
        } else {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            return null;
        }
    }


    private void doInteractive(BleRequest bleRequest) {
        curBleRequest = bleRequest;
        if (curBleRequest == null) {
            return;
        }

        // true means the interaction is asynchronous and the caller must later call doNextAction()
        // or reDoAction(). false means it finished or was skipped, so the queue moves on at once.
        if (bleGattInteraction.doInteractive(bluetoothGatt, curBleRequest, characteristics, response)) {
            return;
        }
        doNextAction();
    }

    public BleRequest getCurBleRequest() {
        return curBleRequest;
    }
}
