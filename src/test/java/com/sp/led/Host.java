package com.sp.led;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.activity.SettingActivity;
import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.host.LedController;
import com.sp.led.listener.ListenerRegistry;
import com.sp.led.utils.DeviceQueue;
import com.spled.pzse.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a clean start of the app with Bluetooth on and location allowed, and waiting for
 * the Bluetooth worker threads.
 */
public final class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void cleanStart(boolean bluetoothOn, boolean locationAllowed) {
        StatusManager.getInstance().clear(app());
        ListenerRegistry.clearListeners();
        DeviceQueue.getInstance().clear();
        LedController.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        if (locationAllowed) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public static SettingActivity startSetting() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the first row and waits until it shows connected. */
    public static void connectFirst(SettingActivity activity) {
        deviceList(activity).getChildAt(0).performClick();
        waitFor(() -> deviceList(activity).getChildAt(0).findViewById(R.id.id_dev_cb).getVisibility() == View.VISIBLE);
    }

    /** The frames the controller got with this command code. */
    public static List<byte[]> frames(LedController controller, Command command) {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] frame : controller.frames) {
            if (frame[3] == command.getCode()) {
                frames.add(frame);
            }
        }
        return frames;
    }

    public static RecyclerView deviceList(SettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.id_dev_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
