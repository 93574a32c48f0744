package cn.belvatix.android.thermometer.ble.action;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The thermometer's actions as GATT requests: standard characteristics for device information,
 * battery, clock and temperature, and the custom command characteristic for the rest.
 */
public class BleAction implements IBleAction {

    /**
     * Reads the device information, sets the thermometer's clock, turns on temperature indications
     * and, in debug mode, puts the thermometer back into debug; CONNECTED follows the last of these.
     */
    @Override
    public List<BleRequest> initConnect(Context context, boolean isDebugMode) {
        List<BleRequest> requests = new ArrayList<>();
        requests.add(BleRequest.read(Constants.UUID_SOFTWARE_REVISION));
        requests.add(BleRequest.read(Constants.UUID_HARDWARE_REVISION));
        requests.add(BleRequest.read(Constants.UUID_SERIAL_NUMBER));
        // The thermometer's clock is set from the phone's local time at every connection.
        requests.add(BleRequest.write(Constants.UUID_CURRENT_TIME, currentTime(Calendar.getInstance()), null));
        // Debug comes before the indications, so CONNECTED still follows every other request.
        if (isDebugMode) requests.add(command(null, Constants.CMD_ENTER_DEBUG));
        // The only request here that carries CONNECTED. The queue reports it after this last
        // acknowledgement, so CONNECTED means every earlier request succeeded.
        requests.add(BleRequest.enableNotify(Constants.UUID_TEMPERATURE_MEASUREMENT, BleCallback.BleStatus.CONNECTED));
        return requests;
    }

    /**
     * With isSendCmd the thermometer is told to measure now; without, only the indications the
     * reading arrives on are turned on again.
     */
    @Override
    public List<BleRequest> startMeasure(boolean isSendCmd) {
        if (isSendCmd) return list(command(null, Constants.CMD_START_MEASURE));
        return list(BleRequest.enableNotify(Constants.UUID_TEMPERATURE_MEASUREMENT, null));
    }

    @Override
    public List<BleRequest> setAlarm(AlarmTimeModel alarmTimeModel) {
        // Each argument is one byte. An alarm on at 7:30 is written as 02 01 07 1E.
        return list(command(BleCallback.BleStatus.SET_ALARM_SUC, Constants.CMD_SET_ALARM,
                (byte) (alarmTimeModel.isOpen() ? 1 : 0), (byte) alarmTimeModel.getHour(), (byte) alarmTimeModel.getMinute()));
    }

    @Override
    public List<BleRequest> getBatteryLevel() {
        return list(BleRequest.read(Constants.UUID_BATTERY_LEVEL));
    }

    @Override
    public List<BleRequest> doOta() {
        // Its acknowledgement reports START_OTA, and that starts the firmware transfer.
        return list(command(BleCallback.BleStatus.START_OTA, Constants.CMD_PREPARE_OTA));
    }

    @Override
    public List<BleRequest> makeDeviceSleep() {
        return list(command(null, Constants.CMD_SLEEP));
    }

    @Override
    public List<BleRequest> enterDebugMode() {
        return list(command(null, Constants.CMD_ENTER_DEBUG));
    }

    @Override
    public List<BleRequest> quitDebugMode() {
        return list(command(null, Constants.CMD_QUIT_DEBUG));
    }

    @Override
    public List<BleRequest> triggerBeep() {
        return list(command(null, Constants.CMD_BEEP));
    }

    @Override
    public List<BleRequest> setUnit(boolean fahrenheitUnit) {
        return list(command(null, Constants.CMD_SET_UNIT, (byte) (fahrenheitUnit ? 1 : 0)));
    }

    private static BleRequest command(BleCallback.BleStatus ackStatus, byte opcode, byte... args) {
        // The opcode comes first, then the arguments: command(null, CMD_SET_UNIT, 1) writes {0x04,
        // 0x01}. With no arguments only the opcode is written.
        byte[] value = new byte[args.length + 1];
        value[0] = opcode;
        System.arraycopy(args, 0, value, 1, args.length);
        return BleRequest.write(Constants.UUID_CUSTOM_COMMAND, value, ackStatus);
    }

    private static List<BleRequest> list(BleRequest request) {
        return Collections.singletonList(request);
    }

    /**
     * The Current Time characteristic: year (little-endian), month, day, hour, minute, second,
     * day of week (Monday 1 .. Sunday 7), fractions of a second (0) and adjust reason (manual, 1).
     */
    static byte[] currentTime(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar counts Sunday 1 to Saturday 7. The shift gives Monday 2 as 1, and Sunday as 7.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // The year goes low byte first: 0x07D0 gives 0xD0, 0x07. The month gets +1 because
        // Calendar months start at 0.
        return new byte[]{
                (byte) year, (byte) (year >> 8),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) dayOfWeek, 0, 1};
    }
}
