/*
 * Robolectric tests that drive the BLE singleton end to end against a FakeThermometer built on the
 * shadow Bluetooth adapter. setUp enables BLE, binds the auto-connect service so init can reach
 * it, and registers with EventBus so that every reported event is stored in events in order. The
 * statuses, messages and message helpers then read from that list. Each test runs connect first,
 * then checks what the fake received or what was reported. The main looper is idled after each
 * action so that posted work finishes before the assertions.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.belvatix.android.thermometer.ble.BleCallback.BleStatus;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import com.basic.event.LollypopEvent;
import com.basic.thread.LollypopThreadPool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BelvatixBLETest {
    private static final String ADDRESS = "C0:FF:EE:00:00:01";

    /**
     * The same instance serves every test, so tearDown disconnects it.
     */
    private final BelvatixBLE ble = BelvatixBLE.getInstance();
    private final List<BelvatixBLEEvent> events = new ArrayList<>();
    private Application app;
    private FakeThermometer thermometer;

    @Subscribe
    public void onEvent(LollypopEvent<BelvatixBLEEvent> event) {
        // EventBus delivers the wrapper, and only the inner event is kept, in arrival order.
        events.add(event.getEvent());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric reports no BLE feature unless it is set explicitly.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        thermometer = new FakeThermometer(adapter, ADDRESS, "Thermo", "2.1.0");

        BleAutoConnectService service = Robolectric.setupService(BleAutoConnectService.class);
        // Robolectric does not perform real binding, so binding to this component returns the
        // service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleAutoConnectService.class), service.onBind(null));
        EventBus.getDefault().register(this);
        // Passed the same name the fake is built with.
        ble.init(app, BleAutoConnectService.class, "Thermo");
        idle();
    }

    @After
    public void tearDown() {
        ble.disconnect();
        idle();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void scansAndConnectsToTheThermometer() {
        connect();

        assertTrue(ble.isConnected());
        // Pairing success must be reported first, followed by success of the scan by address.
        assertEquals(Arrays.asList(BleStatus.SCAN_PAIR_SUC, BleStatus.SCAN_ADDRESS_SUC), statuses().subList(0, 2));
        assertTrue(statuses().contains(BleStatus.CONNECTED));
        // The fake reports firmware 2.1.0.
        assertFalse(ble.isOldVersionFlag(app));
    }

    @Test
    public void readsTemperatureAndDeviceInformation() {
        connect();
        ble.startMeasure();
        idle();

        assertEquals("2.1.0", message(BleStatus.FIRMWARE_VERSION));
        assertEquals("H1.0", message(BleStatus.HARDWARE_VERSION));
        assertEquals("SN-0001", message(BleStatus.SN));
        assertEquals(3650, message(BleStatus.TEMPERATURE));
        // An offered version of 2.2.0 is newer than the fake's 2.1.0, so an update is needed.
        assertTrue(ble.needOTA(app, "2.2.0"));
    }

    @Test
    public void setsAlarmTime() {
        connect();
        ble.setAlarm(new AlarmTimeModel(true, 7, 30));
        idle();

        // The expected command is the alarm constant followed by the model's enabled flag as 1,
        // then 7 and 30.
        assertArrayEquals(new byte[]{Constants.CMD_SET_ALARM, 1, 7, 30}, thermometer.lastCommand());
        assertTrue(statuses().contains(BleStatus.SET_ALARM_SUC));
    }

    @Test
    public void updatesFirmwareFromPatchFile() {
        // The cast wraps values at 256, so the image holds bytes 0 through 255 and then starts
        // again; any reordering shows up in the comparison.
        byte[] image = new byte[500];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        connect();
        ble.doOta(new ByteArrayInputStream(image));
        idle();

        assertArrayEquals(image, thermometer.patch.toByteArray());
        // Exactly three progress reports, in this order, the last being 100.
        assertEquals(Arrays.<Object>asList(48, 96, 100), messages(BleStatus.PROGRESS_OTA));
        assertTrue(statuses().contains(BleStatus.END_OTA));
        assertArrayEquals(new byte[]{0, 0, 0, (byte) 0xFD}, thermometer.memDevWrites.get(thermometer.memDevWrites.size() - 1));
    }

    @Test
    public void firmwareUpdateStopsWhenTheThermometerRefuses() {
        connect();
        // The fake is made to answer the update with a refusing status, so no patch bytes should
        // arrive.
        thermometer.setOtaStatus((byte) 0x05);
        ble.doOta(new ByteArrayInputStream(new byte[100]));
        idle();

        assertTrue(statuses().contains(BleStatus.OPERATE_FAIL));
        assertFalse(statuses().contains(BleStatus.END_OTA));
        assertEquals(0, thermometer.patch.size());
    }

    private void connect() {
        // scanToPair returns true once the scan starts; the fake advertises only afterwards.
        assertTrue(ble.scanToPair());
        thermometer.advertise();
        // The device to connect to is taken from the last pairing event.
        BluetoothDevice found = (BluetoothDevice) message(BleStatus.SCAN_PAIR_SUC);

        ble.scanToConnect(found.getAddress(), false);
        // The address scan runs on the pool's BLE_SCAN thread, whose looper must be idled on its
        // own before the fake advertises again.
        shadowOf(LollypopThreadPool.getInstance().get("BLE_SCAN").getLooper()).idle();
        thermometer.advertise();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BleStatus> statuses() {
        List<BleStatus> statuses = new ArrayList<>();
        for (BelvatixBLEEvent event : events) statuses.add(event.getBleStatus());
        return statuses;
    }

    private List<Object> messages(BleStatus status) {
        List<Object> messages = new ArrayList<>();
        for (BelvatixBLEEvent event : events) if (event.getBleStatus() == status) messages.add(event.getMessage());
        return messages;
    }

    private Object message(BleStatus status) {
        List<Object> messages = messages(status);
        // Fails with a message naming the status when it was never reported; otherwise returns its
        // latest message.
        assertFalse(status + " not reported", messages.isEmpty());
        return messages.get(messages.size() - 1);
    }
}
