/*
 * Bound service that runs the thermometer's Bluetooth life cycle: it finds a device to pair with
 * by name, then finds and keeps connected to a known address. scanToPair drives the platform LE
 * scanner directly, while scanToConnect goes through BleScanConnect. That scan's callback connects
 * through BleConnection, and the connection's DISCONNECTED starts the scan again as long as
 * autoConnect holds. The address and autoConnect fields carry this loop between the two callbacks.
 * onCreate builds both helpers, so it must run before any other method. Every status from either
 * path passes through notifyStatus to the single registered callback.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Bound service that owns the scanner and the connection. scanToConnect keeps the thermometer
 * connected: after a drop it scans for the same address again, until destroy. Every status goes to
 * the registered callback on the main thread.
 */
public class BleAutoConnectService extends Service {

    /**
     * Hands back the service object itself, so this only works for clients bound from the same
     * process.
     */
    public class LocalBinder extends Binder {
        public BleAutoConnectService getService() {
            return BleAutoConnectService.this;
        }
    }

    /**
     * The same binder is returned to every client that binds.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Used both to deliver statuses on the main thread and to run connects there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only by scanToPair. Entries are only ever added and stay for the life of the service.
     */
    private final Set<String> abandonAddresses = new HashSet<>();

    /**
     * Null when the system returns no BluetoothManager; scanToPair then returns false.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BleScanConnect bleScanConnect;
    private BleConnection bleConnection;
    private BleCallback bleCallback;

    /**
     * Set by scanToConnect and reused for every rescan after the link drops.
     */
    private String address;
    /**
     * True from scanToConnect until destroy. Both the rescan on DISCONNECTED and the posted
     * connect check it.
     */
    private boolean autoConnect;
    /**
     * The pair scan now running, or null when none is. Its identity also lets late results from a
     * stopped scan be told apart.
     */
    private ScanCallback pairScanCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        bleScanConnect = new BleScanConnect(this, bluetoothAdapter);
        // The connection reports to connectionCallback, so its statuses pass through this service
        // before they reach the client.
        bleConnection = new BleConnection(this, connectionCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Runs destroy before the system tears the service down, so autoConnect is cleared before
        // the link is dropped.
        destroy();
        super.onDestroy();
    }

    public void registerBleCallback(BleCallback bleCallback) {
        // Only one callback is held. A new registration replaces the old one, and null silences
        // every status.
        this.bleCallback = bleCallback;
    }

    public void setOriginalTemperatureSwitcher(boolean originalTemperatureSwitcher) {
        bleConnection.setOriginalTemperatureSwitcher(originalTemperatureSwitcher);
    }

    /**
     * A thermometer with this address is passed over by scanToPair (e.g. one the user replaced).
     */
    public void addAbandonVersions(String address) {
        if (address != null) abandonAddresses.add(address);
    }

    /**
     * Scans for a thermometer advertising exactly this name and not abandoned; the first one is
     * reported as SCAN_PAIR_SUC and the scan stops. False when Bluetooth is off.
     */
    public boolean scanToPair(final String name) {
        // The scanner is taken as null when the adapter is missing or Bluetooth is off, and then
        // scanToPair returns false.
        final BluetoothLeScanner scanner = bluetoothAdapter == null || !bluetoothAdapter.isEnabled()
                ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null || name == null) return false;
        // Stops any earlier pair scan first, so at most one runs and the old callback's results
        // are ignored.
        stopPairScan();
        pairScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Prefers the name in this advertisement's scan record and falls back to the
                // device's cached name.
                String deviceName = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                if (deviceName == null) deviceName = result.getDevice().getName();
                // pairScanCallback != this drops results that arrive after this scan was stopped
                // or replaced.
                if (pairScanCallback != this || !name.equals(deviceName)
                        || abandonAddresses.contains(result.getDevice().getAddress())) return;

