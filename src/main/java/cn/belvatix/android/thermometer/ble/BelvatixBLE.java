/*
 * Singleton front end for a bound BleAutoConnectService. init checks for a BluetoothManager, an
 * adapter and the BLE feature, stores the scan name and binds the given service class. When the
 * binder arrives, the connection callback configures the service and registers one callback that
 * posts every status to the event bus. Most commands forward to the service and do nothing, or
 * return false, while it is unbound, so callers must run init and wait for the connection. OTA
 * takes two steps: doOta stores the stream and asks the service to begin, and the stream is passed
 * on only when the service reports START_OTA.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

public class BelvatixBLE {

    private BleAutoConnectService bleService;
    /**
     * Only a LocalBinder is accepted; any other binder is ignored, so bleService stays null and
     * every forwarding command stays a no-op.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            if (!(service instanceof BleAutoConnectService.LocalBinder)) return;

            Logger.i("ble service is connected");
            bleService = ((BleAutoConnectService.LocalBinder) service).getService();

            bleService.setOriginalTemperatureSwitcher(true);
            // Addresses from the varargs init are handed over only now, because the service does
            // not exist before binding; the three-argument init alone never sets the field, so
            // this loop is skipped.
            if (abandonAddresses != null)
                for (String address : abandonAddresses)
                    bleService.addAbandonVersions(address);

            // Must follow the assignment above, since register dereferences bleService.
            register();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes the wrappers fall back to no-ops until a new connection
            // runs onServiceConnected and registers the callback again.
            bleService = null;
        }
    };

    private String[] abandonAddresses;

    private static BelvatixBLE instance = new BelvatixBLE();

    private BelvatixBLE() {
    }

    public static BelvatixBLE getInstance() {
        return instance;
    }

    private BluetoothAdapter bluetoothAdapter;
    private boolean supportBLE;

    /**
     * The addresses are only stored here; they reach the service later, in onServiceConnected.
     */
    public void init(Context context, Class clz, String name, String... abandonAddresses) {
        this.abandonAddresses = abandonAddresses;
        init(context, clz, name);
    }

    /**
     * Each early return leaves supportBLE false and binds nothing; if only the feature check
     * fails, bluetoothAdapter is already set, so isBleEnable can still return true.
     */
    public void init(Context context, Class clz, String name) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Logger.i("ble Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.i("ble Unable to obtain a BluetoothAdapter.");
            return;
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.i("ble not supported.");
            return;
        }

        supportBLE = true;

        scanName = name;

        Intent gattServiceIntent = new Intent(context, clz);
        // bleService is filled in asynchronously by onServiceConnected, so commands issued right
        // after init still see null.
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isSupportBLE() {
        return supportBLE;
    }

    public boolean isBleEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBle(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back through the activity's onActivityResult with request code
        // 191.
        activity.startActivityForResult(enableBtIntent, 191);
    }

    private void register() {
        bleService.registerBleCallback(new BleCallback() {

            @Override
            public void callback(BleStatus bleStatus, Object message) {
                // START_OTA is the point where the stream saved by doOta reaches the service;
                // every status, this one included, is then posted.
                switch (bleStatus) {
                    case START_OTA:
                        if (bleService != null) bleService.startOta(inputStream);
                        break;
                }

                LollypopEventBus.post(new LollypopEvent<BelvatixBLEEvent>(new BelvatixBLEEvent(bleStatus, message)));
            }
        });
    }

    private String scanName;

    /**
     * Returns false while unbound; otherwise returns the service's own result for a scan by the
     * name given to init.
     */
    public boolean scanToPair() {
        if (bleService == null) {
            Logger.i("ble bleService is null");
            return false;
        }

        Logger.i("ble start to scan");
        return bleService.scanToPair(scanName);
    }

    public void scanToConnect(String address, boolean originalTemperatureSwitcher) {
        if (bleService == null) return;
        Logger.i("ble connect : " + address + ", " + !bleService.isConnected());
        // Connects only when not yet connected and the address is non-empty; any other case does
        // nothing.
        if (!bleService.isConnected() && !TextUtils.isEmpty(address))
            bleService.scanToConnect(address, originalTemperatureSwitcher);
    }

    public void stopScanConnect() {
        if (bleService != null) bleService.stopScan();
    }

    public void disconnect() {
        Logger.i("ble do disconnect function");
        if (bleService == null) return;
        // Tears down the service's connection state through destroy, but the binding itself is
        // kept.
        bleService.destroy();
    }

    public boolean isConnected() {
        return bleService != null && bleService.isConnected();
    }

    public void startMeasure() {
        if (bleService != null) bleService.startMeasure(true);
    }

    public void refreshBleCache() {
        if (bleService != null) bleService.refreshCache();
    }

    public boolean needOTA(Context context, String localVersion) {
        return DeviceInformationServiceUtil.needOta(context, localVersion);
    }

    private InputStream inputStream;

    /**
     * When unbound, the stream is not stored and OTA never starts.
     */
    public void doOta(InputStream inputStream) {
        if (bleService == null) return;

        this.inputStream = inputStream;
        bleService.doOta();
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        if (bleService == null) return;
        bleService.setAlarm(alarmTimeModel);
    }

    public void getBatteryLevel() {
        if (bleService != null) bleService.getBatteryLevel();
    }

    public void triggerBeep() {
        if (bleService != null) bleService.triggerBeep();
    }

    public void enterDebug() {
        if (bleService != null) bleService.enterDebug();
    }

    public void quitDebug() {
        if (bleService != null) bleService.quitDebug();
    }

    public void setUnit(boolean unit) {
        if (bleService != null) bleService.setUnit(unit);
    }

    private int connectTime;

    public int getConnectTime() {
        return connectTime;
    }

    void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    /**
     * Reads the flag that BleScanConnect.handlerResult saves from each matching advertisement.
     */
    public boolean isOldVersionFlag(Context context) {
        return ScanInfoUtils.isOldVersionFlag(context);
    }
}
