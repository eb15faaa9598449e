/*
 * Calls the presenter makes on the screen, covering the refresh spinner, device list and Bluetooth
 * check; Callback delivers the presenter.
 */
package com.sp.led.devicesetting;

import com.sp.led.base.Callback;
import com.sp.led.device.DeviceInfo;

interface DevSettingView extends Callback<DevSettingPresenter> {

    void stopRefreshing();

    void updateDevice(DeviceInfo device);

    void reloadList();

    void checkBluetoothState();

    void startRefreshing();
}