                Logger.i("ble pair found " + result.getDevice().getAddress());
                // Stopped before reporting, so more advertisements from the same device cannot
                // produce a second SCAN_PAIR_SUC.
                stopPairScan();
                ScanInfoUtils.setVersionFlag(BleAutoConnectService.this,
                        result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
                notifyStatus(BleCallback.BleStatus.SCAN_PAIR_SUC, result.getDevice());
            }
        };
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // An empty filter list passes every advertisement; matching by name and abandoned address
        // happens in onScanResult.
        scanner.startScan(new ArrayList<ScanFilter>(), settings, pairScanCallback);
        return true;
    }

    private void stopPairScan() {
        if (pairScanCallback == null) return;
        ScanCallback callback = pairScanCallback;
        // The field is cleared before stopScan, so a result already in flight fails the identity
        // check. If the adapter is gone, the field is still cleared even though no scan is
        // stopped.
        pairScanCallback = null;
        BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(callback);
    }

    /**
     * Scans for the address and connects when it advertises; from then on a dropped link is
     * reconnected the same way.
     */
    public void scanToConnect(String address, boolean originalTemperatureSwitcher) {
        this.address = address;
        // autoConnect is set before the scan starts, so the connect posted on SCAN_ADDRESS_SUC
        // passes its check.
        autoConnect = true;
        bleConnection.setOriginalTemperatureSwitcher(originalTemperatureSwitcher);
        bleScanConnect.doScan(scanCallback, address);
    }

    /**
     * Leaves autoConnect as it is, so a later disconnect still starts a rescan; only destroy ends
     * that.
     */
    public void stopScan() {
        stopPairScan();
        bleScanConnect.stopScan();
    }

    public boolean isConnected() {
        return bleConnection.isConnected();
    }

    /**
     * Stops scanning, ends auto-connect and drops the link.
     */
    public void destroy() {
        // Cleared first, so the DISCONNECTED that follows disconnect does not start another scan.
        autoConnect = false;
        stopScan();
        bleConnection.disconnect();
    }

    public void startMeasure(boolean isSendCmd) {
        bleConnection.startMeasure(isSendCmd);
    }

    public void refreshCache() {
        bleConnection.refreshCache();
    }

    /**
     * Asks the thermometer to get ready; its START_OTA answer makes BelvatixBLE call startOta.
     */
    public void doOta() {
        bleConnection.doOta();
    }

    public void startOta(InputStream inputStream) {
        bleConnection.startOta(inputStream);
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        bleConnection.setAlarm(alarmTimeModel);
    }

    public void getBatteryLevel() {
        bleConnection.getBatteryLevel();
    }

    public void triggerBeep() {
        bleConnection.triggerBeep();
    }

    public void enterDebug() {
        bleConnection.enterDebug();
    }

    public void quitDebug() {
        bleConnection.quitDebug();
    }

    public void setUnit(boolean unit) {
        bleConnection.setUnit(unit);
    }

    /**
     * Receives BleScanConnect's results for the address scan.
     */
    private final BleCallback scanCallback = new BleCallback() {
        @Override
        public void callback(BleStatus bleStatus, Object message) {
            switch (bleStatus) {
                case SCAN_ADDRESS_SUC:
                    bleScanConnect.stopScan();
                    final BluetoothDevice device = (BluetoothDevice) message;
                    // The connect runs later on the main thread and checks autoConnect and the
                    // link again at that point, so a destroy or an existing connection in the
                    // meantime skips it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (autoConnect && !bleConnection.isConnected()) bleConnection.connect(device);
                        }
                    });
                    break;
                case SCAN_ADDRESS_FAIL:
                    bleScanConnect.stopScan();
                    break;
            }
            // Every status is forwarded, including the ones the switch does not handle.
            notifyStatus(bleStatus, message);
        }
    };

    private final BleCallback connectionCallback = new BleCallback() {
        @Override
        public void callback(BleStatus bleStatus, Object message) {
            switch (bleStatus) {
                case CONNECTED:
                    // Counts connections in the BelvatixBLE singleton, one for each CONNECTED.
                    BelvatixBLE.getInstance().setConnectTime(BelvatixBLE.getInstance().getConnectTime() + 1);
                    break;
                case DISCONNECTED:
                    // This closes the reconnect loop: a dropped link gives DISCONNECTED, then a
                    // new scan, then SCAN_ADDRESS_SUC, then connect and finally CONNECTED.
                    if (autoConnect && address != null) bleScanConnect.doScan(scanCallback, address);
                    break;
            }
            notifyStatus(bleStatus, message);
        }
    };

    /**
     * When called off the main thread, it posts itself to the main thread and returns. bleCallback
     * is read when the status is delivered, so it goes to whichever callback is registered at that
     * moment.
     */
    private void notifyStatus(final BleCallback.BleStatus bleStatus, final Object message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyStatus(bleStatus, message);
                }
            });
            return;
        }
        if (bleCallback != null) bleCallback.callback(bleStatus, message);
    }
}
