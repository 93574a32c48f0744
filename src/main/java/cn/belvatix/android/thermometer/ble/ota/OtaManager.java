/*
 * Drives a firmware update over the OTA GATT service as a chain of write and read callbacks.
 * start() loads the image into PatchData and writes the start address. ackWrite() and ackRead()
 * are fed every write and read completion and each issues the next GATT operation. Every control
 * write is followed by a status read, and the status value decides the next stage. The image goes
 * out in blocks: a length write, then 20-byte data writes until the block is done. After the last
 * block, an end-address write and a reset write finish the update.
 */
package cn.belvatix.android.thermometer.ble.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import cn.belvatix.android.thermometer.ble.BleCallback;

import com.basic.util.ClsUtil;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class OtaManager {
    // OTA UUIDs
    private static final UUID UUID_OTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");

    private static final UUID UUID_OTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    private static final UUID UUID_OTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    private static final UUID UUID_OTA_MEM_INFO_UUID = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    private static final UUID UUID_OTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    private static final UUID UUID_OTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    private static final UUID UUID_OTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    // OTA Characteristics
    private BluetoothGattCharacteristic otaMemDevCharacteristic;
    private BluetoothGattCharacteristic otaGpioMapCharacteristic;
    private BluetoothGattCharacteristic otaMemInfoCharacteristic;
    private BluetoothGattCharacteristic otaPatchLenCharacteristic;
    private BluetoothGattCharacteristic otaPatchDataCharacteristic;
    private BluetoothGattCharacteristic otaServStatusCharacteristic;


    /**
     * step is non-zero only from the first accepted status read until the reset write or an error.
     */
    public boolean isTransferring() {
        return step > 0;
    }

    /**
     * Stage of the update: 0 while setting the start address, 1 while sending blocks, 2 after the
     * end address has been written.
     */
    private int step;
    private PatchData patchData;
    private PatchData.Block block;

    /**
     * Within step 1, false while the current block's length write is being acknowledged and true
     * once its data bytes are being sent.
     */
    private boolean isSendData;

    private BluetoothGatt bluetoothGatt;
    private BleCallback bleCallback;

    /**
     * Only the OTA service is inspected; the characteristic fields stay null until it has been
     * passed in.
     */
    public void initCharacteristic(BluetoothGattService service) {
        if (UUID_OTA_SERVICE.equals(service.getUuid())) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (UUID_OTA_GPIO_MAP_UUID.equals(characteristic.getUuid())) {
                    otaGpioMapCharacteristic = characteristic;
                } else if (UUID_OTA_MEM_DEV_UUID.equals(characteristic.getUuid())) {
                    otaMemDevCharacteristic = characteristic;
                } else if (UUID_OTA_MEM_INFO_UUID.equals(characteristic.getUuid())) {
                    otaMemInfoCharacteristic = characteristic;
                } else if (UUID_OTA_PATCH_DATA_UUID.equals(characteristic.getUuid())) {
                    otaPatchDataCharacteristic = characteristic;
                } else if (UUID_OTA_PATCH_LEN_UUID.equals(characteristic.getUuid())) {
                    otaPatchLenCharacteristic = characteristic;
                } else if (UUID_OTA_SERV_STATUS_UUID.equals(characteristic.getUuid())) {
                    otaServStatusCharacteristic = characteristic;
                }
            }
        }
    }

    /**
     * Must be called after initCharacteristic has seen the OTA service, since the writes below use
     * those fields.
     */
    public void start(InputStream inputStream, BluetoothGatt bluetoothGatt, BleCallback bleCallback) {
        this.bluetoothGatt = bluetoothGatt;
        this.bleCallback = bleCallback;
        try {
            patchData = new PatchData(inputStream);
            step = 0;
            // An empty image reports OPERATE_FAIL without touching the device.
            if (patchData.getTotal() > 0) {
                setStartAddress();
            } else {
                otaError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshView(BleCallback.BleStatus.OPERATE_FAIL, null);
        }
    }

    /**
     * Returns true when the completed write belongs to OTA and has been handled, and false for any
     * other characteristic.
     */
    public boolean ackWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (UUID_OTA_MEM_DEV_UUID.equals(characteristic.getUuid())) {
            // The reset write comes last: step is already 0 and END_OTA has been reported, so no
            // status read follows.
            if (Arrays.equals(GattAttributes.ADDRESS_RESET, characteristic.getValue())) {
                return true;
            } else {
                readServStatus();
                return true;
            }
        } else if (UUID_OTA_GPIO_MAP_UUID.equals(characteristic.getUuid())) {
            readServStatus();
            return true;
        } else if (UUID_OTA_MEM_INFO_UUID.equals(characteristic.getUuid())) {
            readServStatus();
            return true;
        } else if (UUID_OTA_PATCH_LEN_UUID.equals(characteristic.getUuid())) {
            readServStatus();
            return true;
        } else if (UUID_OTA_PATCH_DATA_UUID.equals(characteristic.getUuid())) {
            // Data chunks are written back-to-back without status reads; the status is read only
            // after the block's last chunk.
            if (block.isEnd()) {
                readServStatus();
            } else {
                sendData(block);
            }
            return true;
        }

        return false;
    }

    /**
     * Each accepted status read moves the update by exactly one action for the current step. Any
     * other value aborts with OPERATE_FAIL.
     */
    public boolean ackRead(BluetoothGattCharacteristic characteristic, int status) {
        if (UUID_OTA_SERV_STATUS_UUID.equals(characteristic.getUuid())) {
            byte[] value = characteristic.getValue();
            // Only these four single-byte values count as success; a null or longer value goes to
            // the error branch.
            if (Arrays.equals(value, new byte[]{(byte) 0x10})
                    || Arrays.equals(value, new byte[]{(byte) 0x01})
                    || Arrays.equals(value, new byte[]{(byte) 0x02})
                    || Arrays.equals(value, new byte[]{(byte) 0x03})
                    ) {
                switch (step) {
                    case 0:
                        Logger.i("OTA set start address");
                        // Start address accepted: switch to block sending and begin with the first
                        // block's length.
                        step++;
                        sendNextBlock();
                        break;
                    case 1:
                        // A success read in step 1 follows either a length write or a block's
                        // final chunk. Setting the flag makes sendBlock() send data or move to the
                        // next block instead of writing the length again.
                        if (!isSendData) {
                            isSendData = true;
                        }
                        sendBlock();
                        break;
                    case 2:
                        Logger.i("OTA set end address， next to reboot");
                        // End address accepted: the reset write finishes the update.
                        setRest();
                    default:
                        break;
                }
            } else {
                Logger.i(value != null && value.length > 0 ? "OTA error! return error value :" + ClsUtil.Bytes2HexString(value) : "OTA error!");
                otaError();
            }
            return true;
        }
        return false;
    }


    /**
     * Its write completion comes back through ackWrite on the mem-dev branch, which reads the
     * status.
     */
    private void setStartAddress() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }

        this.otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_START);
        bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
    }

    private void setEndAddress() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        this.otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_END);
        bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
    }

    /**
     * step returns to 0 and END_OTA is reported straight after the write is issued, without
     * waiting for its completion.
     */
    private void setRest() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        this.otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_RESET);
        bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
        step = 0;
        refreshView(BleCallback.BleStatus.END_OTA, null);
    }

    private void setGPIO() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        this.otaGpioMapCharacteristic.setValue(GattAttributes.GPIO);
        bluetoothGatt.writeCharacteristic(otaGpioMapCharacteristic);
    }


    /**
     * Takes the next block from PatchData and starts with its length write.
     */
    private void sendNextBlock() {
        this.isSendData = false;
        this.block = patchData.getNext();
        sendBlock();
        // Progress is taken after getNext(), so it already includes the block just taken. For a
        // 1000-byte image, the first call reports 240/1000.
        refreshView(BleCallback.BleStatus.PROGRESS_OTA, CommonUtil.convertFloatToInt(patchData.getProgress(), 100));
    }

    /**
     * Decides the next write within step 1: length when the block is fresh, data while bytes
     * remain. When the block is exhausted, it moves to the next block, or to the end address if
     * the image is done.
     */
    private void sendBlock() {
        if (!isSendData) {
            setFileLength(block.getLen());
        } else {
            if (block.isEnd()) {
                if (patchData.isEnd()) {
                    step++;
                    Logger.i("OTA send data successfully，next to set end address");
                    setEndAddress();
                } else {
                    sendNextBlock();
                }
            } else {
                sendData(block);
            }
        }
    }

    private void setFileLength(int len) {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        // The block length is written as an unsigned 16-bit value at offset 0; blocks never exceed
        // 240 bytes, so it fits.
        this.otaPatchLenCharacteristic.setValue(len, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        bluetoothGatt.writeCharacteristic(otaPatchLenCharacteristic);
    }

    private void readServStatus() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }

        bluetoothGatt.readCharacteristic(otaServStatusCharacteristic);
    }

    private void sendData(PatchData.Block block) {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        // Each call advances the block's read position by up to 20 bytes.
        this.otaPatchDataCharacteristic.setValue(block.getNextBytes());
        bluetoothGatt.writeCharacteristic(otaPatchDataCharacteristic);
    }


    private void refreshView(BleCallback.BleStatus bleStatus, Object data) {
        bleCallback.callback(bleStatus, data);
    }

    /**
     * Resetting step makes isTransferring() false and stops further status reads from advancing
     * the update.
     */
    private void otaError() {
        step = 0;
        refreshView(BleCallback.BleStatus.OPERATE_FAIL, null);
    }
}
