/*
 * Hosts the device-setting fragment in the window's content area and ties a BleScanController to
 * it. Each connection state from ListenerRegistry is relayed to that fragment through a listener
 * keyed "setting". The listener is added in onCreate and removed in onDestroy. On each resume, a
 * BleServiceManager callback calls the fragment's onSyncSuccess.
 */
package com.sp.led.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.sp.led.devicesetting.BleScanController;
import com.sp.led.devicesetting.DevSettingFragment;
import com.sp.led.device.DeviceInfo;
import com.sp.led.listener.ListenerRegistry;
import com.sp.led.listener.StateListener;
import com.sp.led.utils.BleServiceManager;

/**
 * Launcher: the settings screen, told of each step of BluetoothLeService's connect and check.
 */
public class SettingActivity extends FragmentActivity {

    /**
     * Set in onCreate before the listener is registered, so none of the relays below can see it
     * null.
     */
    private DevSettingFragment fragment;

    private final StateListener stateListener = new StateListener() {
        @Override
        public void onConnecting() {
            fragment.onConnecting();
        }

        @Override
        public void onConnectSuccess(DeviceInfo status) {
            fragment.onConnectSuccess(status);
        }

        @Override
        public void onChecking() {
            fragment.onChecking();
        }

        @Override
        public void onCheckSuccess(DeviceInfo device) {
            fragment.onCheckSuccess(device);
        }

        @Override
        public void onCheckFailed() {
            fragment.onCheckFailed();
        }

        @Override
        public void onConnectFailed() {
            fragment.onConnectFailed();
        }

        @Override
        public void onDeviceDisconnected(DeviceInfo device) {
            fragment.onDeviceDisconnected(device);
        }

        @Override
        public String getKey() {
            // Identifies this listener to ListenerRegistry.
            return "setting";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = DevSettingFragment.newInstance();
        // BleScanController takes both the activity and the fragment; this class keeps no
        // reference to it.
        new BleScanController(this, fragment);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        // Registered only after the fragment exists, so the first state callback already has a
        // fragment to pass to.
        ListenerRegistry.getInstance().addListener(stateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleServiceManager.getInstance().addCallback(fragment::onSyncSuccess);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so no later state change reaches the fragment of a
        // destroyed activity.
        ListenerRegistry.getInstance().removeListener(stateListener);
        super.onDestroy();
    }
}
