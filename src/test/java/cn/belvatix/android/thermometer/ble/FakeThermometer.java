/*
 * Plays a thermometer for Robolectric BLE tests. The constructor builds a fixed list of GATT
 * services and hooks the device, so that the next connectGatt on it calls onNewGattConnection.
 * That method offers the services, keeps the library's callback as client and puts deviceSide in
 * its place. advertise pushes one scan result to the scans running at that moment. Writes then
 * pass through deviceSide, which records command, mem-dev and patch-data values before forwarding
 * the write completion to client, and a start-measure command posts an indication of
 * bodyTemperature; tests must idle the main looper for the connection and that indication to
 * arrive.
 */
package cn.belvatix.android.thermometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test stand-in for the thermometer: it advertises to the scans running on Robolectric's
 * ShadowBluetoothLeScanner, and once connected (ShadowBluetoothDevice/ShadowBluetoothGatt) it
 * serves its GATT services, records what is written to it and answers a measure command with a
 * temperature indication.
 */
public class FakeThermometer implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    /**
     * OTA service and its characteristics as this fake serves them; writes to OTA_MEM_DEV and
     * OTA_PATCH_DATA are recorded, while writes to OTA_PATCH_LEN are only forwarded to the client.
     */
    static final UUID OTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    static final UUID OTA_MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    static final UUID OTA_PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    static final UUID OTA_PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    static final UUID OTA_SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    /**
     * The shadowed remote device for the given address; tests connect to it and compare scan
     * results against it.
     */
    final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final String name;
    private final List<BluetoothGattService> services = new ArrayList<>();
    /**
     * Kept so onNewGattConnection can allow indications on it and indicateTemperature can set its
     * value.
     */
    private final BluetoothGattCharacteristic temperature;
    private final BluetoothGattCharacteristic otaStatus;

    /** Temperature times 100 sent when told to measure. */
    int bodyTemperature = 3650;
    /**
     * Copies of every value written to the custom command characteristic, in write order.
     */
    final List<byte[]> commands = new ArrayList<>();
    final List<byte[]> memDevWrites = new ArrayList<>();
    /**
     * OTA_PATCH_DATA writes appended end to end, so a test can compare the whole received image
     * with what was sent.
     */
    final ByteArrayOutputStream patch = new ByteArrayOutputStream();

    /**
     * Both are null until a connection is intercepted; client is the callback the code under test
     * passed to connectGatt.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback client;

    /**
     * Registering as interceptor makes the shadow hand each new connection to this device over to
     * onNewGattConnection.
     */
    FakeThermometer(BluetoothAdapter adapter, String address, String name, String firmware) {
        this.adapter = adapter;
        this.name = name;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this);

        // The temperature characteristic gets a client-configuration descriptor, so the library
        // can write to it when enabling indications.
        temperature = characteristic(Constants.UUID_TEMPERATURE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        temperature.addDescriptor(new BluetoothGattDescriptor(Constants.UUID_CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service(Constants.UUID_HEALTH_THERMOMETER_SERVICE, temperature);
        service(Constants.UUID_DEVICE_INFORMATION_SERVICE,
                characteristic(Constants.UUID_SOFTWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ, firmware.getBytes()),
                characteristic(Constants.UUID_HARDWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ, "H1.0".getBytes()),
                characteristic(Constants.UUID_SERIAL_NUMBER, BluetoothGattCharacteristic.PROPERTY_READ, "SN-0001".getBytes()));
        service(Constants.UUID_BATTERY_SERVICE,
                characteristic(Constants.UUID_BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{87}));
        service(Constants.UUID_CURRENT_TIME_SERVICE,
                characteristic(Constants.UUID_CURRENT_TIME, BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        service(Constants.UUID_CUSTOM_SERVICE,
                characteristic(Constants.UUID_CUSTOM_COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        // Starts at 0x02 until setOtaStatus replaces it.
        otaStatus = characteristic(OTA_SERV_STATUS, BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{0x02});
        service(OTA_SERVICE, otaStatus,
                characteristic(OTA_MEM_DEV, BluetoothGattCharacteristic.PROPERTY_WRITE, null),
                characteristic(OTA_PATCH_LEN, BluetoothGattCharacteristic.PROPERTY_WRITE, null),
                characteristic(OTA_PATCH_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE, null));
    }

    /** From now on every OTA status read answers this value. */
    void setOtaStatus(byte status) {
        otaStatus.setValue(new byte[]{status});
    }

    /** Hands one advertisement (flags, complete name, manufacturer data) to every running scan. */
    void advertise() {
        byte[] nameBytes = name.getBytes();
        // Three AD structures: flags (3 bytes), name (2 header bytes plus the name) and
        // manufacturer data (5 bytes); a two-letter name gives 3 + 2 + 2 + 5 = 12 bytes.
        byte[] record = new byte[3 + 2 + nameBytes.length + 5];
        // Each AD structure starts with a length counting its type byte and data, hence
        // nameBytes.length + 1 for the complete-name structure of type 0x09.
        System.arraycopy(new byte[]{2, 0x01, 0x06, (byte) (nameBytes.length + 1), 0x09}, 0, record, 0, 5);
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        System.arraycopy(new byte[]{4, (byte) 0xFF, 0x34, 0x12, 0x01}, 0, record, 5 + nameBytes.length, 5);
        // Fixed RSSI of -50 and the current clock as timestamp.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, System.nanoTime());
        // Only scans already registered with the shadow scanner see this result; a scan started
        // later needs another advertise call.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Override
    public void onNewGattConnection(final BluetoothGatt gatt) {
        this.gatt = gatt;
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // Services are offered in the order the constructor added them.
        for (BluetoothGattService service : services) shadowGatt.addDiscoverableService(service);
        // Lets the shadow accept the client's request to enable notification on the temperature
        // characteristic.
        shadowGatt.allowCharacteristicNotification(temperature);
        // The original callback must be read before setGattCallback replaces it, or deviceSide
        // would have nowhere to forward.
        client = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(deviceSide);
        // The link comes up after connectGatt has returned, as on a phone.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(device.getAddress());
            }
        });
    }

    /** Indicates a finished reading: mantissa with exponent -2, and the time it was taken. */
    void indicateTemperature(int centiDegrees) {
        // Flags byte, then the mantissa as three little-endian bytes and the exponent; 3650 gives
        // 0x42, 0x0E, 0x00 and exponent -2, i.e. 36.50. Only the low 24 bits of centiDegrees fit.
        // The bytes after the exponent are fixed.
        byte[] value = {0x02, (byte) centiDegrees, (byte) (centiDegrees >> 8), (byte) (centiDegrees >> 16), (byte) -2,
                (byte) 0xE8, 0x07, 3, 15, 7, 30, 0, 0x02};
        temperature.setValue(value);
        // Goes through deviceSide like any other indication, so it reaches the client on the
        // calling thread.
        deviceSide.onCharacteristicChanged(gatt, temperature, value);
    }

    byte[] lastCommand() {
        // Null when nothing has been written yet.
        return commands.isEmpty() ? null : commands.get(commands.size() - 1);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // A null value leaves the characteristic without a value, as for the write-only ones.
        if (value != null) characteristic.setValue(value);
        return characteristic;
    }

    private void service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        // Every service is primary and is appended to services, which onNewGattConnection offers.
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) service.addCharacteristic(characteristic);
        services.add(service);
    }

    /** Sits between the shadow GATT and the library's callback: the thermometer's side of each write. */
    private final BluetoothGattCallback deviceSide = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            client.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            client.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            client.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            client.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            client.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Copied so the recorded bytes stay as written even if the characteristic's buffer
            // changes with a later write.
            byte[] value = Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length);
            UUID uuid = characteristic.getUuid();
            if (Constants.UUID_CUSTOM_COMMAND.equals(uuid)) commands.add(value);
            else if (OTA_MEM_DEV.equals(uuid)) memDevWrites.add(value);
            else if (OTA_PATCH_DATA.equals(uuid)) patch.write(value, 0, value.length);
            // The client gets the write completion before any indication this write triggers.
            client.onCharacteristicWrite(gatt, characteristic, status);

            // The indication is posted rather than sent here, so it reaches the client on a later
            // main-looper turn, after the write callback has returned.
            if (Constants.UUID_CUSTOM_COMMAND.equals(uuid) && value[0] == Constants.CMD_START_MEASURE) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        indicateTemperature(bodyTemperature);
                    }
                });
            }
        }
    };
}
