/*
 * Scans for one BLE device by its address and reports SCAN_ADDRESS_SUC with the device for each
 * matching advertisement, or SCAN_ADDRESS_FAIL when Bluetooth is off or 30 seconds pass without a
 * match. Starting and stopping the scan run on the shared BLE_SCAN pool thread. The timeout runs
 * on a Handler bound to the looper of the thread that builds the object, so that thread must have
 * a Looper. isScanning ties the two together: doScan sets it before posting the start, stopScan
 * clears it before posting the stop, and handlerResult drops results once it is false. API 21 and
 * later use the BluetoothLeScanner; older versions use the adapter's startLeScan.
 */
package cn.belvatix.android.thermometer.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.ClsUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

class BleScanConnect {
    /**
     * 30 * 1000 = 30000 milliseconds.
     */
    private final static int SCAN_TIMEOUT = 30 * 1000;
    private final Handler scanHandler = new Handler();
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports failure only while a scan is marked active; isScanning is left unchanged
            // here, so the scan keeps running until stopScan.
            if (!isScanning) return;

            Logger.i("ble scan connect scan timeout after " + SCAN_TIMEOUT);
            scanHandler.removeCallbacks(scanRunnable);
            scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_FAIL, null);
        }
    };

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private final LollypopHandler threadHandler;

    private boolean isScanning;

    private BleCallback scanCallback;
    private String address;
    /**
     * Raw advertisement bytes of the last matching device; null before the first match or when a
     * result carried no record.
     */
    private byte[] scanRecord;

    BleScanConnect(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        threadHandler = LollypopThreadPool.getInstance().get("BLE_SCAN");
    }

    /**
     * Posts without removing first, so each caller removes the pending timeout beforehand to keep
     * only one queued.
     */
    void setTimeout() {
        scanHandler.postDelayed(scanRunnable, SCAN_TIMEOUT);
    }

    void doScan(BleCallback scanCallback, String address) {
        this.scanCallback = scanCallback;

        this.address = address;
        // Every call replaces the callback and address and restarts the 30-second timer, even
        // while a scan runs, so a repeat call retargets the running scan without starting a new
        // one.
        scanHandler.removeCallbacks(scanRunnable);
        setTimeout();

        if (isScanning) {
            Logger.w("ble scan connect is scanning, directly return");
            return;
        }

        // With Bluetooth off no scan starts and the failure is reported at once.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            scanHandler.removeCallbacks(scanRunnable);
            scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_FAIL, null);
            return;
        }
        Logger.i("ble scan connect begin scan " + this.address);

        // Set on the calling thread before the start runs on the pool thread, so a repeat doScan
        // in between returns early.
        isScanning = true;
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 21) {
                    ScanFilter scanFilter = new ScanFilter.Builder().setDeviceAddress(BleScanConnect.this.address).build();

                    // scan without filters; the address is matched in handlerResult
                    List<ScanFilter> scanFilters = new ArrayList<>();
                    // Kept in a field so the stop runnable can stop this same scan.
                    bleScanCallback = new ScanCallback() {
                        @Override
                        @TargetApi(21)
                        public void onScanResult(int callbackType, ScanResult result) {
                            handlerResult(result.getDevice(), result.getScanRecord() != null
                                    ? result.getScanRecord().getBytes() : null);
                        }

                        @Override
                        @TargetApi(21)
                        public void onBatchScanResults(List<ScanResult> results) {
                            // Batched results are only logged and never matched against the
                            // address.
                            for (ScanResult result : results)
                                Logger.d("ble scan connect Result - Results : " + result.toString());
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            // Only logged; no status is sent, so the pending timeout later reports
                            // SCAN_ADDRESS_FAIL.
                            Logger.e("Scan Failed", "Error Code: " + errorCode);
                        }
                    };

                    ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, bleScanCallback);
                } else Logger.i("ble scan connect  scanToConnect ： "
                        + bluetoothAdapter.startLeScan(leScanCallback));
            }
        });
    }

    private ScanCallback bleScanCallback;
    private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 21) {
                // getBluetoothLeScanner can return null, for example with Bluetooth off; the stop
                // is then skipped, as it is when no scan has started.
                if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeScanner() == null)
                    return;
                if (bleScanCallback == null) return;
                bluetoothAdapter.getBluetoothLeScanner().stopScan(bleScanCallback);
            } else bluetoothAdapter.stopLeScan(leScanCallback);
        }
    };


    void stopScan() {
        if (!isScanning) return;
        Logger.i("ble scan connect stopScan");

        // Cancels the pending timeout so no failure is reported after an explicit stop.
        scanHandler.removeCallbacks(scanRunnable);

        isScanning = false;
        threadHandler.post(runnable);
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handlerResult(device, scanRecord);
        }
    };

    private void handlerResult(final BluetoothDevice device, byte[] scanRecord) {
        if (!isScanning) return;
        // Exact, case-sensitive match on the device address; a null or empty target matches
        // nothing.
        if (TextUtils.isEmpty(address) || !address.equals(device.getAddress())) return;

        this.scanRecord = scanRecord;
        // Saved from each matching record, to be read later through isOldVersionFlag.
        ScanInfoUtils.setVersionFlag(context, this.scanRecord);
        Logger.d("ble scan connect find devices : "
                + (scanRecord == null ? "" : ClsUtil.Bytes2HexString(scanRecord)));

        // Success is reported on every matching advertisement, not only the first, and each match
        // restarts the 30-second timer, so failure comes only after 30 seconds with no match.
        scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_SUC, device);
        scanHandler.removeCallbacks(scanRunnable);
        setTimeout();
    }

    byte[] getScanRecord() {
        return scanRecord;
    }

    boolean isScanning() {
        return isScanning;
    }
}
