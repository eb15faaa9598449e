/*
 * Callbacks for connection and check states, with getKey() giving the identity that
 * ListenerRegistry uses to deduplicate listeners.
 */
package com.sp.led.listener;

import com.sp.led.device.DeviceInfo;

public interface StateListener {
    void onConnectFailed();

    void onCheckFailed();

    void onCheckSuccess(DeviceInfo device);

    void onConnectSuccess(DeviceInfo status);

    void onConnecting();

    String getKey();

    void onDeviceDisconnected(DeviceInfo device);

    void onChecking();
}
