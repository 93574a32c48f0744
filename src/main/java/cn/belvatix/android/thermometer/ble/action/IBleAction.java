/*
 * Each method returns the BleRequest list for one thermometer action without touching the device,
 * since none of them takes a BluetoothGatt; each request in a list is later started by
 * BleGattInteraction.doInteractive, which skips requests whose characteristic the thermometer
 * lacks.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import java.util.List;

/**
 * The requests that make up each thermometer action, in the order they are sent.
 */
public interface IBleAction {

    List<BleRequest> initConnect(Context context, boolean isDebugMode);

    List<BleRequest> startMeasure(boolean isSendCmd);

    List<BleRequest> setAlarm(AlarmTimeModel alarmTimeModel);

    List<BleRequest> getBatteryLevel();

    List<BleRequest> doOta();

    List<BleRequest> makeDeviceSleep();

    List<BleRequest> enterDebugMode();

    List<BleRequest> quitDebugMode();

    List<BleRequest> triggerBeep();

    List<BleRequest> setUnit(boolean fahrenheitUnit);
}
