package com.sp.led.listener;

import com.sp.led.device.DeviceInfo;

/**
 * Receiver of events from ListenerRegistry; getKey identifies it there.
 */
public interface StateListener {
    void onStart();

    void onStop();

    void onDeviceUpdated(DeviceInfo device);

    void onStatusChanged(DeviceInfo status);

    void onReset();

    /**
     * Must be non-empty, or ListenerRegistry ignores the listener.
     */
    String getKey();

    void onConfigChanged(DeviceInfo device);

    void onResume();
}
