/*
 * Operations the settings screen needs from its presenter: scan control bound to the system
 * Bluetooth adapter, wheel index commands, pixel-count and rename requests answered through
 * callbacks, and clearing loading state.
 */
package com.sp.led.devicesetting;

import android.bluetooth.BluetoothAdapter;
import android.text.Editable;

import androidx.annotation.NonNull;

import com.sp.led.base.BaseListener;
import com.sp.led.callback.ResultCallback;
import com.sp.led.command.Command;

interface DevSettingPresenter extends BaseListener{

    boolean isScanning();

    void bindAdapter(BluetoothAdapter bluetoothAdapter);

    void stopScan(boolean showLoading);

    void setLedValue(Command command, int index);

    void updatePixelCount(Editable dot, Editable sec,@NonNull BleScanController.PixelCountCallback callback);

    void renameDevice(String newName,@NonNull ResultCallback callback);

    void resetLoading();
}
