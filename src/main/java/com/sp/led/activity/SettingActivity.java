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

    private DevSettingFragment fragment;

    private final StateListener stateListener = new StateListener() {
        @Override
        public void onReset() {
            fragment.onConnecting();
        }

        @Override
        public void onStatusChanged(DeviceInfo status) {
            fragment.onConnectSuccess(status);
        }

        @Override
        public void onResume() {
            fragment.onChecking();
        }

        @Override
        public void onDeviceUpdated(DeviceInfo device) {
            fragment.onCheckSuccess(device);
        }

        @Override
        public void onStop() {
            fragment.onCheckFailed();
        }

        @Override
        public void onStart() {
            fragment.onConnectFailed();
        }

        @Override
        public void onConfigChanged(DeviceInfo device) {
            fragment.onDeviceDisconnected(device);
        }

        @Override
        public String getKey() {
            return "setting";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = DevSettingFragment.newInstance();
        new BleScanController(this, fragment);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        ListenerRegistry.getInstance().addListener(stateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleServiceManager.getInstance().addCallback(fragment::onSyncSuccess);
    }

    @Override
    protected void onDestroy() {
        ListenerRegistry.getInstance().removeListener(stateListener);
        super.onDestroy();
    }
}
