/*
 * Sets up the main-thread helper and loads the stored audio threshold. It then binds
 * BluetoothLeService with auto-create. Once the service is bound, it is initialized and handed to
 * BleServiceManager; a lost connection clears it there again.
 */
package com.sp.led;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sp.led.service.BluetoothLeService;
import com.sp.led.utils.BleServiceManager;
import com.sp.led.utils.MainThread;
import com.sp.led.utils.WavThreshold;

/**
 * Sets the app going: the main-thread helper, the audio threshold, and the bound Bluetooth
 * service that BleServiceManager hands commands to.
 */
public class LedApplication extends Application {

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to BluetoothLeService.LocalBinder, so the service must hand back
            // that type when bound.
            BluetoothLeService service = ((BluetoothLeService.LocalBinder) binder).getService();
            // initialize runs before setService, so BleServiceManager is never given a service
            // that has not been initialized.
            service.initialize();
            BleServiceManager.getInstance().setService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the bound service is lost, not on unbind. Clearing it stops
            // commands from going to a service that is gone.
            BleServiceManager.getInstance().clearService();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MainThread.init(this);
        WavThreshold.getInstance().loadThreshold(this);
        // BIND_AUTO_CREATE creates the service if it is not running. No unbind follows in this
        // class.
        bindService(new Intent(this, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
    }
}
