package com.sp.led.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.sp.led.LedApplication;
import com.sp.led.service.BluetoothLeService;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric: it creates BluetoothLeService and hands its binder to the
 * app's bindService, as Android would, before the app starts.
 */
public class HostApplication extends LedApplication {
    @Override
    public void onCreate() {
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, BluetoothLeService.class), service.onBind(null));
        super.onCreate();
    }
}
