package com.sp.led;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The last value of the command's first parameter byte that the controller got, or -1. */
    public static int last(LedController controller, Command command) {
        List<byte[]> frames = frames(controller, command);
        return frames.isEmpty() ? -1 : frames.get(frames.size() - 1)[0] & 0xFF;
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
        layout(list);
        return list;
    }

    /** Lays a list out again at its own size, as the next frame would. */
    public static void layout(View view) {
        int width = Math.max(view.getWidth(), 1080);
        int height = Math.max(view.getHeight(), 1920);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
    }
}
